/*
 * The shared lobby screen. On each resume it fetches the player's profile on the background
 * executor, stores it in CommonApplication and refreshes the balance, the bottom bar badges, the
 * video-reward chest, the online users and any popup the profile names. The first successful load
 * also syncs seasonal resources, registers the push token and runs the action a notification
 * launched with. Bottom bar clicks arrive through the MmBottomPanelInterface callbacks; most pass
 * isLobbyReady and submit a Runnable that calls a platform request off the UI thread, then returns
 * to the UI thread and checks isFinishing before touching views. Dialog fields hold the open
 * instance, so a later response updates it instead of opening a second one; they go back to null
 * when the dialog closes.
 */
package com.brisaro.common.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.DailyBonusDialog;
import com.brisaro.common.dialogs.FacebookLikePageDialog;
import com.brisaro.common.dialogs.GDPRDialog;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.dialogs.LeaderboardsDialog;
import com.brisaro.common.dialogs.MegaBonusDialog;
import com.brisaro.common.dialogs.MysteryBoxDialog;
import com.brisaro.common.dialogs.ReportUserDialog;
import com.brisaro.common.dialogs.ReviewGameDialog;
import com.brisaro.common.dialogs.ScratchDialog;
import com.brisaro.common.dialogs.SendPrivateMessageDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.dialogs.VipLoyaltyDialog;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.enumerations.GdprType;
import com.brisaro.common.graphics.Resources;
import com.brisaro.common.interfaces.DailyBonusDialogListener;
import com.brisaro.common.interfaces.IListener_LeaderboardsDialog;
import com.brisaro.common.interfaces.OnlineFriendsPanelInterface;
import com.brisaro.common.interfaces.UserProfileDialogListener;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.platform.requests.AcceptRejectGTCRequest;
import com.brisaro.common.platform.requests.ClaimScratchRequest;
import com.brisaro.common.platform.requests.ClaimVideoRewardRequest;
import com.brisaro.common.platform.requests.CollectDailyBonusRequest;
import com.brisaro.common.platform.requests.CollectHourlyBonusRequest;
import com.brisaro.common.platform.requests.CollectMegaBonusRequest;
import com.brisaro.common.platform.requests.EditProfileRequest;
import com.brisaro.common.platform.requests.EmailSubscribeRequest;
import com.brisaro.common.platform.requests.GetDailyBonusStatusRequest;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest.RequestType;
import com.brisaro.common.platform.requests.GetHallOfFameRequest;
import com.brisaro.common.platform.requests.GetLeaderboardRequest;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.requests.GetPurchaseStreakRequest;
import com.brisaro.common.platform.requests.GetScratchesRequest;
import com.brisaro.common.platform.requests.GetSnakesBuyInsRequest;
import com.brisaro.common.platform.requests.GetTrophiesRequest;
import com.brisaro.common.platform.requests.GetVipLoyaltyRequest;
import com.brisaro.common.platform.requests.SendPrivateMessageRequest;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.DailyBonusStatusResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralResponse.GeneralResponseCode;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.brisaro.common.platform.responses.LeaderboardResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.MegaBonusResponse;
import com.brisaro.common.platform.responses.OnlineUser;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.brisaro.common.platform.responses.PurchaseStreakDetails;
import com.brisaro.common.platform.responses.ReleasedAppResponse;
import com.brisaro.common.platform.responses.ScratchesResponse;
import com.brisaro.common.platform.responses.SnakesBuyInsResponse;
import com.brisaro.common.platform.responses.UserBalanceResponse;
import com.brisaro.common.platform.responses.VipLoyaltyResponse;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.snakes.SnakesActivity;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.UserName;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MmBottomPanel;
import com.brisaro.common.views.VideoRewardView;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

/**
 * The lobby of every game: loads the player's profile, shows chips and diamonds, drives the
 * bottom bar (MmBottomPanel) and the online friends, and takes the settings screen's sign-out.
 * The game's lobby adds its own play buttons and tables.
 */
public abstract class MainMenuActivity extends BaseActivity implements MmBottomPanel.MmBottomPanelInterface {

	public static final String TAG = "MainMenuActivity";
	/**
	 * The settings screen answers 2 when the player signs out.
	 */
	public static final int SETTINGS_REQUEST_CODE = 0x00010000;

	/**
	 * Built in onCreate. onResume, onPause, onDestroy and onProfileLoaded use it without a null
	 * check, so a subclass must let super.onCreate run before the first resume.
	 */
	public MmBottomPanel mmBottomPanel;
	/**
	 * Wraps mm_onlineFriendsList. Rows appear only when update is called with a list, and taps
	 * reach nobody until setOnlineFriendsPanelInterface is called.
	 */
	public OnlineFriendsPanel onlineFriendsPanel;
	/**
	 * Both balance labels are written by updateBalance; diamondsText is also handed to
	 * VideoRewardView.
	 */
	public TextView chipsText;
	public TextView diamondsText;
	/**
	 * Non-null while the daily bonus dialog is open: dailyBonusRunnable then updates it instead of
	 * creating another, and OnPurchaseSuccess refreshes it only in that case. onCollectClicked and
	 * onDestroy set it back to null.
	 */
	public DailyBonusDialog dailyBonusDialog;
	/**
	 * Non-null while the mystery box dialog is open; its onDialogDismissed callback clears it, so
	 * the next mysteryBoxRunnable builds a fresh dialog.
	 */
	public MysteryBoxDialog mysteryBoxDialog;
	/**
	 * LeaderboardRunnable drops any page that arrives while this is null, as it is after
	 * onDismissRequested or onDestroy.
	 */
	public LeaderboardsDialog leaderboardsDialog;
	/**
	 * Stays true until a load ends with SUCCESS, so failed or GENERAL_USER_NOT_FOUND loads leave
	 * it true. It goes to GetProfileRequest, gates the one-time block in onProfileLoaded and makes
	 * onNewIntent leave the pending action to that block.
	 */
	public boolean firstProfileLoad = true;

	public abstract void Play();

	/**
	 * handlePendingAction calls this with the table id parsed from "pending_action_extra".
	 */
	public abstract void handleJoinFriendOnSpecificTable(int tableId);

	/**
	 * handlePopup runs this on the UI thread when the popup is PLAY_LIVE_TUTORIAL.
	 */
	public abstract void specificPlayBtnTutorial();

	/**
	 * Called with false while the graphics are still loading and with true once they are loaded.
	 */
	public abstract void resourcesLoadStatus(boolean resourcesLoadStatus);

	/**
	 * Hooks for the game's lobby.
	 */
	public boolean isEligibleToShowSpecialLeaveDialog() {
		// With false, the back key goes straight to the default behaviour; returning true makes
		// onBackPressed show the leave-or-feedback dialog.
		return false;
	}

	/**
	 * Bound to mm_infoBtn in onCreate; empty unless the game's lobby overrides it.
	 */
	public void handleOpenSpecificSupportDialog() {
	}

	/**
	 * Receives the raw profile JSON after every successful load; ignored by default.
	 */
	public void handleOnlineUsers(String json) {
	}

	public void SendFeedback() {
		try {
			// A device with no app for the feedback intent throws ActivityNotFoundException, which
			// is logged and otherwise ignored.
			startActivity(CommonApplication.getInstance().createFeedbackIntent());
		}
		catch (ActivityNotFoundException e) {
			Log.logErrorWithThrowable(TAG, "SendFeedback: ", e);
		}
	}

	/**
	 * The platform (or a push message) names a screen by its Popup id; the game's lobby handles the
	 * rest.
	 */
	public void handlePopup(int popupId) {
		// Five Popup values are handled; any other id does nothing here. runOnUiThread runs the
		// action at once when already on the UI thread, as from onProfileLoaded and
		// handlePendingAction, and posts it otherwise.
		if (Popup.fromId(popupId) == Popup.PLAY_LIVE_TUTORIAL) {
			runOnUiThread(this::specificPlayBtnTutorial);
		}
		else if (Popup.fromId(popupId) == Popup.RATE_GAME) {
			runOnUiThread(this::showReviewGameDialog);
		}
		else if (Popup.fromId(popupId) == Popup.FACEBOOK_LIKE_PAGE) {
			runOnUiThread(this::showFacebookLikePageDialog);
		}
		else if (Popup.fromId(popupId) == Popup.GTC || Popup.fromId(popupId) == Popup.PROFILING) {
			// The popup id itself becomes the dialog type, so GDPRDialog receives either the GTC
			// or the PROFILING id.
			runOnUiThread(() -> showGdprDialog(popupId));
		}
	}

	/**
	 * The consent the platform asks for: the terms (Popup.GTC), or profiling and the newsletter.
	 * What is given goes to the platform and, once recorded, into the main response.
	 */
	public void showGdprDialog(int type) {
		GDPRDialog dialog = new GDPRDialog(this, type);
		dialog.setListener(new GDPRDialog.GDPRDialogListener() {

			@Override
			public void onAccept() {
				// Only a non-null first element of the result marks acceptedGtc on the stored main
				// response; otherwise the local flag keeps its old value.
				executor.submit(() -> {
					if (new AcceptRejectGTCRequest(GdprType.GTC, true, null).call().first != null) {
						CommonApplication.getInstance().getMainResponse().acceptedGtc = true;
					}
				});
			}

			@Override
			public void onOptionsChanged(boolean profiling, boolean newsletter) {
				executor.submit(() -> {
					// The profiling choice goes into the main response and the preference only
					// when the request returns a non-null first element.
					if (new AcceptRejectGTCRequest(GdprType.PROFILING, profiling, null).call().first != null) {
						CommonApplication.getInstance().getMainResponse().acceptedProfiling = profiling;
						CommonApplication.getInstance().saveBooleanPreference(getString(R.string.is_profiling_enabled_preference_key), profiling);
					}
					// The newsletter request is sent whatever the profiling call returned: a
					// checked newsletter sends 0, an unchecked one sends 1.
					new EmailSubscribeRequest("", newsletter ? 0 : 1).call();
				});
			}

			@Override
			public void onPrivacyClick() {
				// Both links come from the login response and go through openLink, which only logs
				// if no app can open them.
				openLink(CommonApplication.getInstance().getLoginResponse().privacyUrl);
			}

			@Override
			public void onTermsClick() {
				openLink(CommonApplication.getInstance().getLoginResponse().termsUrl);
			}

			// Declining, closing and toggling the selection send nothing to the platform and
			// change no local state.
			@Override
			public void onDecline() {
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onSelection(Boolean isChecked) {
			}
		});
		dialog.show();
	}

	/**
	 * Five stars: four or five lead to the store page; the dialog closes itself.
	 */
	public void showReviewGameDialog() {
		// Only goToStore is acted on; rating, options and comment are not sent anywhere by this
		// callback.
		new ReviewGameDialog(new WeakReference<>(this), (rating, options, comment, goToStore) -> {
			if (goToStore) {
				openLink(CommonApplication.getInstance().getLoginResponse().gameMarketUrl);
			}
		}).show();
	}

	/**
	 * Like opens the game's Facebook page.
	 */
	public void showFacebookLikePageDialog() {
		final FacebookLikePageDialog dialog = new FacebookLikePageDialog(this);
		dialog.addDialogListener(() -> {
			// The dialog is dismissed before the page opens, so it is not left behind the opened
			// page.
			dialog.dismiss();
			Utilities.openFacebookPage(this);
		});
		dialog.show();
	}

	/**
	 * Dims the lobby and pulses the view; a tap ends the tutorial and runs its action.
	 */
	public void showTutorial(final View view, int popupId, final Runnable runnable) {
		// The overlay is added over the whole content view with MATCH_PARENT on both sides, so it
		// takes every tap above the lobby; 0x99000000 is black at alpha 0x99.
		final ViewGroup content = findViewById(android.R.id.content);
		final FrameLayout overlay = new FrameLayout(this);
		overlay.setBackgroundColor(0x99000000);

		// Each axis grows from its current scale to 1.1 in 500 ms and, with REVERSE and INFINITE,
		// shrinks back and repeats until cancelled.
		final ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1.1f)).setDuration(500);
		pulse.setRepeatCount(ObjectAnimator.INFINITE);
		pulse.setRepeatMode(ObjectAnimator.REVERSE);
		pulse.start();

		overlay.setOnClickListener(v -> {
			// cancel leaves the view wherever the pulse stopped, so the scale is set back to 1 by
			// hand before the overlay goes and the action runs.
			pulse.cancel();
			view.setScaleX(1f);
			view.setScaleY(1f);
			content.removeView(overlay);
			runnable.run();
		});
		content.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The platform no longer knows the player: back to the login screen.
	 */
	public void generalUserIsNotFound() {
		backToLogin();
	}

	public void backToLogin() {
		// Clearing the main response first makes isLobbyReady fail and makes
		// DeepLinkHelperActivity choose the login screen on a later notification tap.
		CommonApplication.getInstance().setMainResponse(null);
		startActivity(new Intent(this, CommonApplication.getLoginActivityClass()));
		finish();
	}

	public Runnable getProfileDetailsRunnable = new Runnable() {

		@Override
		public void run() {
			// Stored before the request, like the other runnables here, so retryRunnable names the
			// call that was last attempted.
			retryRunnable = this;
			runOnUiThread(showProgressBarRunnable);

			// The access code is read from preferences, not from the main response, so this works
			// before any profile is loaded; firstProfileLoad travels with the request.
			final Pair<Pair<MainResponse, String>, Integer> p = new GetProfileRequest(CommonApplication.getInstance().getAppPreferences().getString(getString(R.string.access_code_preference_key), null),
					firstProfileLoad, CommonApplication.getInstance().getAppPreferences().getString("ref1", null), false, false).call();

			runOnUiThread(() -> {
				// The request may finish after the activity has started finishing; the result is
				// then dropped without touching views.
				if (isFinishing()) {
					return;
				}
				hideProgressBarRunnable.run();

				// A missing outer or inner response is treated as a network error.
				if (p.first == null || p.first.first == null) {
					showNetworkErrorDialogRunnable.run();
					return;
				}

				// Only SUCCESS and GENERAL_USER_NOT_FOUND act; for any other code the progress bar
				// is already hidden and nothing else happens.
				switch (MainResponse.MainResponseCode.valueOf(p.first.first.code)) {
					case SUCCESS:
						onProfileLoaded(p.first.first, p.first.second);
						break;
					case GENERAL_USER_NOT_FOUND:
						generalUserIsNotFound();
						break;
				}
			});
		}
	};

	/**
	 * Runs on the UI thread with the profile and its JSON.
	 */
	public void onProfileLoaded(MainResponse mainResponse, String json) {
		CommonApplication.getInstance().setMainResponse(mainResponse);
		// Gson builds a second, separate object from the same JSON, so later changes to the main
		// response do not reach the secondary one.
		CommonApplication.getInstance().setSecondaryMainResponse(CommonApplication.getGson().fromJson(json, mainResponse.getClass()));
		CommonApplication.getInstance().setGameServers(mainResponse.gameServersResponse);
		if (mainResponse.gameServersResponse != null && !mainResponse.gameServersResponse.isEmpty()) {
			// The first server in the list becomes the current game server; an empty or null list
			// leaves the current one unchanged.
			CommonApplication.getInstance().setGameServerResponse(mainResponse.gameServersResponse.get(0));
		}

		// These run after the new main response is stored, because updateBalance reads it back
		// from the application.
		updateBalance();
		mmBottomPanel.updateBadges(mainResponse);
		// Does nothing if a chest is already shown or the profile has no video schedule.
		showVideoReward(mainResponse);
		handleOnlineUsers(json);
		// The popup is handled on every successful load that carries one, including each reload on
		// resume.
		if (mainResponse.popup != Popup.NONE.getId()) {
			handlePopup(mainResponse.popup);
		}

		// Runs once per activity instance; the flag is cleared first, so a reload triggered from
		// inside does not repeat this block.
		if (firstProfileLoad) {
			firstProfileLoad = false;
			com.brisaro.common.util.SeasonalUtils.syncSeasonalResources(mainResponse.seasonalResourcesResponse);
			// Push messages are on but the token is not registered yet (first run, or C2DMService saw it refreshed).
			if (CommonApplication.getInstance().getBooleanPreference(R.string.is_c2dm_push_enabled_preference_key, getResources().getBoolean(R.bool.is_c2dm_push_enabled_preference_default_value))
					&& !CommonApplication.getInstance().getBooleanPreference(R.string.has_fcm_been_registered, false)) {
				// The registered flag is saved only on SUCCESS, so a failed registration is tried
				// again by the next instance's first load.
				executor.submit(() -> {
					Integer code = new com.brisaro.common.platform.requests.AndroidC2DMSetRequest(true).call().first;
					if (code != null && GeneralResponseCode.valueOf(code) == GeneralResponseCode.SUCCESS) {
						CommonApplication.getInstance().saveBooleanPreference(getString(R.string.has_fcm_been_registered), true);
					}
				});
			}
			// The pending action waits for this first success because its handlers need the stored
			// main response.
			firstTimeToFetchProfileUserDetails();
			handlePendingAction();
		}
		// Runs after every successful load, not just the first.
		runExtraCodeAfterFetchProfileUserDetails();
	}

	public void updateBalance() {
		// Does nothing before a profile is loaded or after backToLogin cleared it.
		if (CommonApplication.getInstance().getMainResponse() != null) {
			chipsText.setText(FormatMoney.formatCompact(CommonApplication.getInstance().getMainResponse().chips));
			diamondsText.setText(FormatMoney.formatCompact(CommonApplication.getInstance().getMainResponse().diamonds));
		}
	}

	/**
	 * The screen a notification asked for (DeepLinkHelperActivity's "pending_action" extra). The
	 * SKU offer and a friend's table take "pending_action_extra" as the SKU or the table id.
	 */
	public void handlePendingAction() {
		// A missing extra counts as NONE. Only "pending_action" is removed, so a second call on
		// the same intent finds NONE and ignores the leftover extra string.
		int pendingAction = getIntent().getIntExtra("pending_action", Popup.NONE.getId());
		String pendingActionExtra = getIntent().getStringExtra("pending_action_extra");
		getIntent().removeExtra("pending_action");
		// The SKU offer needs its extra; without it the id falls to the last branch, where
		// handlePopup ignores it.
		if (pendingAction == Popup.SKU_OFFER.getId() && pendingActionExtra != null) {
			executor.submit(new GetPricePointBySkuRunnable(pendingActionExtra));
		}
		else if (pendingAction == Popup.JOIN_FRIEND_TABLE.getId() && pendingActionExtra != null) {
			// The extra is read as a decimal table id, e.g. "42" joins table 42; without an extra
			// this branch is skipped.
			handleJoinFriendOnSpecificTable(Integer.parseInt(pendingActionExtra));
		}
		else if (pendingAction != Popup.NONE.getId()) {
			handlePopup(pendingAction);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes handlePendingAction read the new extras. Before the first load the
		// action is left for onProfileLoaded, which reads getIntent() then.
		setIntent(intent);
		if (!firstProfileLoad) {
			handlePendingAction();
		}
	}

	@Override
	public boolean isPaymentActivity() {
		return true;
	}

	@Override
	public void getEarnChipsHandler() {
		// Earning chips opens the same buy dialog with the EARN_CHIPS type.
		openBuyChipsDiamondsDialog(VirtualGoodType.EARN_CHIPS);
	}

	@Override
	public void OnPurchaseSuccess(CheckoutPricePointResponse checkoutPricePointResponse) {
		// After a purchase the open dialogs and the balance are refreshed; a null dialog field
		// means that dialog is not open and is skipped.
		super.OnPurchaseSuccess(checkoutPricePointResponse);
		if (dailyBonusDialog != null) {
			executor.submit(dailyBonusRunnable);
		}
		if (mysteryBoxDialog != null) {
			executor.submit(mysteryBoxRunnable);
		}
		executor.submit(getProfileInGameDetailsRunnable);
		if (vipLoyaltyDialog != null) {
			executor.submit(vipLoyaltyRunnable);
		}
	}

	@Override
	public void onFinishGetProfileInGameDetailsRunnable() {
		// The balance labels are views, so they are updated on the UI thread.
		runOnUiThread(this::updateBalance);
	}

	@Override
	public void getProfileDetailsOnDismiss() {
		executor.submit(getProfileDetailsRunnable);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application keeps only a weak reference, so it does not hold the activity after it
		// is destroyed.
		CommonApplication.getInstance().setCurrentActivity(new WeakReference<>(this));

		// The layout must provide every id looked up below; the click bindings dereference the
		// results directly.
		setContentView(R.layout.main_menu_layout);

		chipsText = findViewById(R.id.mm_chipsTxt);
		diamondsText = findViewById(R.id.mm_diamondsTxt);
		findViewById(R.id.mm_buyChipsBtn).setOnClickListener(v -> getChipsHandler());
		findViewById(R.id.mm_buyDiamondsBtn).setOnClickListener(v -> getDiamondsHandler());
		findViewById(R.id.mm_infoBtn).setOnClickListener(v -> handleOpenSpecificSupportDialog());
		// The settings screen runs for a result; onActivityResult watches for
		// SETTINGS_REQUEST_CODE.
		findViewById(R.id.mm_settingsBtn).setOnClickListener(v -> startActivityForResult(new Intent(this, CommonApplication.getSettingsActivityClass()), SETTINGS_REQUEST_CODE));
		findViewById(R.id.mm_mysteryBoxBtn).setOnClickListener(v -> {
			if (isLobbyReady()) {
				executor.submit(mysteryBoxRunnable);
			}
		});

		// The list view is wrapped here, but no OnlineFriendsPanelInterface is set in this method.
		onlineFriendsPanel = new OnlineFriendsPanel(findViewById(R.id.mm_onlineFriendsList));

		mmBottomPanel = new MmBottomPanel(this);
		mmBottomPanel.setListener(this);

		initUnityAds();
		bannerAdsMmInitAndShow();

		// The play button waits for the graphics the table draws with.
		executor.submit(() -> {
			// The wait blocks an executor thread, not the UI thread; the true status is posted
			// back once the graphics are in.
			Resources.waitForResourcesToLoad();
			runOnUiThread(() -> resourcesLoadStatus(true));
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports false only while the graphics are still loading. On first start this call runs
		// before the posted true, so the game sees false and then true.
		if (!Resources.loaded) {
			resourcesLoadStatus(false);
		}
		// The bottom bar timers run only while the lobby is in the foreground and pause in
		// onPause.
		mmBottomPanel.resumeTimers();
		// The profile is reloaded on every resume, so returning from a game or the settings screen
		// refreshes the balance and badges.
		executor.submit(getProfileDetailsRunnable);
	}

	@Override
	public void onPause() {
		super.onPause();
		mmBottomPanel.pauseTimers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog fields are cancelled and nulled so that late results checking them, such as
		// LeaderboardRunnable's, are dropped.
		mmBottomPanel.release();
		if (videoRewardView != null) {
			videoRewardView.destroy();
		}

		if (dailyBonusDialog != null) {
			dailyBonusDialog.cancel();
			dailyBonusDialog = null;
		}
		if (leaderboardsDialog != null) {
			leaderboardsDialog.cancel();
			leaderboardsDialog = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2 signs the player out; any other result from the settings screen is ignored.
		if (requestCode == SETTINGS_REQUEST_CODE && resultCode == 2) {
			backToLogin();
		}
	}

	@Override
	public void onBackPressed() {
		// Button 0 uses the black layout and the leave text, button 1 the green layout and the
		// feedback text; the arrays are paired by index.
		if (!isEligibleToShowSpecialLeaveDialog()) {
			super.onBackPressed();
			return;
		}
		final GeneralMessageDialog leaveDialog = new GeneralMessageDialog(this, R.string.login_special_leave_application_title, R.string.leave_table_dialog_title2,
				new int[]{R.layout.general_dialog_black_button, R.layout.general_dialog_green_button}, new int[]{R.string.leave, R.string.send_feedback});
		leaveDialog.setListener(index -> {
			// The dialog is dismissed before either action, so it is not left open behind the
			// feedback app.
			leaveDialog.dismiss();
			if (index == 0) {
				finish();
			}
			else {
				SendFeedback();
			}
		});
		leaveDialog.show();
	}

	/**
	 * Bottom bar clicks need the profile.
	 */
	public boolean isLobbyReady() {
		// Shows the base activity's connection dialog and refuses the click while the network or
		// the main response is missing.
		if (!CommonApplication.isNetworkAndMainResponseReady()) {
			networkConnectionProblemsDialog.show();
			return false;
		}
		return true;
	}

	public String accessCode() {
		// Dereferences the stored main response without a check, so it needs a loaded profile;
		// bottom bar paths pass isLobbyReady first.
		return CommonApplication.getInstance().getMainResponse().access_code;
	}

	@Override
	public void onMoreGamesClick() {
		// The first sister game in the login response opens in the store.
		LoginResponse loginResponse = CommonApplication.getInstance().getLoginResponse();
		// Without a login response or an app list the click does nothing.
		if (loginResponse == null || loginResponse.releasedAppsResponse == null) {
			return;
		}
		// Entries naming this app's own package are skipped; the first other entry opens in a
		// viewer. For [this game, game A, game B] only A opens.
		for (ReleasedAppResponse releasedApp : loginResponse.releasedAppsResponse) {
			if (!getPackageName().equals(releasedApp.released_game_package)) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(releasedApp.url)));
				}
				catch (ActivityNotFoundException e) {
					Log.logErrorWithThrowable(TAG, "onMoreGamesClick: ", e);
				}
				// The loop ends after the first other app even if no activity could open its link.
				return;
			}
		}
	}

	@Override
	public void onSnakesClick() {
		if (isLobbyReady()) {
			executor.submit(snakesRunnable);
		}
	}

	public Runnable snakesRunnable = new Runnable() {

		@Override
		public void run() {
			retryRunnable = this;
			runOnUiThread(showProgressBarRunnable);

			// accessCode() is safe here because onSnakesClick checked isLobbyReady before
			// submitting.
			final Pair<SnakesBuyInsResponse, Integer> p = new GetSnakesBuyInsRequest(accessCode()).call();

			runOnUiThread(() -> {
				if (isFinishing()) {
					return;
				}
				hideProgressBarRunnable.run();

				if (p.first == null) {
					showNetworkErrorDialogRunnable.run();
				}
				else if (GeneralResponseCode.valueOf(p.first.code) == GeneralResponseCode.SUCCESS) {
					Intent intent = new Intent(MainMenuActivity.this, SnakesActivity.class);
					// The whole response goes to SnakesActivity as JSON under the
					// "SnakesBuyInOptionsResponse" extra.
					intent.putExtra("SnakesBuyInOptionsResponse", CommonApplication.getGson().toJson(p.first));
					startActivity(intent);
				}
			});
		}
	};

	/**
	 * The cards are fetched, kept by the application and scratched in ScratchDialog; each card
	 * that ends is claimed through the platform.
	 */
	@Override
	public void onScratchClick() {
		if (isLobbyReady()) {
			// Unlike the other flows, this one shows no progress bar and leaves retryRunnable
			// unchanged.
			executor.submit(() -> {
				Pair<ScratchesResponse, Integer> p = new GetScratchesRequest(accessCode()).call();
				if (p.first != null) {
					// The application keeps the cards only when the request returned a response.
					CommonApplication.getInstance().setScratchesResponse(p.first);
				}
				runOnUiThread(() -> {
					if (isFinishing()) {
						return;
					}
					if (p.first == null) {
						showNetworkErrorDialogRunnable.run();
					}
					else if (p.first.scratchesResponse != null && !p.first.scratchesResponse.isEmpty()) {
						new ScratchDialog(this, p.first.scratchesResponse, card -> executor.submit(() -> {
							// The profile runnable is run directly on the same executor task, so
							// the balance is reloaded only after the claim request has returned;
							// the claim's result is not checked.
							new ClaimScratchRequest(accessCode(), card.id).call();
							getProfileDetailsRunnable.run();
						})).show();
					}
				});
			});
		}
	}

	/**
	 * The files hold no lucky wheel screen.
	 */
	@Override
	public void onLuckyWheelClick() {
		Log.logInfo(TAG, "onLuckyWheelClick");
	}

	/**
	 * The files hold no screen for received gifts.
	 */
	@Override
	public void onGiftsClick() {
		Log.logInfo(TAG, "onGiftsClick");
	}

	/**
	 * The player's own profile.
	 */
	@Override
	public void onSocialClick() {
		if (isLobbyReady()) {
			// The player's own uid makes showUserProfile pick the own-profile listener.
			showUserProfile(CommonApplication.getInstance().getMainResponse().general_uid);
		}
	}

	public void showUserProfile(long userId) {
		final UserProfileDialog dialog = new UserProfileDialog(this);
		userProfileDialog = dialog;
		// Comparing with the stored uid picks the listener: own profile for edits, another
		// player's for social actions.
		if (userId == CommonApplication.getInstance().getMainResponse().general_uid) {
			dialog.addListener(ownProfileListener);
			// The VIP badge on one's own profile opens the VIP club.
			dialog.setOnShowListener(d -> dialog.vipStatusImg.setOnClickListener(v -> executor.submit(vipLoyaltyRunnable)));
		}
		else {
			dialog.addListener(otherProfileListener);
		}
		// Only the statistics request is started here; this method does not call dialog.show.
		executor.submit(new GetGeneralUserProfileStatisticsRunnable(userId, 0));
	}

	/**
	 * Another player's profile: its buttons go through the base activity's runnables, as at the
	 * table.
	 */
	public UserProfileDialogListener otherProfileListener = new UserProfileDialogListener() {

		@Override
		public void onReport(long userId) {
			ReportUserDialog report = new ReportUserDialog(MainMenuActivity.this);
			// The report goes out through the base activity's SendReportRunnable with the subject
			// chosen in the dialog.
			report.setListener((subject, reportedUserId) -> executor.submit(new SendReportRunnable(subject, reportedUserId)));
			report.showDialog(userId);
		}

		@Override
		public void onMuteChanged(long userId, int value) {
			executor.submit(new MuteUserThreadRunnable(userProfileDialog, userId, value));
		}

		@Override
		public void onMessage(long userId, String userName) {
			// The profile dialog is closed before the message dialog opens.
			userProfileDialog.dismiss();
			SendPrivateMessageDialog message = new SendPrivateMessageDialog(MainMenuActivity.this);
			message.setListener((id, text) -> {
				message.dismiss();
				executor.submit(() -> {
					final PrivateMessageThreadResponse response = new SendPrivateMessageRequest(id, text, accessCode()).call().first;
					// A missing response or any code but SUCCESS gives the error toast.
					final boolean sent = response != null && PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(response.code) == PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.SUCCESS;
					runOnUiThread(() -> CommonApplication.getInstance().showToast(getString(sent ? R.string.private_message_has_been_sent_successfully : R.string.error), false));
				});
			});
			message.showDialog(userId, userName);
		}

		@Override
		public void onRemoveFriend(GeneralUserLightResponse user) {
			YesNoDialog question = new YesNoDialog(MainMenuActivity.this, R.string.are_you_sure_you_want_to_remove___from_your_friends);
			question.setYesNoDialogListener(new YesNoDialogListener() {

				@Override
				public void onYes() {
					executor.submit(new EditRunnable(accessCode(), user.id, RequestType.REMOVE_FRIEND, userProfileDialog));
				}

				@Override
				public void onNo() {
				}
			});
			// The profile dialog closes before the question appears; $1 in the question is
			// replaced with the player's display name.
			userProfileDialog.dismiss();
			question.showQuestion(getString(R.string.are_you_sure_you_want_to_remove___from_your_friends).replace("$1", UserName.getDisplayName(user)), "");
		}

		@Override
		public void onAddFriend(long userId) {
			// Adding, favouriting and unfavouriting all go through EditRunnable with their
			// RequestType and the open profile dialog.
			executor.submit(new EditRunnable(accessCode(), userId, RequestType.ADD_FRIEND, userProfileDialog));
		}

		@Override
		public void onFavorite(long userId) {
			executor.submit(new EditRunnable(accessCode(), userId, RequestType.ADD_FAVORITE, userProfileDialog));
		}

		@Override
		public void onUnfavorite(long userId) {
			executor.submit(new EditRunnable(accessCode(), userId, RequestType.REMOVE_FAVORITE, userProfileDialog));
		}

		// Name and avatar edits have no meaning for another player's profile and do nothing here.
		@Override
		public void onEditNameSaved() {
		}

		@Override
		public void onEditNameCancelled() {
		}

		@Override
		public void onNameChanged(String nickname, String email, Boolean dontReceiveEmails) {
		}

		@Override
		public void onEditAvatar() {
		}
	};

	/**
	 * The edits of one's own profile. UserProfileDialog hands the privacy link of the edit dialog
	 * to onEditNameSaved and its terms link to onEditNameCancelled.
	 */
	public UserProfileDialogListener ownProfileListener = new UserProfileDialogListener() {

		@Override
		public void onNameChanged(String nickname, String email, Boolean hideVipStatus) {
			executor.submit(() -> {
				// The dialog's hide flag is inverted before sending: true sends false, false sends
				// true, null stays null.
				final GeneralResponse response = new EditProfileRequest(accessCode(), nickname, email, hideVipStatus == null ? null : !hideVipStatus).call().first;
				runOnUiThread(() -> {
					if (isFinishing()) {
						return;
					}
					if (response == null) {
						showNetworkErrorDialogRunnable.run();
					}
					else if (GeneralResponseCode.valueOf(response.code) == GeneralResponseCode.SUCCESS) {
						executor.submit(new GetGeneralUserProfileStatisticsRunnable(CommonApplication.getInstance().getMainResponse().general_uid, 0));
						executor.submit(getProfileDetailsRunnable);
					}
					else if (GeneralResponseCode.valueOf(response.code) == GeneralResponseCode.INVALID_USER_NAME) {
						CommonApplication.getInstance().showToast(getString(R.string.invalid_username), false);
					}
					else {
						CommonApplication.getInstance().showToast(getString(R.string.error), false);
					}
				});
			});
		}

		@Override
		public void onEditNameSaved() {
			openLink(CommonApplication.getInstance().getLoginResponse().privacyUrl);
		}

		@Override
		public void onEditNameCancelled() {
			openLink(CommonApplication.getInstance().getLoginResponse().termsUrl);
		}

		@Override
		public void onReport(long userId) {
		}

		@Override
		public void onMuteChanged(long userId, int value) {
		}

		@Override
		public void onMessage(long userId, String userName) {
		}

		@Override
		public void onRemoveFriend(GeneralUserLightResponse user) {
		}

		@Override
		public void onAddFriend(long userId) {
		}

		@Override
		public void onFavorite(long userId) {
		}

		@Override
		public void onUnfavorite(long userId) {
		}

		@Override
		public void onEditAvatar() {
		}
	};

	public void openLink(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (ActivityNotFoundException e) {
			Log.logErrorWithThrowable(TAG, "openLink: ", e);
		}
	}

	/**
	 * Non-null while the VIP club is open; onClosed dismisses it and sets it back to null.
	 */
	public VipLoyaltyDialog vipLoyaltyDialog;

	/**
	 * Opens the VIP club, or brings the open one up to date (after a purchase).
	 */
	public Runnable vipLoyaltyRunnable = new Runnable() {

		@Override
		public void run() {
			retryRunnable = this;
			runOnUiThread(showProgressBarRunnable);

			final VipLoyaltyResponse response = new GetVipLoyaltyRequest(accessCode()).call().first;

			runOnUiThread(() -> {
				if (isFinishing()) {
					return;
				}
				hideProgressBarRunnable.run();

				if (response == null) {
					showNetworkErrorDialogRunnable.run();
				}
				else if (GeneralResponseCode.valueOf(response.code) == GeneralResponseCode.SUCCESS) {
					// A closed club opens a new dialog; an open one, as after OnPurchaseSuccess,
					// gets the new response in place.
					if (vipLoyaltyDialog == null) {
						vipLoyaltyDialog = new VipLoyaltyDialog(MainMenuActivity.this, response, vipLoyaltyDialogListener);
						vipLoyaltyDialog.show();
					}
					else {
						vipLoyaltyDialog.refreshVipLoyaltyResponse(response);
					}
				}
			});
		}
	};

	public VipLoyaltyDialog.VipLoyaltyDialogListener vipLoyaltyDialogListener = new VipLoyaltyDialog.VipLoyaltyDialogListener() {

		@Override
		public void onLastRankRequested() {
		}

		@Override
		public void onBuyRequested(CheckoutPricePointResponse checkoutPricePointResponse) {
			buyThisItem(checkoutPricePointResponse, false);
		}

		@Override
		public void onLevelCompleted(LoyaltyLevelDetails loyaltyLevel) {
			// A completed level may change the balance, so the profile is reloaded.
			executor.submit(getProfileDetailsRunnable);
		}

		@Override
		public void onClosed() {
			if (vipLoyaltyDialog != null) {
				vipLoyaltyDialog.dismiss();
			}
			vipLoyaltyDialog = null;
		}
	};

	@Override
	public void onHourlyBonusLongClick() {
	}

	@Override
	public void onHourlyBonusClick(boolean isReady) {
		if (isReady && isLobbyReady()) {
			// The bar stays disabled until the UI-thread part of the collect runs, which
			// re-enables it even on a network error.
			mmBottomPanel.setEnabled(false);
			executor.submit(collectHourlyBonusRunnable);
		}
	}

	/**
	 * The fifth claim in a row is the mega bonus.
	 */
	public Runnable collectHourlyBonusRunnable = new Runnable() {

		@Override
		public void run() {
			retryRunnable = this;
			runOnUiThread(showProgressBarRunnable);

			// Read from the last loaded profile: a row count of 4 sends the hourly request, 5 the
			// mega request.
			final boolean megaBonus = CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims == 5;
			final UserBalanceResponse response = megaBonus ? new CollectMegaBonusRequest(accessCode()).call().first : new CollectHourlyBonusRequest(accessCode()).call().first;

			runOnUiThread(() -> {
				if (isFinishing()) {
					return;
				}
				hideProgressBarRunnable.run();
				mmBottomPanel.setEnabled(true);

				if (response == null) {
					showNetworkErrorDialogRunnable.run();
					return;
				}
				if (GeneralResponseCode.valueOf(response.code) == GeneralResponseCode.SUCCESS) {
					if (megaBonus) {
						// Prize 0 chips, 1 a scratch ticket, 2 a wheel spin; the dialog counts them from 1.
						final MegaBonusDialog megaBonusDialog = new MegaBonusDialog(MainMenuActivity.this, true);
						// The cast holds only in this branch, where the response came from
						// CollectMegaBonusRequest.
						final int prize = ((MegaBonusResponse) response).prize;
						// Its button (OK, Scratch or Spin) closes it; a scratch ticket is scratched at once.
						megaBonusDialog.setListener(() -> {
							megaBonusDialog.dismiss();
							// prize + 1 is compared with the dialog's SCRATCH value; on a match
							// the scratch flow of onScratchClick starts after the dialog closes.
							if (prize + 1 == MegaBonusDialog.SCRATCH) {
								onScratchClick();
							}
						});
						megaBonusDialog.showDialog(prize + 1, ((MegaBonusResponse) response).prizeChips);
					}
					// Any successful collect, hourly or mega, reloads the profile for the new
					// balance and bonus state; other codes do nothing.
					executor.submit(getProfileDetailsRunnable);
				}
			});
		}
	};

	/**
	 * The mystery box streak: the active box buys its price point through the store; each purchase
	 * refreshes the open dialog, which shows the box's reward (or opens the big box on step 5).
	 */
	public Runnable mysteryBoxRunnable = new Runnable() {

		@Override
		public void run() {
			retryRunnable = this;
			runOnUiThread(showProgressBarRunnable);

			// Called from the mystery box button or after a purchase; the open dialog, if any,
			// decides whether to update or create.
			final PurchaseStreakDetails details = new GetPurchaseStreakRequest(accessCode()).call().first;

			runOnUiThread(() -> {
				if (isFinishing()) {
					return;
				}
				hideProgressBarRunnable.run();

				if (details == null) {
					showNetworkErrorDialogRunnable.run();
				}
				else if (mysteryBoxDialog != null) {
					mysteryBoxDialog.updateDialog(details);
				}
				else {
					mysteryBoxDialog = new MysteryBoxDialog(MainMenuActivity.this, details);
					mysteryBoxDialog.setMysteryBoxDialogListener(new MysteryBoxDialog.MysteryBoxDialogListener() {

						@Override
						public void onDialogDismissed() {
							// Clearing the field lets the next run build a new dialog instead of
							// updating a closed one.
							mysteryBoxDialog = null;
						}

						@Override
						public void onBoxSelected(CheckoutPricePointResponse pricePoint) {
							buyThisItem(pricePoint, false);
						}
					});
					mysteryBoxDialog.show();
				}
			});
		}
	};

	public VideoRewardView videoRewardView;

	/**
	 * The rewarded-video chest, while the profile offers a video: Play shows the video, one watched
	 * to the end turns the chest to Claim, and Claim credits the reward through the platform and
	 * flies it to the diamond balance.
	 */
	public void showVideoReward(MainResponse mainResponse) {
		// At most one chest is shown; a schedule id of 0 skips it.
		if (videoRewardView != null || mainResponse.video_reward_schedule_id == 0) {
			return;
		}
		// The chest gets the lobby's parent views and the diamond label its reward flies to.
		videoRewardView = new VideoRewardView(this, findViewById(R.id.mm_parent), findViewById(R.id.mm_videoRewardParent), diamondsText, videoRewardViewListener);
		videoRewardView.setMeUp(VideoRewardView.MyState.READY_TO_PLAY, VideoRewardView.MyChest.SIMPLE, mainResponse.video_reward_type,
				mainResponse.video_reward, mainResponse.video_reward_schedule_id);
	}

	public VideoRewardView.VideoRewardViewListener videoRewardViewListener = new VideoRewardView.VideoRewardViewListener() {

		@Override
		public void onPlayRequested() {
			showRewardedVideoAd(new VideoRewardListener() {

				@Override
				public void onAdStarted(String placementId) {
					Log.logInfo(TAG, "onAdStarted: " + placementId);
				}

				@Override
				public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
					// Only a video watched to COMPLETED turns the chest to Claim; any other finish
					// state leaves it at Play.
					if (finishState == UnityAds.FinishState.COMPLETED) {
						videoRewardView.goFromPlayToClaim();
					}
				}

				@Override
				public void onPlacementNotReady(UnityMonetization.PlacementContentState state) {
					CommonApplication.getInstance().showToast(getString(R.string.an_error_has_occured_please_try_again_later), false);
				}
			});
		}

		@Override
		public void onClaimRequested() {
			// The schedule id is read on the UI thread before the request leaves it.
			final long scheduleId = videoRewardView.getScheduleId();
			executor.submit(() -> {
				final UserBalanceResponse response = new ClaimVideoRewardRequest(accessCode(), scheduleId).call().first;
				runOnUiThread(() -> {
					if (isFinishing()) {
						return;
					}
					if (response == null) {
						showNetworkErrorDialogRunnable.run();
					}
					else if (GeneralResponseCode.valueOf(response.code) == GeneralResponseCode.SUCCESS) {
						// On success the chest animates; its finish callbacks then call
						// videoRewardFinished.
						videoRewardView.goAnimateAndFinish();
					}
					else {
						CommonApplication.getInstance().showToast(getString(R.string.an_error_has_occured_please_try_again_later), false);
					}
				});
			});
		}

		@Override
		public void onDiamondsRewardFinished() {
			videoRewardFinished();
		}

		@Override
		public void onWheelRewardFinished() {
			videoRewardFinished();
		}
	};

	/**
	 * The chest goes; the profile brings the new balance and the next offer.
	 */
	public void videoRewardFinished() {
		// Nulling the field lets the next profile load's showVideoReward build a new chest for the
		// next offer.
		videoRewardView.destroy();
		videoRewardView = null;
		executor.submit(getProfileDetailsRunnable);
	}

	@Override
	public void onDailyBonusClick() {
		if (isLobbyReady()) {
			executor.submit(dailyBonusRunnable);
		}
	}

	public Runnable dailyBonusRunnable = new Runnable() {

		@Override
		public void run() {
			retryRunnable = this;
			runOnUiThread(showProgressBarRunnable);

			final Pair<DailyBonusStatusResponse, Integer> p = new GetDailyBonusStatusRequest(accessCode()).call();

			runOnUiThread(() -> {
				if (isFinishing()) {
					return;
				}
				hideProgressBarRunnable.run();

				if (p.first == null) {
					showNetworkErrorDialogRunnable.run();
				}
				else if (GeneralResponseCode.valueOf(p.first.code) == GeneralResponseCode.SUCCESS) {
					// An open dialog takes the new status (after a VIP purchase): a new level is celebrated.
					if (dailyBonusDialog == null) {
						dailyBonusDialog = new DailyBonusDialog(MainMenuActivity.this, dailyBonusDialogListener);
						dailyBonusDialog.showDailyBonusDialog();
					}
					// Both a new and an existing dialog receive the status, so updateUI runs on
					// every successful fetch.
					dailyBonusDialog.updateUI(p.first);
				}
			});
		}
	};

	public Runnable collectDailyBonusRunnable = new Runnable() {

		@Override
		public void run() {
			retryRunnable = this;
			runOnUiThread(showProgressBarRunnable);

			final Pair<UserBalanceResponse, Integer> p = new CollectDailyBonusRequest(accessCode()).call();

			runOnUiThread(() -> {
				if (isFinishing()) {
					return;
				}
				hideProgressBarRunnable.run();

				if (p.first == null) {
					showNetworkErrorDialogRunnable.run();
				}
				else if (GeneralResponseCode.valueOf(p.first.code) == GeneralResponseCode.SUCCESS) {
					// Closing the dialog reloads the profile with the new balance.
					if (dailyBonusDialog != null) {
						// Only an open dialog is dismissed; a failed collect shows a toast and
						// leaves it open.
						dailyBonusDialog.dismiss();
					}
				}
				else {
					CommonApplication.getInstance().showToast(getString(R.string.an_error_has_occured_please_try_again_later), false);
				}
			});
		}
	};

	public DailyBonusDialogListener dailyBonusDialogListener = new DailyBonusDialogListener() {

		@Override
		public void onCollectClicked() {
			// The field is cleared before the reload, so a later dailyBonusRunnable creates a new
			// dialog.
			dailyBonusDialog = null;
			executor.submit(getProfileDetailsRunnable);
		}

		@Override
		public void onBonusStateLoaded(Set<Integer> gameIds, Set<Integer> newGameIds, long totalChips, long totalDiamonds) {
			// As soon as the dialog reports its loaded state, the collect request is sent; no
			// player tap is awaited here.
			executor.submit(collectDailyBonusRunnable);
		}

		@Override
		public void onDayCollected(int maxInstalledGamesPercent) {
		}

		@Override
		public void onDayRewardDisplayed(int maxInstalledGamesPercent, int maxInstalledGames) {
		}

		@Override
		public void onDayDisplayed(int maxInstalledGamesPercent) {
		}

		@Override
		public void onRewardCollected(int maxInstalledGamesPercent, int maxInstalledGames) {
		}

		@Override
		public void onBonusPurchased(CheckoutPricePointResponse pricePoint) {
			buyThisItem(pricePoint, false);
		}
	};

	@Override
	public void onLeaderboardsClick() {
		if (isLobbyReady()) {
			// Each click builds a new dialog in the field and loads page 0 of this week's series.
			leaderboardsDialog = new LeaderboardsDialog(this, leaderboardsListener);
			leaderboardsDialog.show();
			executor.submit(new LeaderboardRunnable(LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK, 0));
		}
	}

	/**
	 * Each counter is set to 0 when its tab opens and pre-incremented before each next page: tab
	 * loads 0, then 1, 2 and so on.
	 */
	public int previousWeekPage, hallOfFamePage, trophiesPage;

	public IListener_LeaderboardsDialog leaderboardsListener = new IListener_LeaderboardsDialog() {

		@Override
		public void onHallOfFameNextPage() {
			executor.submit(new LeaderboardRunnable(LeaderboardsDialog.enumTAB_COMBINATIONS.HALL_OFF_FAME, ++hallOfFamePage));
		}

		@Override
		public void onPreviousWeekNextPage() {
			executor.submit(new LeaderboardRunnable(LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK, ++previousWeekPage));
		}

		@Override
		public void onTrophiesNextPage() {
			executor.submit(new LeaderboardRunnable(LeaderboardsDialog.enumTAB_COMBINATIONS.TROPHIES, ++trophiesPage));
		}

		@Override
		public void onSecondaryWeekTab() {
			// Both week tabs come here: load the week that is not showing.
			if (leaderboardsDialog.getCurrentTabCombination() == LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK) {
				onWeeklySeriesTab();
				return;
			}
			// Opening the previous week starts its paging from 0 again.
			previousWeekPage = 0;
			executor.submit(new LeaderboardRunnable(LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK, 0));
		}

		@Override
		public void onWeeklySeriesTab() {
			executor.submit(new LeaderboardRunnable(LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK, 0));
		}

		@Override
		public void onTournamentsTab() {
		}

		@Override
		public void onAmazonTab() {
		}

		@Override
		public void onHallOfFameTab() {
			hallOfFamePage = 0;
			executor.submit(new LeaderboardRunnable(LeaderboardsDialog.enumTAB_COMBINATIONS.HALL_OFF_FAME, 0));
		}

		@Override
		public void onTrophiesTab() {
			trophiesPage = 0;
			executor.submit(new LeaderboardRunnable(LeaderboardsDialog.enumTAB_COMBINATIONS.TROPHIES, 0));
		}

		@Override
		public void onDismissRequested() {
			if (leaderboardsDialog != null) {
				leaderboardsDialog.dismiss();
			}
			// Nulled even if already dismissed, so pages still arriving are dropped.
			leaderboardsDialog = null;
		}

		@Override
		public void onUserSelected(long userId) {
			// The profile opens over the leaderboard with the own- or other-profile listener, as
			// showUserProfile chooses.
			showUserProfile(userId);
		}
	};

	/**
	 * One page of one tab; page 0 replaces the tab's list, later pages are added to it.
	 */
	public class LeaderboardRunnable implements Runnable {

		public final LeaderboardsDialog.enumTAB_COMBINATIONS tab;
		public final int page;

		public LeaderboardRunnable(LeaderboardsDialog.enumTAB_COMBINATIONS tab, int page) {
			this.tab = tab;
			this.page = page;
		}

		@Override
		public void run() {
			// The response type depends on the tab: lists for hall of fame and trophies, a
			// LeaderboardResponse for the weeks.
			final Object response;
			switch (tab) {
				case HALL_OFF_FAME:
					response = new GetHallOfFameRequest(accessCode(), page).call().first;
					break;
				case TROPHIES:
					response = new GetTrophiesRequest(accessCode(), page).call().first;
					break;
				case WEEKLY_SERIES_PREVIOUS_WEEK:
					response = new GetLeaderboardRequest(accessCode(), "previous", page).call().first;
					break;
				// This week and any other tab value request the "weekly" board.
				default:
					response = new GetLeaderboardRequest(accessCode(), "weekly", page).call().first;
					break;
			}

			runOnUiThread(() -> {
				// The dialog may have been closed, or the activity finished, while the request
				// ran.
				if (isFinishing() || leaderboardsDialog == null) {
					return;
				}
				if (response == null) {
					showNetworkErrorDialogRunnable.run();
					return;
				}
				switch (tab) {
					case HALL_OFF_FAME:
						if (page == 0) {
							leaderboardsDialog.setHallOfFameResponse((List) response);
						}
						else {
							leaderboardsDialog.addHallOfFameResponse((List) response);
						}
						break;
					case TROPHIES:
						if (page == 0) {
							leaderboardsDialog.setTrophiesResponse((List) response);
						}
						else {
							leaderboardsDialog.addTrophiesResponse((List) response);
						}
						break;
					case WEEKLY_SERIES_PREVIOUS_WEEK:
						if (page == 0) {
							leaderboardsDialog.setPreviousWeekLeaderboardResponse((LeaderboardResponse) response);
						}
						else {
							leaderboardsDialog.addPreviousWeekLeaderboardResponse((LeaderboardResponse) response);
						}
						break;
					default:
						// This week's board is always replaced, never appended, whatever the page.
						leaderboardsDialog.setThisWeekLeaderboardResponse((LeaderboardResponse) response, false);
						break;
				}
			});
		}
	}

	/**
	 * The online friends list: one row per friend; a tap hands the friend to the interface.
	 */
	public static class OnlineFriendsPanel {

		public final LinearLayout list;
		public OnlineFriendsPanelInterface onlineFriendsPanelInterface;

		public OnlineFriendsPanel(LinearLayout list) {
			this.list = list;
		}

		public void setOnlineFriendsPanelInterface(OnlineFriendsPanelInterface onlineFriendsPanelInterface) {
			this.onlineFriendsPanelInterface = onlineFriendsPanelInterface;
		}

		public void update(List<OnlineUser> onlineUsers) {
			// Every call rebuilds the list from scratch; an empty list leaves it empty.
			list.removeAllViews();
			for (final OnlineUser onlineUser : onlineUsers) {
				TextView row = new TextView(list.getContext());
				// Each row shows the name, two spaces, then the compact minimum and maximum bet
				// separated by a slash.
				row.setText(onlineUser.getShowName() + "  " + FormatMoney.formatCompact(onlineUser.minBet) + "/" + FormatMoney.formatCompact(onlineUser.maxBet));
				row.setBackgroundResource(R.drawable.main_menu_friends_row_holster);
				row.setOnClickListener(v -> {
					// The interface is read at tap time, so one set after the rows were built
					// still gets the taps; without one the tap is ignored.
					if (onlineFriendsPanelInterface != null) {
						onlineFriendsPanelInterface.onOnlineUserClicked(onlineUser);
					}
				});
				list.addView(row);
			}
		}
	}
}
