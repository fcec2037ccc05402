/*
 * Callbacks from a user profile dialog: reporting, muting, messaging, friend and favorite changes,
 * editing the name, and editing the avatar.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.GeneralUserLightResponse;

public interface UserProfileDialogListener {
	void onReport(long userId);

	void onMuteChanged(long userId, int value);

	void onMessage(long userId, String userName);

	void onRemoveFriend(GeneralUserLightResponse user);

	void onAddFriend(long userId);

	void onFavorite(long userId);

	void onUnfavorite(long userId);

	void onEditNameSaved();

	void onEditNameCancelled();

	void onNameChanged(String nickname, String email, Boolean dontReceiveEmails);

	void onEditAvatar();
}
