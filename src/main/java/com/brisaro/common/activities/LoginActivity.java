/*
 * Runs the login screen: it resolves a device identifier, asks the server which accounts belong to
 * that identifier, and then either logs in automatically or shows a menu of Facebook, Abzorba and
 * guest login buttons. UDID resolution starts on a plain thread from onResume, through initUdid
 * and checkPhoneStatePermission, and ends by submitting spyAccountsRunnable. Every server call
 * runs as a Runnable on the inherited executor, blocks on call(), and hands its result back with
 * runOnUiThread after an isFinishing check. A successful login stores the LoginResponse and access
 * code in CommonApplication and replaces this task with the lobby activity. The lookup flags, the
 * static CommonApplication.ready flag and the static Constants.UDID and Constants.REST_SERVER are
 * shared between these steps.
 */
package com.brisaro.common.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.interfaces.FacebookSDKWrapperListener;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbzorbaLoginRequest;
import com.brisaro.common.platform.requests.AbzorbaRecoverPasswordRequest;
import com.brisaro.common.platform.requests.AbzorbaSignupRequest;
import com.brisaro.common.platform.requests.FacebookLoginRequest;
import com.brisaro.common.platform.requests.GuestLoginRequest;
import com.brisaro.common.platform.requests.SpyAccountsRequest;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralResponse.GeneralResponseCode;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.LoginResponse.LoginResponseCode;
import com.brisaro.common.platform.responses.SpyAccountsResponse;
import com.brisaro.common.platform.responses.SpyAccountsResponse.SpyAccountsResponseCode;
import com.brisaro.common.platform.validators.EmailValidator;
import com.brisaro.common.platform.validators.PasswordValidator;
import com.brisaro.common.platform.validators.UserNameValidator;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.FacebookSDKWrapper;
import com.brisaro.common.util.Log;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.AccessToken;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class LoginActivity extends BaseActivity
{
	public static final String TAG = LoginActivity.class.getName();
	public ImageView backgroundImage;
	public Button facebookLoginButton;
	public Button abzorbaLoginButton;
	public Button guestLoginButton;
	public MyTextView playOfflineButton;
	public LinearLayout stagingPanel;
	public ViewAnimator contentAnimator;
	public GeneralMessageDialog leaveAppDialog;

	/**
	 * Set from the accounts lookup (is_facebook == 1); together with the next two flags it decides
	 * which login buttons appear and whether the Abzorba button opens the login form or the
	 * sign-up form.
	 */
	public boolean facebookAccountLinked;

	public boolean abzorbaAccountLinked;

	/**
	 * Besides picking buttons, this flag makes showExitDialogOrFinish offer the leave-application
	 * dialog rather than quitting at once.
	 */
	public boolean guestAccount;

	/**
	 * When true and CommonApplication.ready is false, the lookup skips the button logic and goes
	 * straight to guest login.
	 */
	public boolean newUser;

	/**
	 * Written on the UI thread in onRequestPermissionsResult and read by initUdid on the
	 * background thread started in onResume, hence volatile.
	 */
	private volatile boolean phoneStatePermissionDenied;

	/**
	 * Opens any app that handles ACTION_SEND, with a subject holding app name, API version, game
	 * ids, platform, OS version and device model, so a report carries its build context.
	 */
	public void SendFeedback()
	{
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.setType("text/html");
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - Version: " + Constants.API_VERSION_NUMBER + " - Game Id: " + Constants.GAME_ID.getId() + " - Game Sub Id: " + Constants.GAME_SUB_ID.getId() + " - Platform Id: " + Constants.PLATFORM.getId() + " - Android Ver: " + Constants.OS_VERSION + " - Device: " + Constants.DEVICE_MODEL);
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@feedback.example" });
		// If no installed app handles the intent, the ActivityNotFoundException is only logged and
		// the user sees nothing.
		try
		{
			startActivity(i);
		}
		catch (ActivityNotFoundException e)
		{
			Log.logErrorWithThrowable(TAG, "SendFeedback: ", e);
		}
	}

	/**
	 * Passes every result to the Facebook wrapper, which is how a finished Facebook login reaches
	 * facebookListener.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		FacebookSDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back moves one level up: the login and sign-up forms return to the menu, the password
	 * reminder returns to the login form, and the menu or empty screen goes to the exit path.
	 */
	@Override
	public void onBackPressed()
	{
		Log.logInfo(TAG, "onBackPressed: " + contentAnimator.getDisplayedChild());
		// The animator's child index is mapped straight to DisplayedChild by ordinal, so the enum
		// order must match the order of the children in the layout.
		switch (DisplayedChild.values()[contentAnimator.getDisplayedChild()])
		{
			case ABZORBA_LOGIN:
			{
				showChild(DisplayedChild.MENU);
				break;
			}
			case ABZORBA_SIGN_UP:
			{
				showChild(DisplayedChild.MENU);
				break;
			}
			case REMIND_PASSWORD:
			{
				showChild(DisplayedChild.ABZORBA_LOGIN);
				break;
			}
			case EMPTY:
			case MENU:
			{
				showExitDialogOrFinish();
				break;
			}
			default:
			{
				break;
			}
		}
	}

	/**
	 * Order matters here: the current-activity reference and the onPrepareUi hook come before the
	 * layout is set, and views are looked up only after setContentView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Trace myTrace = FirebasePerformance.startTrace("onCreate_LoginActivity");

		super.onCreate(savedInstanceState);
		Log.logInfo(TAG, "LoginActivity onCreate!");
		setIsFlowActivity(false);

		// A WeakReference so the application object does not keep this activity alive; onDestroy
		// clears it again.
		CommonApplication.getInstance().setCurrentActivity(new WeakReference<Activity>(this));

		onPrepareUi();

		setContentView(R.layout.login_screen_layout);
		// Paired with unregisterListener in onDestroy; the listener touches facebookLoginButton,
		// which initViews assigns just after.
		FacebookSDKWrapper.getInstance().registerListener(this, facebookListener);

		initViews();
		myTrace.stop();
	}

	@Override
	public void onDestroy()
	{
		Log.logInfo(TAG, "onDestroy()");
		super.onDestroy();

		// Hiding and cancelling the dialog before dropping the reference keeps it from outliving
		// its activity window.
		if (leaveAppDialog != null)
		{
			leaveAppDialog.hide();
			leaveAppDialog.cancel();
			leaveAppDialog = null;
		}
		CommonApplication.getInstance().setCurrentActivity(null);
		FacebookSDKWrapper.getInstance().unregisterListener(facebookListener);
	}

	/**
	 * Handles only request code 11225; all other codes go straight to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// 11225 is the request code used for READ_PHONE_STATE
		if (requestCode == 11225)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				Log.logErrorWithTag(TAG, "Permission Granted");
				// Passing false means a permission that still is not usable never prompts again;
				// on true, CommonApplication.initUdid has already run, so views are rebuilt and
				// the accounts lookup starts.
				if (checkPhoneStatePermission(false))
				{
					initViews();
					executor.submit(spyAccountsRunnable);
				}
			}
			else
			{
				Log.logErrorWithTag(TAG, "Permission Denied");
				// initUdid reads this flag to skip the prompt once, so the resume that follows a
				// denial does not ask again at once.
				phoneStatePermissionDenied = true;
				CommonApplication.getInstance().showToast("You need to accept required permissions to proceed to log in." , true);
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Each resume starts a new thread that resolves the UDID, so returning to this screen can
	 * trigger a fresh accounts lookup.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		Log.logInfo(TAG, "LoginActivity onStart!");
		updateDebugPanel();

		new Thread()
		{
			@Override
			public void run()
			{
				// Wait up to ten times 500 ms for the HTTP client before resolving the UDID
				int counter = 0;
				while ((CommonApplication.getInstance().getHttpClient() == null) && counter < 10)
				{
					try
					{
						sleep(500);
						counter++;
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}

				// initUdid runs even if the HTTP client is still null after the roughly five
				// seconds of waiting.
				initUdid();
				// UI work must go back to the main thread; the panel is redrawn so it shows the
				// UDID that may just have been set.
				runOnUiThread(() -> updateDebugPanel());
			}
		}.start();
	}

	/**
	 * Receives Facebook login outcomes started by startFacebookLogin.
	 */
	public FacebookSDKWrapperListener facebookListener = new FacebookSDKWrapperListener()
	{

		@Override
		public void onCurrentAccessTokenChanged(AccessToken fbToken)
		{
			Log.logDebug(TAG, "onCurrentAccessTokenChanged");
			// A live token goes to the server login. A null or expired token shows a toast, sets
			// CommonApplication.ready and reruns the lookup, so the menu is shown instead of
			// another automatic Facebook login.
			if (fbToken != null && !fbToken.isExpired())
			{
				executor.submit(facebookLoginRunnable);
			}
			else
			{
				CommonApplication.getInstance().showToast("Facebook login error, please try again later!", true);
				CommonApplication.ready = true;
				executor.submit(spyAccountsRunnable);
			}
		}

		@Override
		public void onError()
		{
			// Re-enables the button that startFacebookLogin disabled, so the user can try again.
			if (!facebookLoginButton.isEnabled())
			{
				facebookLoginButton.setEnabled(true);
			}

		}
	};

	public final OnClickListener facebookLoginClick = view -> startFacebookLogin();

	public final OnClickListener abzorbaLoginClick = view -> openAbzorbaLoginOrSignUp();

	/**
	 * Disables the guest button and shows progress at once on the UI thread; guestLoginRunnable
	 * re-enables the button only on failure.
	 */
	public final OnClickListener guestLoginClick = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			guestLoginButton.setEnabled(false);
			showProgressRunnable.run();
			executor.submit(guestLoginRunnable);
		}
	};
	public final OnClickListener playOfflineClick = view -> onPlayOffline();

	public LinearLayout facebookButtonLayout;
	public Button autoLoginButton;
	public TextView facebookNotifText;

	public EditText loginUsernameField;
	public EditText loginPasswordField;
	public MyButton loginButton;
	public MyButton moveToSignUpButton;
	public MyButton remindPasswordButton;

	public EditText signUpUsernameField;
	public EditText signUpPasswordField;
	public EditText signUpConfirmPasswordField;
	public EditText signUpEmailField;
	public MyButton signUpButton;
	public MyButton alreadySignedUpButton;

	public EditText forgotPasswordEmailField;
	public MyButton forgotPasswordSendButton;

	public OnClickListener signUpClick = view -> showChild(DisplayedChild.ABZORBA_SIGN_UP);
	public OnClickListener remindPasswordClick = view -> showChild(DisplayedChild.REMIND_PASSWORD);

	public MyTextView copyrightText;
	public Button devServerButton;
	public Button releaseServerButton;

	public Button disasterRecoveryServerButton;

	public Button localServerButton;
	public Button clearPrefsButton;
	public TextView stagingInfoText;
	public TextView stagingServerText;
	/**
	 * Username is checked before password; the first failing check shows a dialog with a title and
	 * description, and no request is sent.
	 */
	public OnClickListener loginClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (UserNameValidator.isValid(loginUsernameField.getText().toString()))
			{
				if (PasswordValidator.isValid(loginPasswordField.getText().toString()))
				{
					// Disabled while the request runs; abzorbaLoginRunnable re-enables it on failure.
					loginButton.setEnabled(false);
					executor.submit(abzorbaLoginRunnable);
				}
				else
				{
					messageDialog.showMessage(R.string.invalid_password, R.string.password_description);
				}
			}
			else
			{
				messageDialog.showMessage(R.string.invalid_username, R.string.username_description);
			}
		}
	};

	/**
	 * Runs four checks in order (username, password, matching confirmation, e-mail); only when all
	 * pass is signUpRunnable submitted, and the first failure shows its message alone.
	 */
	public OnClickListener signUpSubmitClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (UserNameValidator.isValid(signUpUsernameField.getText().toString()))
			{
				if (PasswordValidator.isValid(signUpPasswordField.getText().toString()))
				{
					if (signUpPasswordField.getText().toString().equals(signUpConfirmPasswordField.getText().toString()))
					{
						if (EmailValidator.isValid(signUpEmailField.getText().toString()))
						{
							executor.submit(signUpRunnable);
						}
						else
						{
							messageDialog.showMessage(R.string.invalid_email);
						}
					}
					else
					{
						messageDialog.showMessage(R.string.passwords_dont_match);
					}
				}
				else
				{
					messageDialog.showMessage(R.string.invalid_password);
				}
			}
			else
			{
				messageDialog.showMessage(R.string.invalid_username);
			}
		}
	};

	public OnClickListener alreadySignedUpClick = view -> showChild(DisplayedChild.ABZORBA_LOGIN);

	/**
	 * Only a valid e-mail address starts the password-recovery request.
	 */
	public OnClickListener sendPasswordClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (EmailValidator.isValid(forgotPasswordEmailField.getText().toString()))
			{
				executor.submit(recoverPasswordRunnable);
			}
			else
			{
				messageDialog.showMessage(R.string.invalid_email);
			}
		}
	};

	/**
	 * Called directly on the UI thread and through runOnUiThread from the worker runnables; the
	 * isFinishing guard skips dialog calls once the activity is closing.
	 */
	public Runnable showProgressRunnable = () -> {
		if (progressDialog != null && !isFinishing())
		{
			progressDialog.show();
		}
	};

	public Runnable hideProgressRunnable = () -> {
		if (progressDialog != null && !isFinishing())
		{
			progressDialog.dismiss();
		}
	};

	/**
	 * The accounts lookup. It runs on an executor thread, blocks on the request, and then decides
	 * on the UI thread whether to log in automatically or which buttons to show.
	 */
	public Runnable spyAccountsRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			if (isFinishing())
			{
				return;
			}

			// Records this runnable in retryRunnable, as every request runnable here does before
			// its call.
			retryRunnable = this;
			runOnUiThread(showProgressRunnable);
			Log.logInfo(TAG, "run: SpyAccountsRequest" + System.currentTimeMillis());
			// A null UDID still sends the request; only an analytics event marks it.
			if (Constants.UDID == null)
			{
				Answers.getInstance().logCustom(new CustomEvent("LA.SpyAcountsRequest_EmptyUDID"));
			}
			// call() blocks this thread; first is the parsed response, or null when no response
			// came, which leads to the network error dialog.
			Pair<SpyAccountsResponse, ?> spyAccountsFailSuccessContainer = new SpyAccountsRequest().call();

			runOnUiThread(() -> {
				if (isFinishing())
				{
					return;
				}
				if (spyAccountsFailSuccessContainer.first != null && SpyAccountsResponseCode.valueOf(spyAccountsFailSuccessContainer.first.code) == SpyAccountsResponseCode.SUCCESS)
				{
					hideProgressRunnable.run();
					// isAmazonBuild() together with the server's androidMigrated flag is saved as
					// a preference for later runs.
					if (CommonApplication.getInstance().isAmazonBuild() && spyAccountsFailSuccessContainer.first.androidMigrated) {
						CommonApplication.getInstance().saveBooleanPreference(getString(R.string.android_udid_to_aid_migrated), true);
					}

					facebookAccountLinked = spyAccountsFailSuccessContainer.first.is_facebook == 1;
					abzorbaAccountLinked = spyAccountsFailSuccessContainer.first.is_abzorba == 1;
					guestAccount = spyAccountsFailSuccessContainer.first.is_guest == 1;
					newUser = spyAccountsFailSuccessContainer.first.is_new_user == 1;

					// Known existing accounts (or a forced retry) show the menu; otherwise log in as guest
					if ((!newUser && (facebookAccountLinked || abzorbaAccountLinked || guestAccount)) || CommonApplication.ready)
					{

						// Example: an existing user with only Facebook linked and ready false
						// shows the Facebook button and starts Facebook login. Only guest linked
						// logs in as guest with no buttons. Nothing linked and ready true shows
						// all three buttons. Any other mix shows one button per linked account. In
						// debug-logging builds each automatic login also needs the
						// staging_autologin preference, which defaults to true.
						if (facebookAccountLinked && !abzorbaAccountLinked && !guestAccount && !CommonApplication.ready)
						{
							facebookButtonLayout.setVisibility(View.VISIBLE);
							if (CommonApplication.getInstance().debugLogging)
							{
								if (CommonApplication.getInstance().getBooleanPreference(R.string.staging_autologin, true))
								{
									startFacebookLogin();
								}
							}
							else
							{
								startFacebookLogin();
							}
						}
						else if (guestAccount && !facebookAccountLinked && !abzorbaAccountLinked && !CommonApplication.ready)
						{
							if (CommonApplication.getInstance().debugLogging)
							{
								if (CommonApplication.getInstance().getBooleanPreference(R.string.staging_autologin, true))
								{
									executor.submit(guestLoginRunnable);
								}
							}
							else
							{
								executor.submit(guestLoginRunnable);
							}
						}
						else if (!facebookAccountLinked && !abzorbaAccountLinked && !guestAccount && CommonApplication.ready)
						{
							facebookButtonLayout.setVisibility(View.VISIBLE);
							abzorbaLoginButton.setVisibility(View.VISIBLE);
							guestLoginButton.setVisibility(View.VISIBLE);
						}
						else
						{
							facebookButtonLayout.setVisibility(facebookAccountLinked ? View.VISIBLE : View.GONE);
							abzorbaLoginButton.setVisibility(abzorbaAccountLinked ? View.VISIBLE : View.GONE);
							guestLoginButton.setVisibility(guestAccount ? View.VISIBLE : View.GONE);
						}
					}
					else
					{
						if (CommonApplication.getInstance().debugLogging)
						{
							if (CommonApplication.getInstance().getBooleanPreference(R.string.staging_autologin, true))
							{
								executor.submit(guestLoginRunnable);
							}
						}
						else
						{
							executor.submit(guestLoginRunnable);
						}
					}

					// Guarantees at least one way in: when every login button is hidden (for
					// example, after an automatic guest login), the guest button is shown.
					if (guestLoginButton.getVisibility() == View.GONE && facebookButtonLayout.getVisibility() == View.GONE && abzorbaLoginButton.getVisibility() == View.GONE)
					{
						guestLoginButton.setVisibility(View.VISIBLE);
					}

					// ready is reset so a forced menu from a failed Facebook token applies to one
					// lookup only.
					CommonApplication.ready = false;
					showChild(DisplayedChild.MENU);
				}
				else
				{
					// The analytics event name carries the response code, or "nullResponse", so
					// different failures can be told apart.
					Answers.getInstance().logCustom(new CustomEvent("LA.SpyAcountsRequest_NotSUCCESS" + (spyAccountsFailSuccessContainer.first == null ? "nullResponse" : spyAccountsFailSuccessContainer.first.code)));
					hideProgressRunnable.run();
					if (Crashlytics.getInstance() != null)
					{
						Crashlytics.log("SpyAccountFail-" + (spyAccountsFailSuccessContainer.first == null ? "null" : spyAccountsFailSuccessContainer.first.code));
					}
					if (spyAccountsFailSuccessContainer.first == null)
					{
						showNetworkErrorDialogRunnable.run();
						Log.logErrorWithTag(TAG, "onSpyAccountFail");
					}
					else
					{
						switch (LoginResponse.LoginResponseCode.valueOf(spyAccountsFailSuccessContainer.first.code))
						{
							case WRONG_PASSWORD:
								messageDialog.showMessage(R.string.wrong_password);
								break;
							case WRONG_USERNAME:
								messageDialog.showMessage(R.string.wrong_username);
								break;
							default:
								break;
						}
					}
				}
			});
		}
	};

	/**
	 * Exchanges the current Facebook access token for a game login.
	 */
	public Runnable facebookLoginRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			if (isFinishing())
			{
				return;
			}

			retryRunnable = this;
			runOnUiThread(showProgressRunnable);
			Log.logInfo(TAG, "run: FacebookLoginRequest timestamp: " + System.currentTimeMillis());
			// The token is read when this runs, after onCurrentAccessTokenChanged has seen a live
			// token.
			Pair<LoginResponse, ?> loginFailSuccessContainer = new FacebookLoginRequest(FacebookSDKWrapper.getInstance().getAccessToken()).call();
			if (loginFailSuccessContainer.first != null && LoginResponseCode.valueOf(loginFailSuccessContainer.first.code) == LoginResponseCode.SUCCESS)
			{
				// On success the response and access code are stored on this worker thread, before
				// the hop to the UI thread that opens the lobby.
				CommonApplication.getInstance().setLoginResponse(loginFailSuccessContainer.first);
				CommonApplication.getInstance().saveStringPreference(getString(R.string.access_code_preference_key), loginFailSuccessContainer.first.access_code);
				AnalyticsUtils.setSegmentId(loginFailSuccessContainer.first.segmentId);
				runOnUiThread(() ->
				{
					if (isFinishing()) {
						return;
					}
					hideProgressRunnable.run();
					startMainMenu();
				});
			}
			else
			{
				if (loginFailSuccessContainer.first == null)
				{
					runOnUiThread(() ->
					{
						if (isFinishing()) {
							return;
						}
						hideProgressRunnable.run();
						showNetworkErrorDialogRunnable.run();
					});
				}
				else
				{
					// An invalid-token reply logs out of Facebook on this thread, before the
					// message is shown, so the next attempt asks Facebook for a new token.
					if(LoginResponseCode.valueOf(loginFailSuccessContainer.first.code)==LoginResponseCode.FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID){
						FacebookSDKWrapper.getInstance().logout();
					}
					runOnUiThread(() ->
					{
						if (isFinishing()) {
							return;
						}
						hideProgressRunnable.run();
						switch (LoginResponseCode.valueOf(loginFailSuccessContainer.first.code))
						{

							case FACEBOOK_LOGIN_CURRENTLY_UNAVAILABLE:
								messageDialog.showMessage(R.string.facebook_currently_unavailable);
								break;
							case FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID:
								messageDialog.showMessage(R.string.facebook_session_has_expired_plz_try_again);
								break;
							default:
								break;
						}
					});
				}
				// Whatever the failure, the Facebook button is enabled again.
				runOnUiThread(() ->
				{
					if (!facebookLoginButton.isEnabled())
					{
						facebookLoginButton.setEnabled(true);
					}
				});
			}
		}
	};

	/**
	 * Logs in with the username and password typed into the Abzorba login form.
	 */
	public Runnable abzorbaLoginRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (isFinishing())
			{
				return;
			}

			retryRunnable = this;
			runOnUiThread(showProgressRunnable);

			// Field text is read when the runnable runs, not when the button was clicked.
			Pair<LoginResponse, ?> loginFailSuccessContainer = new AbzorbaLoginRequest(loginUsernameField.getText().toString(), loginPasswordField.getText().toString()).call();
			runOnUiThread(() ->
			{
				if (isFinishing())
				{
					return;
				}
				// Success stores the response, access code and segment id and opens the lobby;
				// failure re-enables the login button and shows a network error or a wrong
				// username or password message.
				if (loginFailSuccessContainer.first != null && LoginResponseCode.valueOf(loginFailSuccessContainer.first.code) == LoginResponseCode.SUCCESS)
				{
					CommonApplication.getInstance().setLoginResponse(loginFailSuccessContainer.first);
					CommonApplication.getInstance().saveStringPreference(getString(R.string.access_code_preference_key), loginFailSuccessContainer.first.access_code);
					AnalyticsUtils.setSegmentId(loginFailSuccessContainer.first.segmentId);
					hideProgressRunnable.run();
					startMainMenu();
				}
				else
				{
					if (!loginButton.isEnabled())
					{
						loginButton.setEnabled(true);
					}
					hideProgressRunnable.run();
					if (loginFailSuccessContainer.first == null)
					{
						showNetworkErrorDialogRunnable.run();
					}
					else
					{
						switch (LoginResponseCode.valueOf(loginFailSuccessContainer.first.code))
						{
							case WRONG_PASSWORD:
								messageDialog.showMessage(R.string.wrong_password);
								break;
							case WRONG_USERNAME:
								messageDialog.showMessage(R.string.wrong_username);
								break;
							default:
								break;
						}
					}
				}
			});
		}
	};

	/**
	 * Creates an Abzorba account from the sign-up form; on success the returned LoginResponse is
	 * stored like a login and the lobby opens.
	 */
	public Runnable signUpRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (isFinishing())
			{
				return;
			}

			retryRunnable = this;
			runOnUiThread(showProgressRunnable);
			Pair<LoginResponse, ?> loginFailSuccessContainer = new AbzorbaSignupRequest(signUpUsernameField.getText().toString(), signUpPasswordField.getText().toString(), signUpEmailField.getText().toString()).call();
			runOnUiThread(() ->
			{
				if (isFinishing())
				{
					return;
				}
				if (loginFailSuccessContainer.first != null && LoginResponseCode.valueOf(loginFailSuccessContainer.first.code) == LoginResponseCode.SUCCESS)
				{
					CommonApplication.getInstance().setLoginResponse(loginFailSuccessContainer.first);
					CommonApplication.getInstance().saveStringPreference(getString(R.string.access_code_preference_key), loginFailSuccessContainer.first.access_code);
					hideProgressRunnable.run();
					startMainMenu();
				}
				else
				{
					hideProgressRunnable.run();
					if (loginFailSuccessContainer.first == null)
					{
						showNetworkErrorDialogRunnable.run();
					}
					else
					{
						// Known refusals (device already registered, username taken, e-mail taken)
						// each get their own message; other codes only hide the progress dialog.
						switch (LoginResponseCode.valueOf(loginFailSuccessContainer.first.code))
						{
							case UDID_IS_ALREADY_REGISTERED:
								messageDialog.showMessage(R.string.device_already_registered);
								break;
							case USERNAME_EXISTS:
								messageDialog.showMessage(R.string.username_exists, R.string.try_other_username);
								break;
							case EMAIL_EXISTS:
								messageDialog.showMessage(R.string.email_exists, R.string.try_another_email);
								break;
							default:
								break;
						}
					}
				}
			});
		}
	};

	/**
	 * Asks the server to mail the password for the typed address; success returns to the menu
	 * before showing the confirmation, so back does not reopen the form.
	 */
	public Runnable recoverPasswordRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (isFinishing())
			{
				return;
			}

			retryRunnable = this;
			runOnUiThread(showProgressRunnable);
			Pair<GeneralResponse, ?> generalFailSuccessContainer = new AbzorbaRecoverPasswordRequest(forgotPasswordEmailField.getText().toString()).call();
			runOnUiThread(() ->
			{
				if (isFinishing())
				{
					return;
				}
				if (generalFailSuccessContainer.first != null && GeneralResponseCode.valueOf(generalFailSuccessContainer.first.code) == GeneralResponseCode.SUCCESS)
				{
					hideProgressRunnable.run();
					showChild(DisplayedChild.MENU);
					messageDialog.showMessage(R.string.success, R.string.your_password_has_been_sent_to_your_mailbox);

				}
				else
				{
					hideProgressRunnable.run();
					if (generalFailSuccessContainer.first == null)
					{
						showNetworkErrorDialogRunnable.run();
					}
					else
					{
						switch (GeneralResponseCode.valueOf(generalFailSuccessContainer.first.code))
						{
							case EMAIL_DOESNT_EXIST:
								messageDialog.showMessage(R.string.email_does_not_exist);
								break;
							default:
								break;
						}
					}
				}
			});
		}
	};

	/**
	 * Logs in as guest with no user input; started by the guest button, the leave-application
	 * dialog or the lookup's automatic paths.
	 */
	public Runnable guestLoginRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (isFinishing())
			{
				return;
			}

			retryRunnable = this;
			runOnUiThread(showProgressRunnable);
			Pair<LoginResponse, ?> loginFailSuccessContainer = new GuestLoginRequest().call();
			runOnUiThread(() ->
			{
				if (isFinishing())
				{
					return;
				}
				if (loginFailSuccessContainer.first != null && LoginResponseCode.valueOf(loginFailSuccessContainer.first.code) == LoginResponseCode.SUCCESS)
				{
					CommonApplication.getInstance().setLoginResponse(loginFailSuccessContainer.first);
					CommonApplication.getInstance().saveStringPreference(getString(R.string.access_code_preference_key), loginFailSuccessContainer.first.access_code);
					AnalyticsUtils.setSegmentId(loginFailSuccessContainer.first.segmentId);
					hideProgressRunnable.run();
					startMainMenu();
				}
				else
				{
					// Only failure re-enables the guest button; on success the activity is
					// finishing anyway.
					if (!guestLoginButton.isEnabled())
					{
						guestLoginButton.setEnabled(true);
					}
					hideProgressRunnable.run();
					if (loginFailSuccessContainer.first == null)
					{
						showNetworkErrorDialogRunnable.run();
					}
					else
					{
						switch (LoginResponseCode.valueOf(loginFailSuccessContainer.first.code))
						{
							default:
								break;
						}
					}
				}
			});
		}
	};

	/**
	 * Disables the Facebook button until an outcome arrives. Success reaches facebookListener
	 * through onActivityResult, and onError or a failed server login enables it again.
	 */
	public final void startFacebookLogin()
	{
		facebookLoginButton.setEnabled(false);
		FacebookSDKWrapper.getInstance().login();
	}

	/**
	 * Closes this screen and opens the lobby class that CommonApplication provides.
	 */
	public final void startMainMenu()
	{
		Log.logInfo(TAG, "finishLoginStartMainMenuActivity()");
		// Uses the strongest finish each API level offers: removes the whole task from 21,
		// finishes the affinity from 16, else finishes only this activity.
		if (android.os.Build.VERSION.SDK_INT >= 21)
		{
			finishAndRemoveTask();
		}
		else
		{
			if (android.os.Build.VERSION.SDK_INT >= 16)
			{
				finishAffinity();
			}
			else
			{
				finish();
			}
		}
		Intent startMyBaseGameActivity = new Intent(getApplicationContext(), CommonApplication.getLobbyActivityClass());
		// NEW_TASK is needed because the lobby is started from the application context after this
		// task has been asked to finish.
		startMyBaseGameActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// A notification's pending action (DeepLinkHelperActivity's extras) goes on to the lobby.
		startMyBaseGameActivity.putExtras(getIntent());
		startActivity(startMyBaseGameActivity);
	}

	/**
	 * Guests get the leave-application dialog while the preference (default true) allows it;
	 * everyone else quits through finishLogin.
	 */
	public final void showExitDialogOrFinish()
	{
		if (guestAccount && CommonApplication.getInstance().getAppPreferences().getBoolean(getString(R.string.login_screen_extra_login_dialog_preference_key), true))
		{
			leaveAppDialog.show();
		}
		else
		{
			finishLogin();
		}
	}

	/**
	 * Runtime permission requests exist only from API 23 (M); below that nothing is asked. The
	 * answer arrives in onRequestPermissionsResult with the same code 11225.
	 */
	public void requestPhoneStatePermission()
	{
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Log.logWarning(TAG, "Current app does not have READ_PHONE_STATE permission");
			requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 11225);
		}
	}

	/**
	 * Looks up every view and wires the listeners. It runs from onCreate and again after the
	 * phone-state permission is granted, so a fresh leaveAppDialog is built each time.
	 */
	public final void initViews()
	{
		stagingPanel = findViewById(R.id.stagingParent);
		stagingPanel.setVisibility(View.GONE);
		updateDebugPanel();

		copyrightText = findViewById(R.id.copyright);
		copyrightText.setText(getString(R.string.copyright).replace("$1", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

		facebookNotifText = findViewById(R.id.facebookNotifTxt);
		facebookNotifText.setTypeface(CommonApplication.getInstance().getRegularFont());

		backgroundImage = findViewById(R.id.loginScreenBackImageView);
		contentAnimator = findViewById(R.id.loginViewAnimator);
		facebookButtonLayout = findViewById(R.id.loginWithFacebookButtonLV);
		facebookLoginButton = findViewById(R.id.loginWithFacebookButton);
		abzorbaLoginButton = findViewById(R.id.loginWithAbzorbaButton);
		guestLoginButton = findViewById(R.id.loginAsGuestButton);
		playOfflineButton = findViewById(R.id.PlayOfflineButton);
		playOfflineButton.setPaintFlags(playOfflineButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// Subclasses turn on the play-offline link through isOfflinePlayAvailable; by default it
		// stays hidden.
		playOfflineButton.setVisibility(isOfflinePlayAvailable() ? View.VISIBLE : View.GONE);

		loginUsernameField = findViewById(R.id.abzorbaLoginUsernameField);
		loginPasswordField = findViewById(R.id.abzorbaLoginPasswordField);
		loginButton = findViewById(R.id.abzorbaLoginLoginButton);
		moveToSignUpButton = findViewById(R.id.abzorbaMoveToSignUp);
		remindPasswordButton = findViewById(R.id.abzorbaLoginRemindPassword);

		signUpUsernameField = findViewById(R.id.abzorbaSignUpUsernameField);
		signUpPasswordField = findViewById(R.id.abzorbaSignUpPasswordField);
		signUpConfirmPasswordField = findViewById(R.id.abzorbaSignUpConfirmPasswordField);
		signUpEmailField = findViewById(R.id.abzorbaSignUpEmailField);
		signUpButton = findViewById(R.id.abzorbaSignUpSignUpButton);
		alreadySignedUpButton = findViewById(R.id.abzorbaAlreadySignedUpButton);

		forgotPasswordEmailField = findViewById(R.id.abzorbaForgotPasswordEmailField);
		forgotPasswordSendButton = findViewById(R.id.abzorbaForgotPasswordSendButton);

		facebookLoginButton.setOnClickListener(facebookLoginClick);

		abzorbaLoginButton.setOnClickListener(abzorbaLoginClick);
		guestLoginButton.setOnClickListener(guestLoginClick);
		playOfflineButton.setOnClickListener(playOfflineClick);

		remindPasswordButton.setOnClickListener(remindPasswordClick);
		moveToSignUpButton.setOnClickListener(signUpClick);

		loginButton.setOnClickListener(loginClick);
		signUpButton.setOnClickListener(signUpSubmitClick);

		alreadySignedUpButton.setOnClickListener(alreadySignedUpClick);
		forgotPasswordSendButton.setOnClickListener(sendPasswordClick);
		// The button layouts and labels are parallel arrays; their order gives the listener's
		// index: 0 connect as guest, 1 leave, 2 send feedback.
		leaveAppDialog = new GeneralMessageDialog(this, R.string.login_special_leave_application_title, R.string.login_special_leave_application_body, new int[] { R.layout.general_dialog_black_button,
				R.layout.general_dialog_black_button, R.layout.general_dialog_green_button }, new int[] { R.string.connect_as_guest, R.string.leave, R.string.send_feedback });
		leaveAppDialog.setListener(index -> {
			leaveAppDialog.dismiss();
			switch (index)
			{
				case 0:
					showProgressRunnable.run();
					executor.submit(guestLoginRunnable);
					break;
				case 1:
					finishLogin();
					break;
				case 2:
					SendFeedback();
					break;
				default:
					break;
			}
		});
		// All three login buttons start hidden; the accounts lookup decides which become visible.
		facebookButtonLayout.setVisibility(View.GONE);
		abzorbaLoginButton.setVisibility(View.GONE);
		guestLoginButton.setVisibility(View.GONE);
	}

	/**
	 * Shows the staging panel when debug logging is on, billing is off, or the server is not the
	 * release load balancer, and wires its server, auto-login and clear-preferences buttons.
	 */
	public final void updateDebugPanel()
	{
		try
		{
			if (CommonApplication.getInstance().debugLogging || !CommonApplication.getInstance().billingEnabled || Constants.REST_SERVER != RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER)
			{
				// On the first call from initViews the panel has just been hidden, so this check
				// turns it back on when the condition holds.
				if (stagingPanel != null)
				{
					stagingPanel.setVisibility(View.VISIBLE);
				}
				stagingInfoText = findViewById(R.id.stagingTxt);
				stagingServerText = findViewById(R.id.stagingTxt1);
				stagingInfoText.setTypeface(CommonApplication.getInstance().getRegularFont());
				stagingServerText.setTypeface(CommonApplication.getInstance().getRegularFont());

				stagingInfoText.setText("Api: " + Constants.API_VERSION_NUMBER + " - Ver: " + Constants.GAME_VERSION_NAME + " - Debug: " + (CommonApplication.getInstance().debugLogging ? "Y" : "N") + "\nUDID: " + Constants.UDID + (CommonApplication.getInstance().billingEnabled ? "\nApp Is Signed!" : ""));
				stagingServerText.setText(Constants.REST_SERVER.toMyString());

				devServerButton = findViewById(R.id.stagingBtn0);
				releaseServerButton = findViewById(R.id.stagingBtn1);
				localServerButton = findViewById(R.id.stagingBtn2);

				disasterRecoveryServerButton = findViewById(R.id.stagingBtn3);

				autoLoginButton = findViewById(R.id.stagingAutoLoginBtn);
				clearPrefsButton = findViewById(R.id.stagingClearPrefsBtn);

				// Applies the saved server choice before anything else reads
				// Constants.REST_SERVER.
				refreshServerButtons();

				// Each server button sets the server, saves its id (0 dev, 1 release, 2 local, 3
				// disaster recovery) and reruns the accounts lookup against the new server.
				OnClickListener changeServerClick = new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if (view == devServerButton)
						{
							Constants.REST_SERVER = RestServer.DEVELOPMENT_PLATFORM_SERVER;
							CommonApplication.getInstance().saveIntPreference(getString(R.string.staging_autologin_srvId), 0);

						}
						else if (view == releaseServerButton)
						{
							Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;
							CommonApplication.getInstance().saveIntPreference(getString(R.string.staging_autologin_srvId), 1);

						}
						else if (view == localServerButton)
						{
							Constants.REST_SERVER = RestServer.DEVELOPMENT_PLATFORM_TASOSLOCAL_SERVER;
							CommonApplication.getInstance().saveIntPreference(getString(R.string.staging_autologin_srvId), 2);

						}
						else if (view == disasterRecoveryServerButton)
						{
							Constants.REST_SERVER = RestServer.DISASTER_RECOVERY_SERVER;
							CommonApplication.getInstance().saveIntPreference(getString(R.string.staging_autologin_srvId), 3);

						}

						refreshServerButtons();
						executor.submit(spyAccountsRunnable);
					}
				};
				devServerButton.setOnClickListener(changeServerClick);
				releaseServerButton.setOnClickListener(changeServerClick);
				localServerButton.setOnClickListener(changeServerClick);

				disasterRecoveryServerButton.setOnClickListener(changeServerClick);

				// The auto-login preference defaults to true; the label and background show its
				// state, and the click handler flips it and redraws both.
				autoLoginButton.setText("AutoLogin " + (CommonApplication.getInstance().getBooleanPreference(R.string.staging_autologin, true) ? "On" : "Off"));
				autoLoginButton.setBackgroundResource(CommonApplication.getInstance().getBooleanPreference(R.string.staging_autologin, true) ? R.drawable.common_button_confirm_selector : R.drawable.common_button_selector);
				autoLoginButton.setOnClickListener(view -> {
					CommonApplication.getInstance().saveBooleanPreferenceByRes(R.string.staging_autologin, !CommonApplication.getInstance().getBooleanPreference(R.string.staging_autologin, true));
					autoLoginButton.setText("AutoLogin " + (CommonApplication.getInstance().getBooleanPreference(R.string.staging_autologin, true) ? "On" : "Off"));
					autoLoginButton.setBackgroundResource(CommonApplication.getInstance().getBooleanPreference(R.string.staging_autologin, true) ? R.drawable.common_button_confirm_selector : R.drawable.common_button_selector);
				});

				clearPrefsButton.setBackgroundResource(R.drawable.common_button_selector);
				// commit() writes the cleared preferences at once, before finishLogin ends the
				// process.
				clearPrefsButton.setOnClickListener(view -> {

					CommonApplication.getInstance().getAppPreferences().edit().clear().commit();
					finishLogin();
				});
				// A long press hides the panel with INVISIBLE, which keeps its layout space.
				stagingPanel.setOnLongClickListener(view -> {
					stagingPanel.setVisibility(View.INVISIBLE);
					return true;
				});
			}
		}
		catch (Exception e)
		{
			Log.logErrorWithThrowable(TAG, "updDebugingPanel: ", e);
		}
	}

	/**
	 * Makes Constants.REST_SERVER follow the saved server id and marks the matching button as
	 * selected.
	 */
	public final void refreshServerButtons()
	{
		// Example: a fresh install has no saved id, so it reads 0 and the server becomes the
		// development server whenever the panel is shown; an id outside 0 to 3 leaves the current
		// server unchanged.
		int _selectedServerID = CommonApplication.getInstance().getAppPreferences().getInt(CommonApplication.getInstance().getString(R.string.staging_autologin_srvId), 0);
		if (_selectedServerID == 0)
		{
			Constants.REST_SERVER = RestServer.DEVELOPMENT_PLATFORM_SERVER;
		}
		else if (_selectedServerID == 1)
		{
			Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;
		}
		else if (_selectedServerID == 2)
		{
			Constants.REST_SERVER = RestServer.DEVELOPMENT_PLATFORM_TASOSLOCAL_SERVER;

		}
		else if (_selectedServerID == 3)
		{
			Constants.REST_SERVER = RestServer.DISASTER_RECOVERY_SERVER;

		}

		stagingServerText.setText(Constants.REST_SERVER.toMyString());
		// Every button is reset to the plain background first, so at most one stays highlighted.
		devServerButton.setBackgroundResource(R.drawable.common_button_selector);
		releaseServerButton.setBackgroundResource(R.drawable.common_button_selector);
		localServerButton.setBackgroundResource(R.drawable.common_button_selector);
		disasterRecoveryServerButton.setBackgroundResource(R.drawable.common_button_selector);

		if (Constants.REST_SERVER == RestServer.DEVELOPMENT_PLATFORM_SERVER)
		{
			devServerButton.setBackgroundResource(R.drawable.common_button_confirm_selector);
		}
		else if (Constants.REST_SERVER == RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER)
		{
			releaseServerButton.setBackgroundResource(R.drawable.common_button_confirm_selector);

		}
		else if (Constants.REST_SERVER == RestServer.DEVELOPMENT_PLATFORM_TASOSLOCAL_SERVER)
		{
			localServerButton.setBackgroundResource(R.drawable.common_button_confirm_selector);

		}
		else if (Constants.REST_SERVER == RestServer.DISASTER_RECOVERY_SERVER)
		{
			disasterRecoveryServerButton.setBackgroundResource(R.drawable.common_button_confirm_selector);

		}

	}

	public final void showChild(DisplayedChild displayedChild)
	{
		switch (displayedChild)
		{
			case ABZORBA_LOGIN:
				copyrightText.setVisibility(View.GONE);
				backgroundImage.setImageResource(R.drawable.plain_back);
				break;
			case ABZORBA_SIGN_UP:
				copyrightText.setVisibility(View.GONE);
				backgroundImage.setImageResource(R.drawable.plain_back);
				break;
			case REMIND_PASSWORD:
				copyrightText.setVisibility(View.GONE);
				backgroundImage.setImageResource(R.drawable.plain_back);
				break;
			case EMPTY:
				copyrightText.setVisibility(View.VISIBLE);
				backgroundImage.setImageResource(R.drawable.login_screen);
				break;
			case MENU:
				copyrightText.setVisibility(View.VISIBLE);
				backgroundImage.setImageResource(R.drawable.login_screen);
				break;
			default:
				break;
		}
		contentAnimator.setDisplayedChild(displayedChild.ordinal());
	}

	/**
	 * Order is the child order in the login ViewAnimator: 0 empty, 1 menu, 2 login form, 3 sign-up
	 * form, 4 password reminder.
	 */
	public enum DisplayedChild
	{
		EMPTY, MENU, ABZORBA_LOGIN, ABZORBA_SIGN_UP, REMIND_PASSWORD
	}

	/**
	 * Hook for subclasses, called in onCreate before the layout is set; empty by default.
	 */
	public void onPrepareUi()
	{

	}

	/**
	 * Hook run when the play-offline link is clicked; empty by default.
	 */
	public void onPlayOffline()
	{

	}

	/**
	 * Subclasses return true to show the play-offline link; the default keeps it hidden.
	 */
	public boolean isOfflinePlayAvailable()
	{
		return false;
	}

	/**
	 * Sets Constants.UDID if needed and starts the accounts lookup once an identifier is
	 * available. It runs on the background thread from onResume.
	 */
	public final void initUdid()
	{
		// Reading and then clearing the denial flag skips the prompt exactly once: after a denial
		// the next call does not ask, and the call after that asks again.
		boolean askPermission = !phoneStatePermissionDenied;
		phoneStatePermissionDenied = false;
		// With a UDID already known, or when isAmazonBuild() is true, the advertising ID is not
		// fetched and only the phone-state check decides.
		if (Constants.UDID == null && !CommonApplication.getInstance().isAmazonBuild()) {
			// The blocking advertising-ID lookup runs on the io scheduler, and the result is
			// handled on the main thread.
			Single.<String>create(s -> s.onSuccess(AdvertisingIdClient.getAdvertisingIdInfo(LoginActivity.this).getId()))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new SingleObserver<String>() {
						@Override
						public void onSubscribe(Disposable d) {

						}

						@Override
						public void onSuccess(String id) {

							// An id that is null or shorter than five characters counts as a
							// failure and falls back to the phone-state path.
							if (id != null && id.length() >= 5) {
								Log.logInfo("initUDID", "onFSuccess: ");
								Constants.UDID = id;
								executor.submit(spyAccountsRunnable);
							} else {
								Answers.getInstance().logCustom(new CustomEvent("LA.GoogleAdvIdFailed1"));
								Log.logErrorWithTag("initUDID", "LA.GoogleAdvIdFailed1");
								if (checkPhoneStatePermission(askPermission)) {
									executor.submit(spyAccountsRunnable);
								}
							}
						}

						@Override
						public void onError(Throwable e) {
							// Any error clears the UDID so the phone-state path below sees it as
							// missing.
							Constants.UDID = null;
							Log.logErrorWithTag("initUDID", "LA.GoogleAdvIdFailed2");
							e.printStackTrace();
							if (checkPhoneStatePermission(askPermission)) {
								executor.submit(spyAccountsRunnable);
							}
						}
					});

		} else {
			// The lookup starts only when checkPhoneStatePermission reports that an identifier can
			// be used.
			if (checkPhoneStatePermission(askPermission)) {
				executor.submit(spyAccountsRunnable);
			}
		}
	}

	/**
	 * Any linked account, guest included, opens the login form; otherwise the sign-up form opens.
	 */
	@SuppressLint("NewApi")
	public final void openAbzorbaLoginOrSignUp()
	{
		if (facebookAccountLinked || abzorbaAccountLinked || guestAccount)
		{
			showChild(DisplayedChild.ABZORBA_LOGIN);
		}
		else
		{
			showChild(DisplayedChild.ABZORBA_SIGN_UP);
		}
	}

	/**
	 * Finishes with the same API-level choice as startMainMenu, then asks CommonApplication to end
	 * the app.
	 */
	@SuppressLint("NewApi")
	public final void finishLogin()
	{
		Log.logInfo(TAG, "finishLoginActivity()");
		if (android.os.Build.VERSION.SDK_INT >= 21)
		{
			finishAndRemoveTask();
		}
		else
		{
			if (android.os.Build.VERSION.SDK_INT >= 16)
			{
				finishAffinity();
			}
			else
			{
				finish();
			}
		}
		CommonApplication.getInstance().killApp();
	}

	/**
	 * Returns true when a UDID already exists or the API level is below 23. With READ_PHONE_STATE
	 * granted it calls CommonApplication.initUdid and returns true; without it, it optionally asks
	 * for the permission and returns false, and callers then skip the lookup.
	 */
	public final boolean checkPhoneStatePermission(boolean requestPermissionIfNeeded)
	{
		if (Constants.UDID == null && android.os.Build.VERSION.SDK_INT >= 23)
		{
			{
				if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
				{
					CommonApplication.getInstance().initUdid();
					return true;
				}
				else
				{
					if (requestPermissionIfNeeded)
					{
						requestPhoneStatePermission();
					}
				}
			}
			return false;
		}
		return true;
	}
}
