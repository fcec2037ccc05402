/*
 * Reports which online user in the friends panel was clicked.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.OnlineUser;

public interface OnlineFriendsPanelInterface {
	void onOnlineUserClicked(OnlineUser onlineUser);
}
