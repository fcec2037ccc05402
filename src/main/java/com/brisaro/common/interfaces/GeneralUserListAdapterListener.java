/*
 * Callbacks for click, long click, remove and action on a user list item.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.GeneralUserProfileResponse;

public interface GeneralUserListAdapterListener {
	void onUserClicked(GeneralUserProfileResponse item);

	void onItemLongClick(GeneralUserProfileResponse item);

	void onItemRemove(GeneralUserProfileResponse item);

	void onItemAction(GeneralUserProfileResponse item);
}
