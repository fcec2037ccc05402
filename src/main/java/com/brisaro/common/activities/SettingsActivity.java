/*
 * Runs the settings screen: three tabs of preference checkboxes, account actions, invite and
 * support links, and a purchase-history overlay, with the server-backed settings loaded and
 * changed by request objects that run off the main thread. Every network task goes through the one
 * executor made in initDialogs. Each task first stores itself in retryRunnable and shows the
 * shared progress dialog, then makes its request as a blocking call and checks isFinishing before
 * it applies the result, mostly on the UI thread. A call that returns nothing opens the network
 * error dialog, whose Retry button resubmits the task that ran last. initDialogs must run before
 * anything is submitted, and each view a task touches must be looked up before that task is
 * submitted.
 */
package com.brisaro.common.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.CustomProgressDialog;
import com.brisaro.common.dialogs.EmailSubscribeDialog;
import com.brisaro.common.dialogs.GDPRDialog;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.dialogs.MessageDialog;
import com.brisaro.common.dialogs.RedeemCouponDialog;
import com.brisaro.common.enumerations.GdprType;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.AcceptRejectGTCRequest;
import com.brisaro.common.platform.requests.AndroidC2DMSetRequest;
import com.brisaro.common.platform.requests.CouponRedemptionRequest;
import com.brisaro.common.platform.requests.DeleteUserAccountRequest;
import com.brisaro.common.platform.requests.EmailSubscribeRequest;
import com.brisaro.common.platform.requests.GeneralUserStatusRequest;
import com.brisaro.common.platform.requests.GetUserPurchasesRequest;
import com.brisaro.common.platform.responses.CouponRedemptionResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.brisaro.common.platform.responses.PurchasedItemResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.enumerations.OnOrOffStatus;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.SettingsCheckBox;
import com.adjust.sdk.Adjust;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.metadata.MetaData;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SettingsActivity extends Activity {

    private static final String TAG = "SettingsActivity";
    /**
     * Request code passed to requestPermissions for READ_PHONE_STATE; onRequestPermissionsResult
     * acts only on results that carry this code.
     */
    private static final int PHONE_PERMISSION_REQUEST = 11225;
    // views
    public Button closeButton;
    public LinearLayout generalTabHolder;
    public SettingsCheckBox soundFxCheckBox;
    public SettingsCheckBox backgroundMusicCheckBox;
    public SettingsCheckBox seasonalThemeCheckBox;
    public SettingsCheckBox newsletterCheckBox;
    public Button mailSubscribeButton;
    public SettingsCheckBox profilingCheckBox;
    public SettingsCheckBox pushNotificationsCheckBox;
    public SettingsCheckBox dailyBonusNotificationsCheckBox;
    public SettingsCheckBox hourlyBonusNotificationsCheckBox;
    public MyButton redeemCouponButton;
    public MyButton purchaseHistoryButton;
    public MyButton deleteProfileButton;
    public MyButton signOutButton;
    public MyButton inviteViaMailButton;
    public MyButton inviteViaSmsButton;
    public MyButton contactSupportButton;
    public LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Tab now shown. It is null until the first selectTab call, so that call's same-tab check
     * never skips the first tab.
     */
    public TABS currentTab;
    public View generalTabContainer;
    public View profileTabContainer;
    public View supportTabContainer;
    public MyButton gamesRulesButton;
    public MyButton termsButton;
    public MyButton privacyPolicyButton;
    public MyButton responsibleGamingButton;
    public MyTextView generalTabLabel;
    public MyTextView profileTabLabel;
    public MyTextView supportTabLabel;
    // tools
    public ExecutorService executor;
    /**
     * Coupon dialog from the latest Redeem Coupon tap; each tap replaces it with a new instance,
     * and onDestroy cancels the one left over.
     */
    public RedeemCouponDialog redeemCouponDialog;
    public CustomProgressDialog progressDialog;
    public GeneralMessageDialog networkErrorDialog;
    public MessageDialog messageDialog;
    public EmailSubscribeDialog emailSubscribeDialog;
    /**
     * Overlay that lists past purchases. It is hidden in onCreate, shown by loadPurchasesRunnable
     * when a list arrives, and hidden again by its close button or when the load returns nothing.
     */
    public LinearLayout purchaseHistoryWindow;
    public Button purchaseHistoryCloseButton;
    public RecyclerView purchaseHistoryRecyclerView;
    public MyTextView purchaseHistoryNoPurchasesText;
    /**
     * Last user status from the server, set by loadUserStatusRunnable whenever a response arrives.
     * It stays null if that load failed, so code that reads it checks for null first.
     */
    public GeneralUserLightResponse userResponse;
    /**
     * Task that the network error dialog's Retry button resubmits. Each background task stores
     * itself here as its first step. So if a coupon redemption runs and then a purchase-history
     * load fails, Retry repeats the purchase load and not the redemption. onDestroy clears it.
     */
    public Runnable retryRunnable;
    /**
     * Fetches the user's status on the executor and brings the push and newsletter controls in
     * line with it. onCreate submits it once, after its views are found, and the network dialog's
     * Retry can submit it again.
     */
    public Runnable loadUserStatusRunnable = new Runnable() {
        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(() -> {
                // The newsletter checkbox stays hidden until the response shows whether an email
                // address is on file.
                newsletterCheckBox.setVisibility(View.GONE);
            });
            runOnUiThread(showProgressRunnable);
            // Blocking call on the executor thread; every view change after it is posted back to
            // the main thread.
            Pair<GeneralUserLightResponse, ResponseError> pair = new GeneralUserStatusRequest().call();
            runOnUiThread(() -> {
                // The activity may have closed while the request ran. Its views are then left
                // alone and the progress dialog is not hidden here.
                if (isFinishing()) {
                    return;
                }
                if (pair.first != null) {
                    userResponse = pair.first;

                    // The push state is read only from a 200 response. The status constant whose
                    // ordinal is 1 counts as enabled, and both the stored preference and the
                    // checkbox are set from that one test.
                    if (pair.first.code == 200) {
                        CommonApplication.getInstance().saveBooleanPreference(getString(R.string.is_c2dm_push_enabled_preference_key), pair.first.pushNotificationStatus.ordinal() == 1);
                        pushNotificationsCheckBox.setChecked(pair.first.pushNotificationStatus.ordinal() == 1);
                    }
                    // An address with an '@' counts as on file, so the newsletter checkbox
                    // replaces the subscribe button. unsubscribe_from_emails 0 checks the box and
                    // 1 unchecks it; any other value leaves it as it was. The stored preference is
                    // true only for 0.
                    if (pair.first.email != null && pair.first.email.contains("@")) {
                        if (pair.first.unsubscribe_from_emails == 0) {
                            newsletterCheckBox.setChecked(true);
                        } else if (pair.first.unsubscribe_from_emails == 1) {
                            newsletterCheckBox.setChecked(false);
                        }
                        newsletterCheckBox.setVisibility(View.VISIBLE);
                        mailSubscribeButton.setVisibility(View.GONE);
                        CommonApplication.getInstance().saveBooleanPreference(getString(R.string.is_email_subscribed_enabled_preference_key), pair.first.unsubscribe_from_emails == 0);
                    } else {
                        newsletterCheckBox.setVisibility(View.GONE);
                        mailSubscribeButton.setVisibility(View.VISIBLE);
                    }
                    // This code already runs on the UI thread, so runOnUiThread runs the block at
                    // once. When the focusOnUnubscribe preference is true, the profile tab is
                    // opened.
                    runOnUiThread(() -> {
                        if (CommonApplication.getInstance().getAppPreferences().getBoolean("focusOnUnubscribe", false)) {
                            selectTab(TABS.PROFILE);
                        }
                    });
                    hideProgressRunnable.run();
                } else {
                    // No response: the subscribe button is offered instead of the checkbox, and
                    // the network error dialog lets the user retry this load.
                    hideProgressRunnable.run();
                    newsletterCheckBox.setVisibility(View.GONE);
                    mailSubscribeButton.setVisibility(View.VISIBLE);
                    if (pair.first == null) {
                        showNetworkErrorRunnable.run();
                    }
                }
            });
        }
    };
    /**
     * Deletes the account on the server and, on success, removes local traces and ends the app.
     * Only the Yes button of the delete confirmation submits it.
     */
    public Runnable deleteUserAccountRunnable = new Runnable() {
        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(showProgressRunnable);
            // Success is judged only by the returned pair being non-null, not by anything inside
            // it.
            Pair<String, ResponseError> pair = new DeleteUserAccountRequest().call();
            runOnUiThread(hideProgressRunnable);
            if (isFinishing()) {
                return;
            }
            if (pair != null) {
                Log.logInfo(TAG, "deleteUserRunnable: success");
                // Asks Adjust to forget this device and resets the Firebase Analytics data before
                // the local preferences are wiped.
                Adjust.gdprForgetMe(SettingsActivity.this);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CommonApplication.getInstance());
                mFirebaseAnalytics.resetAnalyticsData();
                // commit writes to disk before it returns, so the wiped preferences are stored
                // before killApp ends the process.
                CommonApplication.getInstance().getAppPreferences().edit().clear().commit();
                CommonApplication.getInstance().showToast("Application will close.\nThanks for playing!", true);
                // The sleep runs on the executor thread, not the UI thread, so the toast has about
                // 1.2 seconds on screen before the app is killed.
                try {
                    Thread.sleep(1234);
                } catch (InterruptedException e) {
                }
                CommonApplication.getInstance().killApp();
            } else {
                showNetworkErrorRunnable.run();
                Log.logInfo(TAG, "deleteUserRunnable: fail");
            }
        }
    };
    /**
     * Loads the purchase history and opens the overlay with it. A null list means the request
     * returned nothing, and the overlay then stays closed.
     */
    public Runnable loadPurchasesRunnable = new Runnable() {
        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(showProgressRunnable);
            Pair<List<PurchasedItemResponse>, ResponseError> pair = new GetUserPurchasesRequest().call();
            runOnUiThread(hideProgressRunnable);
            if (isFinishing()) {
                return;
            }
            runOnUiThread(() -> {
                if (pair.first != null) {
                    purchaseHistoryWindow.setVisibility(View.VISIBLE);
                    // An empty list shows the no-purchases text instead of the list. A non-empty
                    // one gets a new adapter, layout manager, item animator and a vertical divider
                    // decoration.
                    if (pair.first.size() > 0) {
                        purchaseHistoryRecyclerView.setVisibility(View.VISIBLE);
                        purchaseHistoryNoPurchasesText.setVisibility(View.GONE);
                        PurchasesAdapter purchasesAdapter = new PurchasesAdapter(pair.first);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                        purchaseHistoryRecyclerView.setLayoutManager(linearLayoutManager);
                        purchaseHistoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        DividerItemDecoration itemDecoration = new DividerItemDecoration(SettingsActivity.this, DividerItemDecoration.VERTICAL);
                        purchaseHistoryRecyclerView.addItemDecoration(itemDecoration);
                        purchaseHistoryRecyclerView.setAdapter(purchasesAdapter);
                    } else {
                        purchaseHistoryRecyclerView.setVisibility(View.GONE);
                        purchaseHistoryNoPurchasesText.setVisibility(View.VISIBLE);
                    }
                } else {
                    purchaseHistoryWindow.setVisibility(View.GONE);
                    showNetworkErrorRunnable.run();
                }
            });
        }
    };
    /**
     * Shared click handler for the action buttons. It picks the branch by comparing the clicked
     * view with each button field, so a view that matches none of them does nothing.
     */
    public View.OnClickListener mainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == redeemCouponButton) {
                // Each tap makes a new dialog. Submit queues the redemption and closes the dialog
                // at once; the result arrives later as a toast from RedeemCouponRequest.
                redeemCouponDialog = new RedeemCouponDialog(SettingsActivity.this);
                redeemCouponDialog.setListener(new RedeemCouponDialog.RedeemCouponDialogDialogListener() {
                    @Override
                    public void onSubmit(String couponCode) {
                        executor.submit(new RedeemCouponRequest(couponCode));
                        if (redeemCouponDialog != null) {
                            redeemCouponDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (redeemCouponDialog != null) {
                            redeemCouponDialog.dismiss();
                        }
                        redeemCouponDialog = null;
                    }

                    @Override
                    public void onFacebookClick() {
                        Utilities.openFacebookPage(SettingsActivity.this);
                        if (redeemCouponDialog != null) {
                            redeemCouponDialog.dismiss();
                        }
                    }
                });
                redeemCouponDialog.show();
            } else if (view == purchaseHistoryButton) {
                executor.submit(loadPurchasesRunnable);
            } else if (view == deleteProfileButton) {
                // Index 0 of this two-button dialog is Yes and submits the deletion; index 1 is
                // Cancel and only closes the dialog.
                GeneralMessageDialog confirmDeletionDialog = new GeneralMessageDialog(SettingsActivity.this, "Are you sure you want to delete your profile?\n\n" +
                        "All your personal data, game statistics, virtual currencies (chips, diamonds), friends and inbox will be deleted permanently.", new int[]{R.layout.general_dialog_black_button, R.layout.general_dialog_green_button},
                        new int[]{R.string.yes, R.string.cancel});
                confirmDeletionDialog.setListener(which -> {
                    switch (which) {
                        case 0:
                            executor.submit(deleteUserAccountRunnable);
                            break;
                        case 1:
                            confirmDeletionDialog.dismiss();
                            break;
                    }
                });
                confirmDeletionDialog.show();
            } else if (view == signOutButton) {
                // CommonApplication.ready is set before the activity closes, and result code 2
                // goes back to the activity that started this one.
                CommonApplication.ready = true;
                setResult(2);
                closeActivity();
            } else if (view == inviteViaMailButton) {
                try {
                    final Intent emailIntent = new Intent();
                    emailIntent.setAction(Intent.ACTION_SEND);
                    // The message/rfc822 type narrows the chooser to email apps. The subject is
                    // the invite_by text with $1 replaced by the app's short name and $2 by
                    // gameMarketUrl from the login response.
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_by).replace("$1", getString(R.string.app_sub_short_name)).replace("$2", CommonApplication.getInstance().getLoginResponse().gameMarketUrl));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "The email text");
                    startActivity(emailIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Crashlytics.logException(ex);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            } else if (view == inviteViaSmsButton) {
                // First tries the generic SMS view intent. If building or starting it throws, the
                // catch block turns it into ACTION_SENDTO aimed at the default SMS app.
                Intent sendAction = new Intent(Intent.ACTION_VIEW);

                String defaultSmsApp = null;
                try {
                    sendAction.putExtra("sms_body", getString(R.string.invite_by).replace("$1", getString(R.string.app_sub_short_name)).replace("$2", CommonApplication.getInstance().getLoginResponse().gameMarketUrl));

                    sendAction.setType("vnd.android-dir/mms-sms");

                    startActivity(sendAction);
                } catch (Exception e) {

                    try {
                        sendAction.setAction(Intent.ACTION_SENDTO);

                        // getDefaultSmsPackage exists only from API 19, so below that
                        // defaultSmsApp stays null and nothing starts. The null check also covers
                        // a device with no default SMS app.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(SettingsActivity.this);
                            sendAction.setPackage(defaultSmsApp);
                        }

                        if (defaultSmsApp != null) {
                            startActivity(sendAction);
                        }
                    } catch (Exception e2) {
                        Log.logErrorWithThrowable(TAG, "onClick: e2", e2);
                        Crashlytics.logException(e2);
                    }

                    Log.logErrorWithThrowable(TAG, "onClick: ", e);

                }
            } else if (view == contactSupportButton) {
                // The support mail is offered only after the general terms were accepted.
                // Otherwise the terms dialog opens, and accepting it sets acceptedGtc, so the next
                // tap opens the feedback mail.
                if (!CommonApplication.getInstance().getMainResponse().acceptedGtc) {
                    showGdprDialog(Popup.GTC.getId());
                } else {
                    try {
                        // If the feedback intent can't be started, the tap does nothing.
                        startActivity(CommonApplication.getInstance().createFeedbackIntent());
                    } catch (Exception e) {
                    }
                }
            } else if (view == gamesRulesButton) {
                showGamesRules();
            } else if (view == termsButton) {
                try {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
                } catch (ActivityNotFoundException e) {
                    // no browser application
                }
            } else if (view == privacyPolicyButton) {
                try {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().privacyUrl)));
                } catch (ActivityNotFoundException e) {
                    // no browser application
                }
            } else if (view == responsibleGamingButton) {
                try {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.gamestudio.example/responsible-gaming/")));
                } catch (ActivityNotFoundException e) {
                    // no browser application
                }
            }
        }
    };
    /**
     * Maps each tab label to its tab; selectTab ignores a tap on the tab already shown.
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == generalTabLabel) {
                selectTab(TABS.GENERAL);
            } else if (view == profileTabLabel) {
                selectTab(TABS.PROFILE);
            } else if (view == supportTabLabel) {
                selectTab(TABS.SUPPORT);
            }
        }
    };
    /**
     * This runnable and the two progress runnables below do nothing once onDestroy has nulled
     * their dialog.
     */
    public Runnable showNetworkErrorRunnable = () -> {
        if (networkErrorDialog != null) {
            networkErrorDialog.show();
        }
    };
    /**
     * Shows the single progress dialog that all tasks share. Each task shows it before its request
     * and runs the hide runnable once the result is handled.
     */
    public Runnable showProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    };
    public Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Builds the screen, wires every listener and then starts the user status load. The order
     * matters: the executor and dialogs come first, and the views come before the tasks that use
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a main response it returns before any layout is set, so no views, dialogs or
        // executor exist for this instance.
        if (CommonApplication.getInstance().getMainResponse() == null) return;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_settings_layout);

        // Creates the executor and the dialogs, which every listener and task below relies on.
        initDialogs();

        closeButton = (Button) findViewById(R.id.settings_closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        mailSubscribeButton = (Button) findViewById(R.id.settings_btnMailSubscribe);
        // Hidden until the status load shows whether an email address is on file.
        mailSubscribeButton.setVisibility(View.GONE);


        generalTabHolder = (LinearLayout) findViewById(R.id.settings_generalTabAddHere);

        generalTabLabel = (MyTextView) findViewById(R.id.settings_generalTab);
        profileTabLabel = (MyTextView) findViewById(R.id.settings_profileTab);
        supportTabLabel = (MyTextView) findViewById(R.id.settings_supportTab);

        generalTabLabel.setOnClickListener(tabClickListener);
        profileTabLabel.setOnClickListener(tabClickListener);
        supportTabLabel.setOnClickListener(tabClickListener);


        generalTabContainer = findViewById(R.id.settings_generalTabContainer);
        profileTabContainer = findViewById(R.id.settings_profileTabContainer);
        supportTabContainer = findViewById(R.id.settings_supportTabContainer);

        soundFxCheckBox = (SettingsCheckBox) findViewById(R.id.settings_chkSoundFx);
        backgroundMusicCheckBox = (SettingsCheckBox) findViewById(R.id.settings_chkBackgroundMusic);
        seasonalThemeCheckBox = (SettingsCheckBox) findViewById(R.id.settings_chkSeasonalTheme);

        soundFxCheckBox.setUp("Sounds Effects", R.string.quick_settings_sounds_preference_key, R.bool.quick_settings_sounds_preference_default_value);
        backgroundMusicCheckBox.setUp("Background Music", R.string.quick_settings_background_sounds_preference_key, R.bool.quick_settings_sounds_preference_default_value);
        seasonalThemeCheckBox.setUp("Seasonal Theme", R.string.settings_seasonal_theme, R.bool.seasonal_preference_default_value);

        newsletterCheckBox = (SettingsCheckBox) findViewById(R.id.settings_chkNewsletterViaMail);
        profilingCheckBox = (SettingsCheckBox) findViewById(R.id.settings_chkProfiling);
        pushNotificationsCheckBox = (SettingsCheckBox) findViewById(R.id.settings_chkPushNotifications);
        dailyBonusNotificationsCheckBox = (SettingsCheckBox) findViewById(R.id.settings_chkDailyBonusNotifications);
        hourlyBonusNotificationsCheckBox = (SettingsCheckBox) findViewById(R.id.settings_chkSHourlyBonusNotifications);

        newsletterCheckBox.setUp("Newsletter Via Mail", R.string.is_email_subscribed_enabled_preference_key, R.bool.is_email_subscribed_enabled_preference_default_value);
        profilingCheckBox.setUp("Consent to receive bonus FREE chips and personalised offers.", R.string.is_profiling_enabled_preference_key, R.bool.is_profiling_enabled_preference_default_value);
        // The value from setUp is overwritten at once by the server's acceptedProfiling flag from
        // the main response.
        profilingCheckBox.setChecked(CommonApplication.getInstance().getMainResponse().acceptedProfiling);

        pushNotificationsCheckBox.setUp("Push Notifications", R.string.is_c2dm_push_enabled_preference_key, R.bool.is_c2dm_push_enabled_preference_default_value);
        dailyBonusNotificationsCheckBox.setUp("DailyBonus Notifications", R.string.is_local_daily_push_enabled_preference_key, R.bool.is_daily_push_enabled_preference_default_value);
        hourlyBonusNotificationsCheckBox.setUp("Hourly BonusNotifications", R.string.is_local_hourly_push_enabled_preference_key, R.bool.is_hourly_push_enabled_preference_default_value);

        // Each toggle submits a request and disables the checkbox for BUTTONS_CLICK_ENABLE_DELAY,
        // so quick repeated taps do not queue a burst of requests.
        pushNotificationsCheckBox.setListener(isChecked -> {
            executor.submit(new EditPushNotificationsRequest(isChecked));
            pushNotificationsCheckBox.setEnabled(false);
            pushNotificationsCheckBox.postDelayed(() -> pushNotificationsCheckBox.setEnabled(true), Constants.BUTTONS_CLICK_ENABLE_DELAY);
        });

        // Any toggle sends the profiling choice to the server. AcceptRejectGtcRunnable then
        // confirms the checkbox and the consent link from the result.
        profilingCheckBox.setListener(isChecked -> executor.submit(new AcceptRejectGtcRunnable(GdprType.PROFILING, isChecked)));


        // Checked maps to subscribe action 0 and unchecked to 1. The empty email sends the result
        // to the branch that updates this checkbox, not the subscribe button.
        newsletterCheckBox.setListener(isChecked -> {
            executor.submit(new EmailSubscribeRunnable("", isChecked ? 0 : 1));
            newsletterCheckBox.setEnabled(false);
            newsletterCheckBox.postDelayed(() -> newsletterCheckBox.setEnabled(true), Constants.BUTTONS_CLICK_ENABLE_DELAY);
        });


        // The link under the profiling option follows the current consent: the withdrawal terms
        // when consent is given, the consent terms when it is not.
        setProfilingConsentText(CommonApplication.getInstance().getMainResponse().acceptedProfiling);


        // Used when no email is on file. Only an address that Utilities.isValidEmail accepts is
        // sent, with action 0, and then the dialog closes; an invalid one shows a toast and the
        // dialog stays open.
        mailSubscribeButton.setOnClickListener(v -> {
            emailSubscribeDialog = new EmailSubscribeDialog(SettingsActivity.this);

            emailSubscribeDialog.setListener(email -> {

                if (emailSubscribeDialog != null) {
                    if (Utilities.isValidEmail(email)) {

                        executor.submit(new EmailSubscribeRunnable(email, 0));
                        emailSubscribeDialog.dismiss();

                    } else {
                        CommonApplication.getInstance().showToast("Please enter a valid email address!", true);
                    }

                }

            });

            emailSubscribeDialog.showWithContent("Subscribe to our newsletter", "Receive our Special Offers\nand latest news!", "");
            emailSubscribeDialog.setEditHint("someone@example.com", Color.GRAY);
        });


        redeemCouponButton = (MyButton) findViewById(R.id.settings_btnRedeemCoupon);
        purchaseHistoryButton = (MyButton) findViewById(R.id.settings_btnPurchaseHistory);
        deleteProfileButton = (MyButton) findViewById(R.id.settings_btnDeleteProfile);
        signOutButton = (MyButton) findViewById(R.id.settings_btnSignOut);
        inviteViaMailButton = (MyButton) findViewById(R.id.settings_btnInviteViaMail);
        inviteViaSmsButton = (MyButton) findViewById(R.id.settings_btnInviteViaSms);
        contactSupportButton = (MyButton) findViewById(R.id.settings_btnContactSupport);
        gamesRulesButton = (MyButton) findViewById(R.id.settings_btnGamesRules);
        termsButton = (MyButton) findViewById(R.id.settings_btnTerms);
        privacyPolicyButton = (MyButton) findViewById(R.id.settings_btnPrivacyPolicy);
        responsibleGamingButton = (MyButton) findViewById(R.id.settings_btnResponsibleGaming);

        redeemCouponButton.setOnClickListener(mainClickListener);
        purchaseHistoryButton.setOnClickListener(mainClickListener);
        deleteProfileButton.setOnClickListener(mainClickListener);
        signOutButton.setOnClickListener(mainClickListener);
        inviteViaMailButton.setOnClickListener(mainClickListener);
        inviteViaSmsButton.setOnClickListener(mainClickListener);
        contactSupportButton.setOnClickListener(mainClickListener);
        gamesRulesButton.setOnClickListener(mainClickListener);
        termsButton.setOnClickListener(mainClickListener);
        privacyPolicyButton.setOnClickListener(mainClickListener);
        responsibleGamingButton.setOnClickListener(mainClickListener);

        // currentTab is still null here, so the general tab is always applied when the screen is
        // built.
        selectTab(TABS.GENERAL);


        // no push notifications option on Amazon builds
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO)
            pushNotificationsCheckBox.setVisibility(View.GONE);

        // Submitted only now, after every view the status task changes has been looked up.
        executor.submit(loadUserStatusRunnable);

        MyTextView txtGameVersion = (MyTextView) findViewById(R.id.settings_txtGameVersion);
        txtGameVersion.setText("Game Version: " + Constants.GAME_VERSION_NAME);

        MyTextView txtGamePlayerId = (MyTextView) findViewById(R.id.settings_txtShowUserId);
        txtGamePlayerId.setText("Player ID: " + CommonApplication.getInstance().getMainResponse().general_uid);

        purchaseHistoryWindow = (LinearLayout) findViewById(R.id.settings_purchaseHistoryWindow);
        purchaseHistoryRecyclerView = (RecyclerView) findViewById(R.id.settings_purchaseHistoryWindowRv);
        purchaseHistoryNoPurchasesText = (MyTextView) findViewById(R.id.settings_purchaseHistoryNoPurchasesTxt);
        purchaseHistoryCloseButton = (Button) findViewById(R.id.settings_purchaseHistoryWindowClose);
        purchaseHistoryCloseButton.setOnClickListener(v -> {
            purchaseHistoryWindow.setVisibility(View.GONE);
        });
        purchaseHistoryWindow.setVisibility(View.GONE);
        purchaseHistoryNoPurchasesText.setVisibility(View.GONE);
        purchaseHistoryRecyclerView.setVisibility(View.GONE);


        refreshState();

        // With no network or main response, the three server-backed checkboxes are locked and the
        // link under profiling shows the consent-terms variant.
        if (!CommonApplication.isNetworkAndMainResponseReady()) {
            newsletterCheckBox.setEnabled(false);
            pushNotificationsCheckBox.setEnabled(false);
            profilingCheckBox.setEnabled(false);
            setProfilingConsentText(false);
        }

        final FrameLayout parentLayout = (FrameLayout) findViewById(R.id.settings_parent);

        // The scale from Utilities.calcDialogScale is applied to both axes, so the panel keeps its
        // proportions.
        Utilities.runAfterLayout(parentLayout, () -> {

            float scale = Utilities.calcDialogScale(parentLayout, 0.93f);
            parentLayout.setScaleX(scale);
            parentLayout.setScaleY(scale);

            Log.logInfo(TAG, "scale to: " + scale);

        });


        // A long press on Contact Support opens the feedback mail from
        // createFeedbackIntentWithUdid, asking for READ_PHONE_STATE first when it is not held.
        contactSupportButton.setOnLongClickListener(v -> {

            ensurePhoneStatePermission(true);

            return true;
        });

    }

    /**
     * Releases every dialog and stops the executor. Each dialog is hidden, cancelled and its field
     * set to null, so the show and hide runnables of tasks still running find nothing to show.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.cancel();
            progressDialog = null;
        }
        if (networkErrorDialog != null) {
            networkErrorDialog.hide();
            networkErrorDialog.cancel();
            networkErrorDialog = null;
        }
        if (messageDialog != null) {
            messageDialog.hide();
            messageDialog.cancel();
            messageDialog = null;
        }

        if (redeemCouponDialog != null) {
            redeemCouponDialog.hide();
            redeemCouponDialog.cancel();
            redeemCouponDialog = null;
        }

        if (emailSubscribeDialog != null) {
            emailSubscribeDialog.hide();
            emailSubscribeDialog.cancel();
            emailSubscribeDialog = null;
        }

        retryRunnable = null;

        // shutdown lets the running and queued tasks finish but accepts no new ones; those tasks
        // check isFinishing before they change views.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PHONE_PERMISSION_REQUEST) {
            // grantResults is empty when the permission request is interrupted, so its length is
            // checked first. A denial shows a toast and asks again at once, unless the user chose
            // not to be asked again: the system would deny that request at once as well.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.logErrorWithTag(TAG, "Permission Granted");
                // ensurePhoneStatePermission starts the feedback mail itself once the permission is held.
                ensurePhoneStatePermission(false);
            } else {
                Log.logErrorWithTag(TAG, "Permission Denied");
                CommonApplication.getInstance().showToast("You need to accept required permissions to proceed to log in.", true);
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    requestPhoneStatePermission();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        CommonApplication.stopSound(1);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Asks for READ_PHONE_STATE on API 23 and up, where such permissions are granted at run time.
     * The answer arrives in onRequestPermissionsResult under PHONE_PERMISSION_REQUEST. Below API
     * 23 it does nothing.
     */
    public void requestPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= 23) {

            String requiredPermission = Manifest.permission.READ_PHONE_STATE;

            Log.logDebug(TAG, "Current app does not have READ_PHONE_STATE permission");
            requestPermissions(new String[]{requiredPermission},
                    PHONE_PERMISSION_REQUEST);
        }

    }

    /**
     * Sets the link text under the profiling checkbox and gives the same flag to the Unity Ads
     * privacy metadata. false shows 'Read our Marketing Profiling Consent Terms' and true shows
     * 'Read our Marketing Profiling Withdrawal Terms'. All the text is drawn white and only the
     * appended phrase can be tapped, opening the matching terms page in a browser.
     */
    public final void setProfilingConsentText(boolean isReconsent) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Read our ");

        if (!isReconsent) {
            ssb.append("Marketing Profiling Consent Terms");
            // The tappable span covers the last 33 characters, which is exactly the appended
            // phrase. After the 9-character prefix 'Read our ', it runs from 9 to 42.
            ssb.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            try {
                                startActivity(new Intent(
                                        android.content.Intent.ACTION_VIEW,
                                        Uri.parse("https://www.gamestudio.example/customized-marketing-consent")));
                            } catch (ActivityNotFoundException e) {
                                // no browser application
                            }
                        }
                    },
                    ssb.length() - 33,
                    ssb.length(),
                    0);
        } else {
            ssb.append("Marketing Profiling Withdrawal Terms");
            // This phrase has 36 characters, so the tappable span runs from 9 to 45.
            ssb.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            try {
                                startActivity(new Intent(
                                        android.content.Intent.ACTION_VIEW,
                                        Uri.parse("https://www.gamestudio.example/customized-marketing-consent-withdrawal")));
                            } catch (ActivityNotFoundException e) {
                                // no browser application
                            }

                        }
                    },
                    ssb.length() - 36,
                    ssb.length(),
                    0);
        }
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE),
                0,
                ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod makes the ClickableSpan respond to taps on the subtitle.
        profilingCheckBox.getTxtSetsCheckBoxSubtitle().setMovementMethod(LinkMovementMethod.getInstance());
        profilingCheckBox.getTxtSetsCheckBoxSubtitle().setText(ssb, TextView.BufferType.SPANNABLE);
        profilingCheckBox.getTxtSetsCheckBoxSubtitle().setVisibility(View.VISIBLE);

        // Unity Ads receives privacy.consent equal to the flag that picked the text, and commit
        // applies it right away.
        MetaData adsMetaData = new MetaData(this);
        adsMetaData.set("privacy.consent", isReconsent);
        adsMetaData.commit();

    }

    /**
     * Called once from onCreate after the views are set up; it does nothing here, and subclasses
     * can override it.
     */
    public void refreshState() {

    }

    /**
     * Shows exactly one tab container and marks only its label as selected, hiding the other two.
     * A request for the tab already shown returns at once.
     */
    public void selectTab(TABS tabType) {

        if (currentTab == tabType) return;

        switch (tabType) {
            case GENERAL:
                generalTabLabel.setSelected(true);
                profileTabLabel.setSelected(false);
                supportTabLabel.setSelected(false);

                generalTabContainer.setVisibility(View.VISIBLE);
                profileTabContainer.setVisibility(View.GONE);
                supportTabContainer.setVisibility(View.GONE);
                break;

            case PROFILE:
                generalTabLabel.setSelected(false);
                profileTabLabel.setSelected(true);
                supportTabLabel.setSelected(false);

                generalTabContainer.setVisibility(View.GONE);
                profileTabContainer.setVisibility(View.VISIBLE);
                supportTabContainer.setVisibility(View.GONE);
                break;

            case SUPPORT:
                generalTabLabel.setSelected(false);
                profileTabLabel.setSelected(false);
                supportTabLabel.setSelected(true);

                generalTabContainer.setVisibility(View.GONE);
                profileTabContainer.setVisibility(View.GONE);
                supportTabContainer.setVisibility(View.VISIBLE);
                break;
        }

        currentTab = tabType;
    }

    /**
     * Shared close step for the close button and sign-out; subclasses can override it.
     */
    public void closeActivity() {

        finish();
    }

    /**
     * Shows the terms dialog for the given popup type. Only accepting has an effect: it submits a
     * GTC acceptance. Decline, close and the option callbacks do nothing. The privacy and terms
     * links open the URLs from the login response in a browser, and a missing browser is ignored.
     */
    public final void showGdprDialog(int type) {

        GDPRDialog dg = new GDPRDialog(SettingsActivity.this, type);
        dg.setListener(new GDPRDialog.GDPRDialogListener() {
            @Override
            public void onAccept() {
                executor.submit(new AcceptRejectGtcRunnable(GdprType.GTC, true));
            }

            @Override
            public void onDecline() {
            }

            @Override
            public void onPrivacyClick() {
                try {
                    startActivity(new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse(CommonApplication.getInstance().getLoginResponse().privacyUrl)));
                } catch (ActivityNotFoundException e) {
                    // no browser application
                }
            }

            @Override
            public void onTermsClick() {
                try {
                    startActivity(new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
                } catch (ActivityNotFoundException e) {
                    // no browser application
                }
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onSelection(Boolean isChecked) {
            }

            @Override
            public void onOptionsChanged(boolean profiling, boolean newsletter) {
            }
        });
        dg.show();
        dg.setClosable(true);
    }


    /**
     * Creates the executor and the shared dialogs. It must run before any task is submitted or any
     * show or hide runnable has a dialog to act on.
     */
    public final void initDialogs() {
        // No core threads and an unbounded queue mean ThreadPoolExecutor keeps at most one worker,
        // so tasks run one after another in the order they were submitted, and the idle worker
        // stops after 5 seconds. The discard policy only applies to rejected tasks, which happens
        // once the executor is shut down.
        executor = new ThreadPoolExecutor(0, 4, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ThreadPoolExecutor.DiscardPolicy());

        progressDialog = new CustomProgressDialog(new WeakReference<>(this));
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(true);

        messageDialog = new MessageDialog(this);

        networkErrorDialog = new GeneralMessageDialog(this, getString(R.string.network_connection_problems_dialog_text), new int[]{R.layout.general_dialog_black_button, R.layout.general_dialog_black_button, R.layout.general_dialog_green_button},
                new int[]{R.string.network_connection_problems_dialog_cancel, R.string.network_connection_problems_dialog_wireless_settings, R.string.network_connection_problems_dialog_retry});
        networkErrorDialog.setClosable(false);
        // Buttons by index: 0 Cancel, 1 opens the wireless settings, 2 resubmits retryRunnable if
        // one is set. The dialog is dismissed first in every case.
        networkErrorDialog.setListener(which -> {
            networkErrorDialog.dismiss();
            switch (which) {
                case 0: // CANCEL
                    break;
                case 1: // Wireless Settings
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    break;
                case 2: // RETRY
                    if (retryRunnable != null) {
                        executor.submit(retryRunnable);
                    }
                    break;
            }
        });
    }

    /**
     * When READ_PHONE_STATE is held, it starts the feedback mail from createFeedbackIntentWithUdid
     * and returns true. Otherwise it asks for the permission when withPrompt is true and returns
     * false. Below API 23 it returns true without starting anything.
     */
    public final boolean ensurePhoneStatePermission(boolean withPrompt) {
        if (Build.VERSION.SDK_INT >= 23) {

            String requiredPermission = Manifest.permission.READ_PHONE_STATE;

            if (checkSelfPermission(requiredPermission) == PackageManager.PERMISSION_GRANTED) {
                try {
                    startActivity(CommonApplication.getInstance().createFeedbackIntentWithUdid());
                } catch (Exception e) {
                }
                return true;
            } else if (withPrompt) {
                requestPhoneStatePermission();
            }
            return false;
        }
        return true;
    }

    public void showGamesRules() {
        // empty by default
    }

    /**
     * Used in the coupon success message after the ticket count. The empty result here makes 2
     * tickets fill $1 with just '2 '.
     */
    public String getTournamentTypeName(int tournamentTypeId) {
        // empty by default
        return "";
    }

    /**
     * The three tabs selectTab can show, each with one label and one container.
     */
    public enum TABS {
        GENERAL,
        PROFILE,
        SUPPORT
    }

    /**
     * Binds each purchase to a row showing its date, item text and price. It reads the list that
     * GetUserPurchasesRequest returned and does not change it.
     */
    public class PurchasesAdapter extends RecyclerView.Adapter<PurchasesAdapter.MyViewHolder> {
        public List<PurchasedItemResponse> purchases;

        public PurchasesAdapter(List<PurchasedItemResponse> purchases) {
            this.purchases = purchases;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            PurchasedItemResponse object = purchases.get(position);

            holder.dateTextView.setText(Utilities.formatDate(object.timestamp));

            // Bundles list their contents in a fixed order: chips, diamonds, spins, scratches,
            // then tickets.
            if (object.virtualGoodType == VirtualGoodType.PRODUCT_BUNDLE) {

                if (object.bundleDetails == null) {
                    holder.itemTextView.setText("Bundle");
                } else {
                    // One slot per good type. Chips, diamonds, spins and scratches keep only the
                    // last entry of their type, while tickets add up. Example: tickets with amount
                    // 1 and amount 2 plus one spin give the slots {null, null, '1 spin', null, '3
                    // tournament tickets'}, shown as 'Bundle: 1 spin, 3 tournament tickets'.
                    String[] bundleTexts = new String[5];

                    int nTicket = 0;
                    for (int i = 0; i < object.bundleDetails.size(); i++) {
                        if (object.bundleDetails.get(i).virtualGoodType == VirtualGoodType.CHIPS) {
                            bundleTexts[0] = FormatMoney.formatCompact(object.bundleDetails.get(i).value) + " chips";

                        } else if (object.bundleDetails.get(i).virtualGoodType == VirtualGoodType.DIAMONDS) {
                            bundleTexts[1] = FormatMoney.formatCompact(object.bundleDetails.get(i).value) + " diamonds";
                        } else if (object.bundleDetails.get(i).virtualGoodType == VirtualGoodType.LUCKYWHEEL_SPINS) {
                            bundleTexts[2] = object.bundleDetails.get(i).amount + (object.bundleDetails.get(i).amount == 1 ? " spin" : " spins");
                        } else if (object.bundleDetails.get(i).virtualGoodType == VirtualGoodType.LUCKY_SCRATCH_TICKETS) {
                            bundleTexts[3] = object.bundleDetails.get(i).amount + (object.bundleDetails.get(i).amount == 1 ? " scratch" : " scratches");
                        } else if (object.bundleDetails.get(i).virtualGoodType == VirtualGoodType.TICKETS) {
                            nTicket += object.bundleDetails.get(i).amount;
                            bundleTexts[4] = nTicket + " tournament " + (nTicket == 1 ? "ticket" : "tickets");
                        }

                    }
                    // Joins the filled slots with ', '. A bundle with no recognised goods shows
                    // 'Bundle: ' with nothing after it.
                    String text = "";
                    for (int i = 0; i < bundleTexts.length; i++) {
                        if (bundleTexts[i] != null) {
                            if (!text.isEmpty()) {
                                text += ", ";
                            }
                            text += bundleTexts[i];
                        }
                    }
                    holder.itemTextView.setText("Bundle: " + text);
                }
            } else {
                // Other goods show the compact value followed by the type's toString in lower
                // case.
                holder.itemTextView.setText(FormatMoney.formatCompact(object.value) + " " + object.virtualGoodType.toString().toLowerCase());
            }
            // %.2f follows the default locale, so a price of 4.5 shows as '4.50 $', or as '4,50 $'
            // where the decimal mark is a comma.
            holder.priceTextView.setText(String.format("%.2f", object.price) + " $");
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.purchase_history_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return purchases.size();
        }

        /**
         * Holds the three text views of one purchase_history_item row, looked up once when the
         * holder is created.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public MyTextView dateTextView;
            public MyTextView itemTextView;
            public MyTextView priceTextView;

            public MyViewHolder(View view) {
                super(view);
                dateTextView = (MyTextView) view.findViewById(R.id.purchase_history_dateTxt);
                itemTextView = (MyTextView) view.findViewById(R.id.purchase_history_itemTxt);
                priceTextView = (MyTextView) view.findViewById(R.id.purchase_history_priceTxt);
            }
        }
    }

    /**
     * Sends a terms or profiling choice to the server, judging success only by a non-null pair.
     * GTC success sets acceptedGtc to true whatever accepted was. Profiling success updates the
     * main response, the checkbox, the consent link and the stored preference.
     */
    public class AcceptRejectGtcRunnable implements Runnable {
        public GdprType gdprType;
        public boolean accepted;

        public AcceptRejectGtcRunnable(GdprType gdprType, boolean accepted) {
            this.gdprType = gdprType;
            this.accepted = accepted;
        }

        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(showProgressRunnable);
            Pair<String, ResponseError> pair = new AcceptRejectGTCRequest(gdprType, accepted, null).call();
            runOnUiThread(hideProgressRunnable);
            if (isFinishing()) {
                return;
            }
            if (pair != null) {
                Log.logInfo(TAG, "AcceptRejectGtcRunnable: success");
                if (gdprType == GdprType.GTC) {
                    CommonApplication.getInstance().getMainResponse().acceptedGtc = true;
                } else if (gdprType == GdprType.PROFILING) {
                    CommonApplication.getInstance().getMainResponse().acceptedProfiling = accepted;
                    // View changes are posted to the UI thread, while the main-response flag and
                    // the preference are written on the executor thread.
                    runOnUiThread(() -> {
                        profilingCheckBox.setChecked(accepted);
                        setProfilingConsentText(accepted);
                    });
                    CommonApplication.getInstance().saveBooleanPreference(getString(R.string.is_profiling_enabled_preference_key), accepted);

                }
            } else {
                showNetworkErrorRunnable.run();
                Log.logInfo(TAG, "AcceptRejectGtcRunnable: fail");
            }
        }
    }

    /**
     * Subscribes to or unsubscribes from the newsletter: subscribeAction 0 subscribes and 1
     * unsubscribes. The newsletter checkbox sends an empty email, and the subscribe dialog sends a
     * typed address.
     */
    public class EmailSubscribeRunnable implements Runnable {

        public String email;
        public int subscribeAction;

        public EmailSubscribeRunnable(String email, int subscribeAction) {
            this.email = email;
            this.subscribeAction = subscribeAction;
        }

        @Override
        public void run() {
            retryRunnable = this;

            runOnUiThread(showProgressRunnable);

            Pair<GeneralResponse, ResponseError> pair = new EmailSubscribeRequest(email, subscribeAction).call();
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                if (pair.first != null) {

                    if (pair.first.code == 200) {

                        Log.logInfo(TAG, "EmailSubscribeRequest: " + 200);

                        // Results of a 200 response: no '@' with action 0 checks the newsletter
                        // box, and no '@' with action 1 unchecks it. An address with action 0
                        // swaps the subscribe button for the checkbox. An address with action 1
                        // changes nothing on screen.
                        if (subscribeAction == 0 && !email.contains("@")) {


                            newsletterCheckBox.setChecked(true);
                            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.EMAIL_NEWSLETTER_ACTIVATED);
                        } else if (subscribeAction == 1 && !email.contains("@")) {
                            newsletterCheckBox.setChecked(false);
                            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.EMAIL_NEWSLETTER_DEACTIVATED);
                        } else if (subscribeAction == 0 && email.contains("@")) {
                            newsletterCheckBox.setVisibility(View.VISIBLE);
                            mailSubscribeButton.setVisibility(View.GONE);
                        }

                    } else {
                        // A code other than 200 shows a retry toast and logs the code, without
                        // opening the network dialog.
                        CommonApplication.getInstance().showToast(getString(R.string.an_error_has_occured_please_try_again), true);

                        Log.logInfo(TAG, "EmailSubscribeRequest: " + pair.first.code);
                    }
                    hideProgressRunnable.run();
                } else {

                    // No response: a toast and the network error dialog, whose Retry repeats this
                    // same subscription.
                    CommonApplication.getInstance().showToast(getString(R.string.an_error_has_occured_please_try_again), true);
                    hideProgressRunnable.run();
                    showNetworkErrorRunnable.run();
                }
            });
        }
    }

    /**
     * Redeems a coupon code with the user's access code and reports the outcome in a toast.
     */
    public class RedeemCouponRequest implements Runnable {
        public final String couponCode;

        public RedeemCouponRequest(String couponCode) {
            this.couponCode = couponCode;
        }


        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(() -> showProgressRunnable.run());

            Pair<CouponRedemptionResponse, ResponseError> pair = new CouponRedemptionRequest(CommonApplication.getInstance().getMainResponse().access_code, couponCode).call();
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                // Success lines are added only for amounts above zero. Example: 500 chips, 0
                // diamonds and 2 tickets give the success text, then a line with '500 ' and
                // couponChips, then a line with couponTournaments whose $1 is '2 ' plus
                // getTournamentTypeName.
                if (pair.first != null && CouponRedemptionResponse.CouponRedemptionResponseCode.valueOf(pair.first.code) == CouponRedemptionResponse.CouponRedemptionResponseCode.SUCCESS) {

                    String message = "";
                    if (pair.first.wonChips > 0) {
                        message += "\n" + pair.first.wonChips + " " + getString(R.string.couponChips);
                    }
                    if (pair.first.wonDiamonds > 0) {
                        message += "\n" + pair.first.wonDiamonds + " " + getString(R.string.couponDiamonds);
                    }
                    if (pair.first.numberOfTickets > 0) {
                        message += "\n" + getString(R.string.couponTournaments).replace("$1", pair.first.numberOfTickets + " " + getTournamentTypeName(pair.first.tournamentTypeId));
                    }
                    CommonApplication.getInstance().showToast(getString(R.string.couponSuccessMsg) + message, true);

                    hideProgressRunnable.run();

                    AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.CLAIM_COUPON, pair.first);
                } else {
                    hideProgressRunnable.run();
                    // A null response opens the network dialog. A failure code picks a toast: the
                    // invalid, expired and used codes each have their own text, and the rest share
                    // one generic text.
                    if (pair.first == null) {
                        showNetworkErrorRunnable.run();
                    } else {
                        switch (CouponRedemptionResponse.CouponRedemptionResponseCode.valueOf(pair.first.code)) {

                            case SUCCESS:
                                break;
                            case MISSING_FIELDS:
                            case GENERAL_USER_NOT_FOUND:
                            case EMAIL_DOESNT_EXIST:
                            case FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID:
                            case FACEBOOK_ACCESS_IS_CURRENTLY_UNAVAILABLE:
                            case UNRECOGNIZED:
                                CommonApplication.getInstance().showToast(getString(R.string.an_error_has_occured_please_try_again_later), true);
                                break;
                            case INVALID_PROMO_CODE:
                                CommonApplication.getInstance().showToast(getString(R.string.couponErrorInvalid), true);
                                break;
                            case EXPIRED_PROMO_CODE:
                                CommonApplication.getInstance().showToast(getString(R.string.couponErrorExpired), true);
                                break;
                            case USED_PROMO_CODE:
                                CommonApplication.getInstance().showToast(getString(R.string.couponErrorUsed), true);
                                break;
                        }
                    }
                }

            });
        }
    }

    /**
     * Turns server push notifications on or off. The checkbox stays disabled while the call runs
     * and is enabled again when the result is handled. The request is made only for three
     * GAME_SUB_ID values.
     */
    public class EditPushNotificationsRequest implements Runnable {
        public final boolean enabled;

        public EditPushNotificationsRequest(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void run() {
            retryRunnable = this;

            runOnUiThread(() -> {
                showProgressRunnable.run();
                pushNotificationsCheckBox.setEnabled(false);
            });

            if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC || Constants.GAME_SUB_ID == GameSubId.TANGO) {

                // When enabling, the activation event is tracked here before the call, and again
                // after a successful one.
                if (enabled) {
                    AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.PUSH_NOTIFICATIONS_ACTIVATED);
                }

                Pair<Integer, ResponseError> pair = new AndroidC2DMSetRequest(enabled).call();

                runOnUiThread(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    hideProgressRunnable.run();
                    pushNotificationsCheckBox.setEnabled(true);
                    // Success saves the preference, updates the cached userResponse and sets the
                    // checkbox to match. Enabling also sets the has_fcm_been_registered
                    // preference.
                    if (pair.first != null && GeneralResponse.GeneralResponseCode.valueOf(pair.first) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                        CommonApplication.getInstance().saveBooleanPreference(getString(R.string.is_c2dm_push_enabled_preference_key), enabled);
                        // userResponse stays null when the status load failed.
                        if (userResponse != null) {
                            userResponse.pushNotificationStatus = enabled ? OnOrOffStatus.ON : OnOrOffStatus.OFF;
                        }
                        pushNotificationsCheckBox.setChecked(enabled);

                        if (enabled) {
                            CommonApplication.getInstance().saveBooleanPreference(getString(R.string.has_fcm_been_registered), true);
                            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.PUSH_NOTIFICATIONS_ACTIVATED);
                        } else {
                            AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.PUSH_NOTIFICATIONS_DEACTIVATED);
                        }
                    } else {

                        // With no response the network dialog is offered; a failure code changes
                        // nothing more than enabling the checkbox again.
                        if (pair.first == null) {
                            showNetworkErrorRunnable.run();
                        } else {
                            switch (GeneralResponse.GeneralResponseCode.valueOf(pair.first)) {
                                case SUCCESS:
                                    break;
                                case MISSING_FIELDS:
                                case GENERAL_USER_NOT_FOUND:
                                case UNRECOGNIZED:
                            }
                        }
                    }

                });
            }
        }
    }
}
