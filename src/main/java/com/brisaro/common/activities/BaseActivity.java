/*
 * Base activity that gathers in-app purchasing, offer and store dialogs, ads and profile or report
 * network calls for the screens that extend it. Blocking server requests are Runnables submitted
 * to the executor built in onCreate; each returns to the UI thread with runOnUiThread to toggle
 * progressDialog and show the outcome, and most of those callbacks check isFinishing first. A
 * purchase starts in a dialog listener, goes through buyThisItem and is sent to Amazon billing or
 * to gIabHelperV3 depending on Constants.GAME_SUB_ID; Google results come back through
 * onActivityResult into gApiPurchaseFinishedListener and purchasedItemDialog. Billing is set up
 * only when a subclass makes isPaymentActivity return true, and onDestroy tears down the dialogs,
 * the banner, the executor and the handler. Price points fetched from the server are stored on
 * CommonApplication, split into chips and diamonds lists, before the buy dialog opens.
 */
package com.brisaro.common.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.billingv3.IabHelper;
import com.brisaro.common.billingv3.IabResult;
import com.brisaro.common.billingv3.Purchase;
import com.brisaro.common.dialogs.BundleOfferDialog;
import com.brisaro.common.dialogs.BuyChipsDiamondsDialog;
import com.brisaro.common.dialogs.CustomProgressDialog;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.dialogs.MessageDialog;
import com.brisaro.common.dialogs.OfferDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.interfaces.AmazonBillingInterface;
import com.brisaro.common.interfaces.AmazonBillingListener;
import com.brisaro.common.interfaces.BuyChipsDiamondsDialogListener;
import com.brisaro.common.interfaces.OfferDialogListener;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.CheckOffersCompletedRequest;
import com.brisaro.common.platform.requests.GetAmazonCheckoutPricePointBySkuRequest;
import com.brisaro.common.platform.requests.GetAmazonCheckoutPricePointsRequest;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest.RequestType;
import com.brisaro.common.platform.requests.GetGoogleCheckoutPricePointBySkuRequest;
import com.brisaro.common.platform.requests.GetGoogleCheckoutPricePointsRequest;
import com.brisaro.common.platform.requests.GetUserBalanceRequest;
import com.brisaro.common.platform.requests.MuteUserRequest;
import com.brisaro.common.platform.requests.ReportChatRequest;
import com.brisaro.common.platform.requests.ReportUserRequest;
import com.brisaro.common.platform.responses.AmazonCheckoutPricePointsResponse;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.CheckoutPricePointsResponse;
import com.brisaro.common.platform.responses.FriendshipStatusResponse.FriendshipStatusResponseCode;
import com.brisaro.common.platform.responses.GeneralGoogleCheckoutResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralResponse.GeneralResponseCode;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse.GeneralUserProfileResponseCode;
import com.brisaro.common.platform.responses.GoogleCheckoutPricePointsResponse;
import com.brisaro.common.platform.responses.OfferWallResponse;
import com.brisaro.common.platform.responses.UserBalanceResponse;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.AdjustIOEvent;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.crashlytics.android.Crashlytics;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.PlayerMetaData;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdListenerAdapter;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses customise behaviour by overriding isPaymentActivity and the empty hook methods near
 * the end of the class, and reach the shared fields (dialogs, executor, handler) directly because
 * they are public.
 */
public class BaseActivity extends ImmersiveActivity {

    /**
     * Debug code
     */
    public static final String TAG = "BaseActivity";
    /**
     * Static, so one counter serves every instance for the life of the process; each ad show
     * passes the current value to MediationMetaData and then increments it, so the first show in
     * the process sends 1, the next sends 2, whichever activity shows them.
     */
    public static int ordinal = 1;
    /**
     * -------------------------------------------------------------------------------------------------
     * Members
     * -------------------------------------------------------------------------------------------------
     */
    public Handler handler;
    /**
     * Holds the last runnable that registered itself here (MuteUserThreadRunnable and
     * fetchChipsRunnable do so); the Retry button of networkConnectionProblemsDialog resubmits it
     * to the executor, and nothing happens when it is null.
     */
    public Runnable retryRunnable;
    public CustomProgressDialog progressDialog;
    /**
     * Set by buyThisItem just before a purchase starts and read by purchasedItemDialog when Google
     * reports success; only the latest item is kept, and buyThisItemFromString leaves it
     * unchanged.
     */
    public CheckoutPricePointResponse itemThatPurchasedSuccess;
    /**
     * Stays false until Google billing setup succeeds; while false googleApiPurchaseItem does
     * nothing at all, and onDestroy only disposes gIabHelperV3 when it is true.
     */
    public Boolean isGoogleApiV3supported = false;
    public MessageDialog messageDialog;
    public GeneralMessageDialog networkConnectionProblemsDialog;
    public UserProfileDialog userProfileDialog;
    public OfferDialog offerDialog;
    public BundleOfferDialog wBundleOfferDialog;
    /**
     * Thread pool for the blocking requests, created in onCreate and shut down in onDestroy; see
     * onCreate for its sizing and what happens to extra tasks.
     */
    public ExecutorService executor;
    /**
     * Exists only in payment activities; it becomes null after a failed setup or in onDestroy, and
     * the billing listeners return early when it is null so late callbacks are ignored.
     */
    public IabHelper gIabHelperV3;
    public BuyChipsDiamondsDialog buyChipsDiamondsDialog;
    public YesNoDialog showOfflineOffer;
    /**
     * Alias of this set in onCreate; it is the activity handed to launchPurchaseFlow.
     */
    public Activity activity;
    /**
     * When true, onStart and onStop move the shared counter on CommonApplication and may fire the
     * session event; subclasses change it through setIsFlowActivity.
     */
    public boolean is_flow_activity = true;
    /**
     * Attached to the store dialog by showChipsDiamonds; it turns a chosen price point into a
     * purchase, opens the Tapjoy offerwall for the buy action, and clears buyChipsDiamondsDialog
     * whenever the dialog goes away so the next showChipsDiamonds starts fresh.
     */
    public BuyChipsDiamondsDialogListener buyChipDiamondListener = new BuyChipsDiamondsDialogListener() {

        @Override
        public void onCancelled() {
            if (buyChipsDiamondsDialog != null) {
                // The profile refresh hook runs only when the dialog flagged it; the purchase path
                // in onPurchaseResult clears that flag so a purchase does not also trigger it.
                if (buyChipsDiamondsDialog.shouldRefreshProfileOnDismiss()) {
                    getProfileDetailsOnDismiss();
                }

                buyChipsDiamondsDialog.removeDialogListener(this);
                buyChipsDiamondsDialog.dismiss();
            }
            // Cleared even when the dialog was already null, so this method can be called more
            // than once without harm to the field.
            buyChipsDiamondsDialog = null;
        }

        @Override
        public void onPurchaseResult(CheckoutPricePointResponse itemToBuy, Boolean isBonusOfferItem) {
            // A result arriving while the activity closes is dropped and no purchase starts.
            if (isFinishing()) {
                return;
            }
            if (itemToBuy != null) {

                // The purchase is launched before the dialog is dismissed, so buyThisItem sees the
                // item while the dialog is still the current one.
                buyThisItem(itemToBuy, isBonusOfferItem);

                if (buyChipsDiamondsDialog != null) {
                    // Turning the refresh flag off first keeps getProfileDetailsOnDismiss from
                    // running for a dismissal caused by a purchase.
                    buyChipsDiamondsDialog.setRefreshProfileOnDismiss(false);
                    buyChipsDiamondsDialog.dismiss();
                }

                buyChipsDiamondsDialog = null;
            } else {
                // With no item the dialog stays open and only an error toast is shown.
                CommonApplication.getInstance().showToast(getString(R.string.an_error_has_occured_please_try_again), true);
            }
        }

        @Override
        public void onBuyClicked() {
            // The buy action of this listener leads to the offerwall, not to a store purchase.
            openTapjoyOfferwall();
        }

        public void openTapjoyOfferwall() {
            // The offerwall is keyed to the player's general_uid, so getMainResponse() must
            // already be loaded when this runs.
            Tapjoy.setUserID(String.valueOf(CommonApplication.getInstance().getMainResponse().general_uid));
            TJPlacementListener tjPlacementListener = new TJPlacementListener() {
                @Override
                public void onRequestSuccess(TJPlacement tjPlacement) {
                    // A successful request with no content available only warns the user; when
                    // content exists, showing it is left to onContentReady.
                    if (!tjPlacement.isContentAvailable()) {
                        CommonApplication.getInstance().showToast(getString(R.string.an_error_has_occured_please_try_again_later), true);
                    }
                }

                @Override
                public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                    Log.logErrorWithTag("TapJoy", "No!!! onRequestFailure: " + tjError.message);
                }

                @Override
                public void onContentReady(TJPlacement tjPlacement) {
                    // The ready flag is checked again before showContent so a callback without
                    // ready content only logs.
                    if (!tjPlacement.isContentReady()) {
                        Log.logErrorWithTag("TapJoy", "No!!! Offerwall content not ready");
                    } else {
                        tjPlacement.showContent();
                        Log.logVerbose("TapJoy", "Offerwall content ready showing!");
                    }
                }

                @Override
                public void onContentShow(TJPlacement tjPlacement) {

                }

                @Override
                public void onContentDismiss(TJPlacement tjPlacement) {
                    // Back from the offerwall: the platform credits the offers completed there.
                    executor.submit(fetchChipsRunnable);
                }

                @Override
                public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

                }

                @Override
                public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

                }

                @Override
                public void onClick(TJPlacement tjPlacement) {

                }
            };
            // Requests the placement named offerwall; requestContent works asynchronously and
            // every outcome arrives through the listener above.
            TJPlacement placement = new TJPlacement(BaseActivity.this, "offerwall", tjPlacementListener);
            placement.requestContent();
        }

    };
    /**
     * Google
     */
    public IabHelper.OnConsumeFinishedListener gApiConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
    };
    /**
     * Used by every OfferDialog this class creates; the purchase needs a live activity and a
     * non-null item, but the dialog is dismissed in all cases, and the dismiss listener installed
     * at creation then clears offerDialog.
     */
    public OfferDialogListener offerDialogListener = new OfferDialogListener() {

        @Override
        public void onBuyClicked() {
            if (!isFinishing()) {
                if (offerDialog != null && offerDialog.getItemToBuy() != null) {
                    buyThisItem(offerDialog.getItemToBuy(), false);
                }
            }

            if (offerDialog != null) {
                offerDialog.dismiss();
            }
        }

    };
    /**
     * Listener for BundleOfferDialog: closing cancels and forgets the dialog, accepting buys the
     * bundle and then dismisses it.
     */
    public BundleOfferDialog.IListener_BundleOfferDialog wIListener_bundleOfferDialog = new BundleOfferDialog.IListener_BundleOfferDialog() {

        @Override
        public void onBundleOfferClosed() {
            if (wBundleOfferDialog != null) {
                wBundleOfferDialog.cancel();
            }
            wBundleOfferDialog = null;
        }

        @Override
        public void onBundleOfferAccepted() {
            if (!isFinishing()) {
                if (wBundleOfferDialog != null && wBundleOfferDialog.getBundleOffer() != null) {
                    // Bundles are bought by the parent price point's mixed_price_point_id string
                    // through buyThisItemFromString, so itemThatPurchasedSuccess still holds the
                    // item of the last buyThisItem call.
                    buyThisItemFromString(wBundleOfferDialog.getBundleOffer().parentPricePoint.mixed_price_point_id);
                }
            }

            if (wBundleOfferDialog != null) {
                wBundleOfferDialog.dismiss();
            }
        }

    };
    /**
     * Called by gIabHelperV3 once a purchase flow ends; UI work is posted with runOnUiThread,
     * while the analytics calls run on the thread delivering the result.
     */
    public IabHelper.OnIabPurchaseFinishedListener gApiPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info, final GeneralGoogleCheckoutResponse generalGoogleCheckoutResponse) {

            Log.logDebug("BaseActivity", "OnIabPurchaseFinishedListener.gApiPurchaseFinishedListener Purchase finished: " + result + ", purchase: " + info);

            // A null helper means billing was disposed, so a result arriving after teardown is
            // ignored.
            if (gIabHelperV3 == null) {
                return;
            }

            if (result.isFailure()) {

                runOnUiThread(() -> {
                    CommonApplication.getInstance().showToast(BaseActivity.this.getString(R.string.your_purchase_is_failed), true);

                    Log.logDebug("BaseActivity", "OnIabPurchaseFinishedListener.gApiPurchaseFinishedListener Purchase failed");
                });

                // Every failure result, whatever its cause, is tracked under PURCHASE_CANCELLED.
                AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.PURCHASE_CANCELLED);

                return;
            }
            if (result.isSuccess()) {
                runOnUiThread(() -> {
                    Log.logDebug("BaseActivity", "OnIabPurchaseFinishedListener.gApiPurchaseFinishedListener Purchase successful");
                    purchasedItemDialog(generalGoogleCheckoutResponse);
                });

                AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.PURCHASE_COMPLETED);

                // The server's running purchase count picks the milestone event: 1 sends
                // FIRST_PURCHASE plus an Adjust event, 2 and 3 send their own events, and 4 or
                // more send only PURCHASE_COMPLETED; the response must be non-null on success for
                // this read.
                int totalNumberOfPurchases = generalGoogleCheckoutResponse.total_number_of_purchases;
                if (totalNumberOfPurchases == 1) {
                    AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.FIRST_PURCHASE);
                    AdjustEvent adjustEvent = new AdjustEvent(AdjustIOEvent.FIRST_PURCHASE.getValue());
                    Adjust.trackEvent(adjustEvent);
                }
                else if (totalNumberOfPurchases == 2) {
                    AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.SECOND_PURCHASE);
                }
                else if (totalNumberOfPurchases == 3) {
                    AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.THIRD_PURCHASE);
                }
            }
        }

    };
    /**
     * Inventory results are only logged; a disposed helper makes the callback return at once.
     */
    public IabHelper.QueryInventoryFinishedListener gApiQueryInventoryFinishedListener = (result, inv) -> {

        if (gIabHelperV3 == null) {
            return;
        }

        if (result.isFailure()) {
            Log.logDebug("BaseActivity", "QueryInventoryFinishedListener.gApiQueryInventoryFinishedListener result failed : " + result.getMessage());
        }
        else if (result.isSuccess()) {
            runOnUiThread(() -> Log.logDebug("BaseActivity", "QueryInventoryFinishedListener.gApiQueryInventoryFinishedListener result.isSuccess"));
        }
    };
    /**
     * Must run on the UI thread, so background code posts it with runOnUiThread while UI-thread
     * lambdas call run() directly; the isFinishing and null checks skip it on a closing or
     * destroyed activity, where progressDialog has been set to null.
     */
    public Runnable showProgressBarRunnable = new Runnable() {

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                if (!isFinishing()) {
                    progressDialog.show();
                }
            }
        }

    };

    /**
     * Counterpart of showProgressBarRunnable with the same thread rule and guards; every request
     * path below calls it once its result is in so the spinner does not stay up.
     */
    public Runnable hideProgressBarRunnable = new Runnable() {

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }
            }
        }

    };

    /**
     * Callbacks for showRewardedVideoAd: either onAdStarted and onAdFinished arrive from the ad,
     * or onPlacementNotReady is called once instead, with the placement's current state.
     */
    public interface VideoRewardListener {

        void onAdStarted (String placementId);
        void onAdFinished (String placementId, UnityAds.FinishState finishState);
        void onPlacementNotReady (UnityMonetization.PlacementContentState state);
    }

    /**
     * Shows the three-button network dialog built in onCreate; it must run on the UI thread and
     * does nothing after onDestroy has cleared the dialog.
     */
    public Runnable showNetworkErrorDialogRunnable = () -> {
        if (isFinishing()) {
            return;
        }
        if (networkConnectionProblemsDialog != null) {
            if (!isFinishing()) {
                networkConnectionProblemsDialog.show();
            }
        }
    };

    /**
     * Blocking, so it runs on the executor; on SUCCESS it copies chips and diamonds into both the
     * main and the secondary responses and the feed flags into the main one only, then calls the
     * hook on this worker thread, so overrides must post any UI work themselves; other codes and a
     * null body change nothing.
     */
    public Runnable getProfileInGameDetailsRunnable = () -> {

        Pair<UserBalanceResponse, Integer> generalResponse = new GetUserBalanceRequest(CommonApplication.getInstance().getMainResponse().access_code).call();

        if (generalResponse.first != null) {
            if (generalResponse.first != null) {
                GeneralResponseCode code = GeneralResponseCode.valueOf(generalResponse.first.code);

                switch (code) {

                    case SUCCESS:
                        CommonApplication.getInstance().getMainResponse().chips = generalResponse.first.chips;
                        CommonApplication.getInstance().getSecondaryMainResponse().chips  = generalResponse.first.chips;
                        CommonApplication.getInstance().getMainResponse().diamonds = generalResponse.first.diamonds;
                        CommonApplication.getInstance().getSecondaryMainResponse().diamonds = generalResponse.first.diamonds;
                        CommonApplication.getInstance().getMainResponse().feedfm_enabled = generalResponse.first.feedfm_enabled;
                        CommonApplication.getInstance().getMainResponse().feedfm_privilege = generalResponse.first.feedfm_privilege;

                        onFinishGetProfileInGameDetailsRunnable();

                        break;

                }
            }
        }
    };

    /**
     * The not-enough-chips toast is shown in both branches; when no offline offer dialog was set
     * up, chip price points are fetched as well, which ends in showChipsDiamonds opening on the
     * chips tab.
     */
    public Runnable handleShowOfflineOfferDialogChips = new Runnable() {

        @Override
        public void run() {
            runOnUiThread(() -> {

                boolean res = showOfflineOfferDialog(VirtualGoodType.CHIPS);

                if (res) {
                    CommonApplication.getInstance().showToast(getString(R.string.you_dont_have_enough_chips_to_play), true);
                }
                else {
                    CommonApplication.getInstance().showToast(getString(R.string.you_dont_have_enough_chips_to_play), true);
                    if (CommonApplication.isNetworkAndMainResponseReady()) {
                        executor.submit(new GetPricePointsRunnable(VirtualGoodType.CHIPS));
                    }
                }
            });
        }

    };
    /**
     * Same flow as handleShowOfflineOfferDialogChips without the toast, for callers that show
     * their own message.
     */
    public Runnable handleShowOfflineOfferDialogChipsNoToast = new Runnable() {

        @Override
        public void run() {
            runOnUiThread(() -> {
                boolean res = showOfflineOfferDialog(VirtualGoodType.CHIPS);
                if (!res) {
                    if (CommonApplication.isNetworkAndMainResponseReady()) {
                        executor.submit(new GetPricePointsRunnable(VirtualGoodType.CHIPS));
                    }
                }
            });
        }

    };

    @Override
    public void setIsFlowActivity(boolean value) {
        is_flow_activity = value;
    }

    /**
     * Subclasses return true to get billing set up in onCreate, Amazon billing connected in
     * onResume, the listener handled in onPause and billing torn down in onDestroy; onCreate calls
     * it, so the answer must not depend on state set later.
     */
    public boolean isPaymentActivity() {
        return false;
    }

    /**
     * Reads an implementation class name from a string resource; an empty name means no Amazon
     * billing, otherwise the class is created by reflection with its no-argument constructor,
     * stored on CommonApplication so all activities share it, and initialised with this activity.
     */
    private void amazonBillingInterfaceInitialize() {

        try {

            if (!getString(R.string.amazon_billing_class).equals("")) {

                CommonApplication.getInstance().setAmazonBilling((AmazonBillingInterface) Class.forName(getString(R.string.amazon_billing_class)).newInstance());

                CommonApplication.getInstance().getAmazonBilling().initialize(this);

            }
        }
        catch (ClassNotFoundException e) {
            // On any of these failures getAmazonBilling stays null, so later Amazon purchases send
            // no request.
            e.printStackTrace();
            Log.logErrorWithThrowable(TAG, "Init Billing FAIL!!! ", e);
        }
        catch (InstantiationException e) {
            e.printStackTrace();
            Log.logErrorWithThrowable(TAG, "Init Billing FAIL!!! ", e);
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.logErrorWithThrowable(TAG, "Init Billing FAIL!!! ", e);
        }
    }

    /**
     * Silently does nothing while Google billing setup has not succeeded; with setup done but the
     * helper gone it shows the payment-failed toast, and a launch that throws is reported to
     * Crashlytics and shown with the same toast.
     */
    private void googleApiPurchaseItem(String priceID) {

        if (isGoogleApiV3supported) {
            if (gIabHelperV3 != null) {
                gIabHelperV3.flagEndAsync();

                try {
                    // 51 is the request code handled in onActivityResult for Google billing
                    gIabHelperV3.launchPurchaseFlow(activity, priceID, 51, gApiPurchaseFinishedListener, String.valueOf(CommonApplication.getInstance().getMainResponse().general_uid));
                }
                catch (IllegalStateException e) {
                    // Exceptions go to Crashlytics only when it returns an instance; the toast is
                    // shown either way.
                    if (Crashlytics.getInstance() != null) {
                        Crashlytics.logException(e);
                    }
                    CommonApplication.getInstance().showToast(getString(R.string.your_payment_has_failed_please_try_again_later_), false);
                }
                catch (Exception e) {
                    if (Crashlytics.getInstance() != null) {
                        Crashlytics.logException(e);
                    }
                    CommonApplication.getInstance().showToast(getString(R.string.your_payment_has_failed_please_try_again_later_), false);
                }
            }
            else {
                CommonApplication.getInstance().showToast(getString(R.string.your_payment_has_failed_please_try_again_later_), false);
            }
        }
    }

    /**
     * Runs on the UI thread after a successful Google purchase: it calls the OnPurchaseSuccess
     * hook with the item stored by buyThisItem, then shows the success toast unless the purchased
     * price point has a mysteryBonus, offers the bonus price point if the server sent one, and
     * reports revenue to Adjust.
     */
    private void purchasedItemDialog(GeneralGoogleCheckoutResponse generalGoogleCheckoutResponse) {
        Log.logDebug("BaseActivity", "--onPurchaseStateChange--OnPurchaseSuccess");
        OnPurchaseSuccess(itemThatPurchasedSuccess);

        if (generalGoogleCheckoutResponse == null) {
            Log.logDebug("BaseActivity", "--generalGoogleCheckoutResponse is null");
        }
        else {
            Log.logDebug("BaseActivity", "--generalGoogleCheckoutResponse is OK");
        }

        if (generalGoogleCheckoutResponse != null) {
            if (generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint == null) {
                Log.logDebug("BaseActivity", "--generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint is null");
            }
            else {
                Log.logDebug("BaseActivity", "--generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint is OK");
            }

            if (generalGoogleCheckoutResponse.purchasedGoogleCheckoutPricePoint.mysteryBonus == null) {
                showMessageAfterPayment();
            }

            if (generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint != null) {
                showBonusOfferDialog(generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint);
            }

            if (generalGoogleCheckoutResponse.purchasedGoogleCheckoutPricePoint != null) {
                AdjustEvent adjustEvent = new AdjustEvent(AdjustIOEvent.PURCHASE.getValue());
                // Revenue is reported with the response's price and the currency code USD.
                adjustEvent.setRevenue(generalGoogleCheckoutResponse.purchasedGoogleCheckoutPricePoint.price, "USD");
                Adjust.trackEvent(adjustEvent);
            }
        }
    }

    /**
     * The dialog is built before the null check, so a null price point leaves it unshown; Yes buys
     * the bonus item and No only dismisses.
     */
    private void showBonusOfferDialog(CheckoutPricePointResponse pricePoint) {

        Log.logInfo("BaseActivity", "showBonusOfferDialog: " + pricePoint);

        YesNoDialog yesNoDialog = new YesNoDialog(this, "x", "x");

        if (pricePoint != null) {
            yesNoDialog.setYesNoDialogListener(new YesNoDialogListener() {
                @Override
                public void onNo() {
                    yesNoDialog.dismiss();
                }

                @Override
                public void onYes() {
                    buyThisItem(pricePoint, false);
                    yesNoDialog.dismiss();
                }
            });

            String content;

            // Only CHIPS picks the chips text; any other virtual_good_type gets the diamonds text.
            if (pricePoint.virtual_good_type == VirtualGoodType.CHIPS) {
                content = getString(R.string.bonus_offer_dialog_content_chips);
            }
            else {
                content = getString(R.string.bonus_offer_dialog_content_diamonds);
            }

            // $1 becomes the compact amount and $2 the price with two decimals followed by a space
            // and a dollar sign, so a price of 2.5 becomes 2.50 $; String.format uses the default
            // locale, so the decimal separator can be a comma.
            yesNoDialog.showQuestion(getString(R.string.bonus_offer_dialog_title),
                    content.replace("$1", FormatMoney.formatCompact(pricePoint.value)).
                            replace("$2", String.format("%.2f $", pricePoint.price)));
        }
    }

    /**
     * Converts epoch milliseconds to day/month/year then hours:minutes:seconds in the device's
     * default time zone; the quoted space in the pattern is literal text.
     */
    private String timestampToDate(long timestamp) {

        Date date = new Date(timestamp);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm:ss");

        return simpleDateFormat.format(date);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        // Core size 0 and a SynchronousQueue mean threads are started per task up to 10 and end
        // after one idle second; a task submitted while all 10 are busy is silently dropped by
        // DiscardPolicy, and its Future never completes.
        executor = new ThreadPoolExecutor(0, 10, 1, TimeUnit.SECONDS, new SynchronousQueue<>(),
                new ThreadPoolExecutor.DiscardPolicy());

        handler = new Handler();

        // The progress dialog receives a WeakReference to this activity rather than a strong one.
        progressDialog = new CustomProgressDialog(new WeakReference<>(this));
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so the back key can close the spinner while a request is still running.
        progressDialog.setCancelable(true);

        messageDialog = new MessageDialog(this);

        // The two arrays pair by index: 0 is cancel, 1 opens Wi-Fi settings, 2 retries; the
        // listener below receives that index.
        networkConnectionProblemsDialog = new GeneralMessageDialog(this, getString(R.string.network_connection_problems_dialog_text),
                new int[]{R.layout.general_dialog_black_button, R.layout.general_dialog_black_button, R.layout.general_dialog_green_button},
                new int[]{R.string.network_connection_problems_dialog_cancel, R.string.network_connection_problems_dialog_wireless_settings, R.string.network_connection_problems_dialog_retry});
        networkConnectionProblemsDialog.setClosable(false);
        networkConnectionProblemsDialog.setListener(index -> {
            // Dismissed before acting on any button; index 0 matches no case and so only closes
            // the dialog.
            networkConnectionProblemsDialog.dismiss();
            switch (index) {
                case 1:
                    Intent iVpn = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(iVpn);
                    break;
                case 2:
                    if (retryRunnable != null) {
                        // Resubmits whatever runnable last registered in retryRunnable.
                        executor.submit(retryRunnable);
                    }
                    break;
            }
        });

        // Non-payment activities skip billing completely, leaving gIabHelperV3 null and
        // isGoogleApiV3supported false.
        if (isPaymentActivity()) {

            Log.logVerbose(TAG, " Registering the billing stuff");

            Log.logDebug("BaseActivity", "Setting up Google Billing V3.");

            // The helper is built from the application context; for the Amazon sub-ids it is
            // created but its setup is not started.
            gIabHelperV3 = new IabHelper(getApplicationContext());
            gIabHelperV3.enableDebugLogging(false);

            if (Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON && Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON_PRO) {

                Log.logDebug("BaseActivity", "Starting to init Google Billing");

                // startSetup reports back asynchronously through this callback, so the activity
                // may be finishing by the time it runs.
                gIabHelperV3.startSetup(result -> {

                    // On failure the helper is disposed and nulled, so Google purchases from then
                    // on do nothing in googleApiPurchaseItem.
                    if (!result.isSuccess()) {
                        Log.logErrorWithTag("BaseActivity", "Problem setting up in-app Google Billing V3 Setup: " + result);
                        Log.logErrorWithTag("BaseActivity", "Will revert to Google Billing V2");
                        isGoogleApiV3supported = false;
                        gIabHelperV3.dispose();
                        gIabHelperV3 = null;
                        return;
                    }

                    isGoogleApiV3supported = true;

                    // Checked after the flag is set so a helper nulled by onDestroy or an activity
                    // already finishing does not start a query.
                    if (gIabHelperV3 == null || isFinishing()) {
                        return;
                    }

                    Log.logDebug("BaseActivity", "Setup successful Google Billing V3 Setup. Querying inventory.");

                    gIabHelperV3.queryInventoryAsync(gApiQueryInventoryFinishedListener);

                    int billingVersion = isGoogleApiV3supported ? 3 : 2;

                    // The preference acts as a once-per-install marker: only the first successful
                    // setup on a device finds it false and sets it.
                    boolean isVersionSaved = CommonApplication.getInstance().getAppPreferences().getBoolean(BaseActivity.this.getString(R.string.google_save_billing_version_key), false);
                    if (!isVersionSaved) {
                        CommonApplication.getInstance().saveBooleanPreference(BaseActivity.this.getString(R.string.google_save_billing_version_key), true);
                        Map<String, String> eventAttributes = new HashMap<>();
                        eventAttributes.put("VERSION", String.valueOf(billingVersion));
                    }

                });

            }
        }
    }

    /**
     * Commits player and mediation metadata, with the next ordinal, before showing the placement
     * named interstitial; no readiness check is made here.
     */
    public void interstitialRequestAndShowNow() {

        PlayerMetaData playerMetaData = new PlayerMetaData(this);
        playerMetaData.setServerId("rikshot");
        playerMetaData.commit();

        MediationMetaData mediationMetaData = new MediationMetaData(this);
        mediationMetaData.setOrdinal(ordinal ++);
        mediationMetaData.commit();

        UnityAds.show(this, "interstitial");
    }

    /**
     * Like interstitialRequestAndShowNow but through UnityMonetization, so the placement's state
     * can be checked and reported back to the caller; videoRewardListener must be non-null.
     */
    public void showRewardedVideoAd(VideoRewardListener videoRewardListener) {

        PlayerMetaData playerMetaData = new PlayerMetaData(this);
        playerMetaData.setServerId("rikshot");
        playerMetaData.commit();

        MediationMetaData mediationMetaData = new MediationMetaData(this);
        mediationMetaData.setOrdinal(ordinal ++);
        mediationMetaData.commit();

        PlacementContent placementContent = UnityMonetization.getPlacementContent("rewardedVideo");

        // Both conditions are needed: the content must be READY and must be ShowAdPlacementContent
        // for the cast that follows; anything else goes to onPlacementNotReady.
        if (placementContent.getState() == UnityMonetization.PlacementContentState.READY
                && placementContent instanceof ShowAdPlacementContent) {
            ((ShowAdPlacementContent) placementContent).show(this, new ShowAdListenerAdapter() {
                @Override
                public void onAdFinished(String placementId, UnityAds.FinishState finishState) {

                    videoRewardListener.onAdFinished(placementId, finishState);

                }

                @Override
                public void onAdStarted(String placementId) {
                    videoRewardListener.onAdStarted(placementId);
                }
            });
        } else {
            videoRewardListener.onPlacementNotReady(placementContent.getState());
        }
    }

    /**
     * Skipped entirely on Amazon builds; the mediation metadata is committed before initialize,
     * the game id comes from the unityads_appid resource, and the listener only logs.
     */
    public void initUnityAds() {

        if (CommonApplication.getInstance().isAmazonBuild()) {
            return;
        }

        MediationMetaData mediationMetaData = new MediationMetaData(this);
        mediationMetaData.setName("mediationPartner");
        mediationMetaData.setVersion("v12345");
        mediationMetaData.commit();

        UnityMonetization.initialize(this, getString(R.string.unityads_appid), new IUnityMonetizationListener() {
            @Override
            public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
                Log.logInfo("UnityAds", "onPlacementContentReady: " + placementId + " " + placementContent.getType());
            }

            @Override
            public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {
                Log.logInfo("UnityAds", "onUnityServicesError: " + placementId + " " + placementContent.toString() + " " + previousState.toString() + " " + newState.toString());
            }

            @Override
            public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String errorText) {
                Log.logErrorWithTag("UnityAds", "onUnityServicesError: " + errorText + " " + unityServicesError.toString());
            }
        });
    }

    /**
     * Code 51 goes to gIabHelperV3, which then calls gApiPurchaseFinishedListener; with the helper
     * gone the result is dropped, and every other code goes to the parent class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.logDebug(TAG, "onActivityResult " + requestCode + ", " + resultCode + ", " + data);

        switch (requestCode) {
            // request code used when launching the Google billing purchase flow
            case 51: {

                Log.logDebug("BaseActivity", "onActivityResult.ActivityResultCode=GOOGLE_BILLING");
                if (gIabHelperV3 != null) {
                    gIabHelperV3.handleActivityResult(requestCode, resultCode, data);
                }
            }
            break;

            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
            break;
        }
    }

    /**
     * Each dialog has its dismiss listener cleared before hide and cancel, so listeners installed
     * elsewhere, such as the one that nulls offerDialog, do not run during teardown; fields are
     * then nulled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (isPaymentActivity()) {
            if (messageDialog != null) {
                messageDialog.setOnDismissListener(null);
                messageDialog.hide();
                messageDialog.cancel();
                messageDialog = null;
            }

            // Billing is disposed only when setup succeeded, since a failed setup already disposed
            // and nulled the helper.
            if (isGoogleApiV3supported) {
                if (gIabHelperV3 != null) {
                    gIabHelperV3.dispose();
                    gIabHelperV3 = null;
                }
            }
        }

        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.cancel();
            progressDialog = null;
        }

        if (userProfileDialog != null) {
            userProfileDialog.hide();
            userProfileDialog.cancel();
            userProfileDialog = null;
        }

        if (networkConnectionProblemsDialog != null) {
            networkConnectionProblemsDialog.hide();
            networkConnectionProblemsDialog.cancel();
            networkConnectionProblemsDialog = null;
        }

        if (buyChipsDiamondsDialog != null) {
            buyChipsDiamondsDialog.removeDialogListener(buyChipDiamondListener);

            buyChipsDiamondsDialog.setOnDismissListener(null);
            buyChipsDiamondsDialog.hide();
            buyChipsDiamondsDialog.cancel();
            buyChipsDiamondsDialog = null;
            // The listener field is nulled only when a store dialog existed.
            buyChipDiamondListener = null;
        }

        if (offerDialog != null) {
            offerDialog.setOnDismissListener(null);
            offerDialog.hide();
            offerDialog.cancel();
            offerDialog = null;
        }

        if (wBundleOfferDialog != null) {
            wBundleOfferDialog.setOnDismissListener(null);
            wBundleOfferDialog.hide();
            wBundleOfferDialog.cancel();
            wBundleOfferDialog = null;
        }

        if (showOfflineOffer != null) {
            showOfflineOffer.setOnDismissListener(null);
            showOfflineOffer.hide();
            showOfflineOffer.cancel();
            showOfflineOffer = null;
        }

        bannerAdsMmDestroy();

        if (executor != null) {
            // After shutdown, tasks already running finish, while new submissions go to
            // DiscardPolicy and are silently dropped.
            executor.shutdown();
        }

        if (handler != null) {
            // A null token removes every pending callback and message, whatever posted them.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // No request codes are handled here; subclasses can add cases, and everything else goes to
        // the parent.
        switch (requestCode) {
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.logDebug(TAG, "onResume");

        // Paired with Adjust.onPause in onPause so Adjust follows the foreground state.
        Adjust.onResume();

        if (isPaymentActivity()) {

            // Only the Amazon sub-ids connect here: billing is created on the first resume if
            // needed, then this activity's listener is removed and billing connected, while
            // onPause adds the listener back.
            if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {

                if (CommonApplication.getInstance().getAmazonBilling() == null) {
                    amazonBillingInterfaceInitialize();
                }

                if (CommonApplication.getInstance().getAmazonBilling() != null) {
                    CommonApplication.getInstance().getAmazonBilling().removeListener(amazonBillingListener);
                    CommonApplication.getInstance().getAmazonBilling().connect();
                }

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.logDebug(TAG, "onPause");

        Adjust.onPause();

        if (isPaymentActivity()) {
            if (CommonApplication.getInstance().getAmazonBilling() != null) {
                CommonApplication.getInstance().getAmazonBilling().addListener(amazonBillingListener);
            }
        }
    }

    /**
     * The value from getScreenOrientation works as a count of started flow activities; the session
     * event fires only on the step from 0 to 1.
     */
    @Override
    public void onStart() {
        super.onStart();

        Log.logDebug(TAG, "onStart");

        if (is_flow_activity) {
            try {
                if (CommonApplication.getInstance().getScreenOrientation() == 0) {
                    Log.logDebug(TAG, "session opens............ (is_flow_activity)");

                    AdjustEvent adjustEvent = new AdjustEvent(AdjustIOEvent.SESSION.getValue());
                    Adjust.trackEvent(adjustEvent);
                }

                // Example: A starts (0 to 1, event sent), B starts before A stops (1 to 2, no
                // event), A stops (2 to 1), so a move between flow screens yields a single session
                // event.
                CommonApplication.getInstance().setScreenOrientation(CommonApplication.getInstance().getScreenOrientation() + 1);
                Log.logDebug(TAG, "onStart.onActivityCount: " + CommonApplication.getInstance().getScreenOrientation());
            }
            catch (Exception ex) {
                Log.logErrorWithTag(TAG, "onStart.ex: " + ex);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.logDebug(TAG, "onStop");

        if (is_flow_activity) {
            try {
                // Decrements the same counter; reaching 0 means no flow activity is started, and
                // that is only logged.
                CommonApplication.getInstance().setScreenOrientation(CommonApplication.getInstance().getScreenOrientation() - 1);
                Log.logDebug(TAG, "onStop.onActivityCount: " + CommonApplication.getInstance().getScreenOrientation());

                if (CommonApplication.getInstance().getScreenOrientation() == 0) {
                    Log.logDebug(TAG, "session close............ (is_flow_activity)");
                }
            }
            catch (Exception ex) {
                Log.logErrorWithTag(TAG, "onStop.ex: " + ex);
            }
        }
    }

    /**
     * -------------------------------------------------------------------------------------------------
     * Payment
     * -------------------------------------------------------------------------------------------------
     */
    public class GetPricePointsRunnable implements Runnable {

        /**
         * Selects the tab the store dialog opens on once price points arrive; the request always
         * asks for BOTH types and passes this as the sub type, and null fetches without opening
         * the dialog.
         */
        public final VirtualGoodType pricePointsSubType;

        public GetPricePointsRunnable(VirtualGoodType pricePointsSubType) {
            this.pricePointsSubType = pricePointsSubType;
        }

        @Override
        public void run() {
            if (CommonApplication.isNetworkAndMainResponseReady()) {
                runOnUiThread(showProgressBarRunnable);

                Pair<CheckoutPricePointsResponse, Integer> generalResponse;

                // Amazon and Google replies are both converted to CheckoutPricePointsResponse, so
                // the handling below does not depend on the store; the store-specific body must be
                // non-null for that call.
                if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
                    Pair<AmazonCheckoutPricePointsResponse, Integer> generalAmazonResponse = new GetAmazonCheckoutPricePointsRequest(CommonApplication.getInstance().getMainResponse().access_code,
                            VirtualGoodType.BOTH, pricePointsSubType).call();

                    generalResponse = new Pair<>(generalAmazonResponse.first.getCheckoutPricePointsResponse(), generalAmazonResponse.second);
                }
                else {
                    Pair<GoogleCheckoutPricePointsResponse, Integer> generalGoogleResponse = new GetGoogleCheckoutPricePointsRequest(CommonApplication.getInstance().getMainResponse().access_code,
                            VirtualGoodType.BOTH, pricePointsSubType).call();

                    generalResponse = new Pair<>(generalGoogleResponse.first.getCheckoutPricePointsResponse(), generalGoogleResponse.second);
                }

                if (generalResponse.first != null) {
                    CheckoutPricePointsResponse.CheckoutPricePointsResponseCode code = CheckoutPricePointsResponse.CheckoutPricePointsResponseCode.valueOf(generalResponse.first.code);

                    switch (code) {

                        case SUCCESS:
                            CommonApplication.getInstance().setLoyaltyLevelDetails(generalResponse.first.loyaltyLevelDetails);

                            // Fresh lists replace the stored ones before filling, so repeated
                            // fetches do not pile up entries; CHIPS go to the primary list,
                            // DIAMONDS to the secondary one, and other types are left out.
                            CommonApplication.getInstance().setCheckoutPricePoints(new ArrayList<>());
                            CommonApplication.getInstance().setSecondaryCheckoutPricePoints(new ArrayList<>());

                            for (CheckoutPricePointResponse pricePoint : generalResponse.first.checkoutPricePointsResponse) {

                                VirtualGoodType virtualGoodType = pricePoint.virtual_good_type;

                                if (virtualGoodType == VirtualGoodType.CHIPS) {
                                    CommonApplication.getInstance().getCheckoutPricePoints().add(pricePoint);
                                }
                                else if (virtualGoodType == VirtualGoodType.DIAMONDS) {
                                    CommonApplication.getInstance().getSecondaryCheckoutPricePoints().add(pricePoint);
                                }
                            }

                            // Both posts run in order on the UI thread, so the spinner is gone
                            // before the store dialog opens.
                            runOnUiThread(hideProgressBarRunnable);
                            runOnUiThread(() -> {
                                if (pricePointsSubType != null) {
                                    showChipsDiamonds(pricePointsSubType);
                                }
                            });

                            break;

                        // Any code other than SUCCESS ends with the spinner hidden and a generic
                        // error toast.
                        default:
                            runOnUiThread(hideProgressBarRunnable);

                            runOnUiThread(() -> CommonApplication.getInstance().showToast(getString(R.string.an_error_has_occured_please_try_again_later), false));

                            break;
                    }
                }
                else {
                    runOnUiThread(hideProgressBarRunnable);

                    runOnUiThread(() -> CommonApplication.getInstance().showToast(getString(R.string.an_error_has_occured_please_try_again_later), false));
                }
            }
            else {
                networkConnectionProblemsDialog.show();
            }
        }
    }

    public class GetPricePointBySkuRunnable implements Runnable {

        /**
         * SKU of a single price point, looked up in the store matching Constants.GAME_SUB_ID.
         */
        public String sku;

        public GetPricePointBySkuRunnable(String sku) {
            this.sku = sku;
        }

        @Override
        public void run() {
            if (CommonApplication.isNetworkAndMainResponseReady()) {
                runOnUiThread(showProgressBarRunnable);

                Pair<CheckoutPricePointsResponse, Integer> generalResponse = null;
                if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
                    Pair<AmazonCheckoutPricePointsResponse, Integer> amazonGeneralResponse = new GetAmazonCheckoutPricePointBySkuRequest(CommonApplication.getInstance().getMainResponse().access_code, sku).call();
                    generalResponse = new Pair<>(amazonGeneralResponse.first.getCheckoutPricePointsResponse(), amazonGeneralResponse.second);
                }
                else {
                    Pair<GoogleCheckoutPricePointsResponse, Integer> googleGeneralResponse = new GetGoogleCheckoutPricePointBySkuRequest(CommonApplication.getInstance().getMainResponse().access_code, sku).call();
                    generalResponse = new Pair<>(googleGeneralResponse.first.getCheckoutPricePointsResponse(), googleGeneralResponse.second);
                }

                if (generalResponse.first != null) {
                    CheckoutPricePointsResponse.CheckoutPricePointsResponseCode code = CheckoutPricePointsResponse.CheckoutPricePointsResponseCode.valueOf(generalResponse.first.code);

                    switch (code) {

                        case SUCCESS:

                            runOnUiThread(hideProgressBarRunnable);

                            // Copied into an effectively final local because the lambda cannot
                            // capture generalResponse, which is assigned after its declaration.
                            Pair<CheckoutPricePointsResponse, Integer> finalGeneralResponse = generalResponse;
                            runOnUiThread(() -> {

                                // Only the first price point of a SUCCESS reply is offered, so the
                                // reply is expected to hold the requested SKU as its first entry.
                                showOfflineOfferDialogBySku(finalGeneralResponse.first.checkoutPricePointsResponse.get(0));
                            });

                            break;

                        default:
                            runOnUiThread(hideProgressBarRunnable);

                            runOnUiThread(() -> CommonApplication.getInstance().showToast(getString(R.string.an_error_has_occured_please_try_again_later), false));

                            break;
                    }
                }
                else {
                    runOnUiThread(hideProgressBarRunnable);

                    runOnUiThread(() -> CommonApplication.getInstance().showToast(getString(R.string.an_error_has_occured_please_try_again_later), false));
                }
            }
            else {
                networkConnectionProblemsDialog.show();
            }
        }
    }

    /**
     * Hook for subclasses, called on the UI thread by purchasedItemDialog with the item stored by
     * buyThisItem; the base version only logs when that item is non-null.
     */
    public void OnPurchaseSuccess(CheckoutPricePointResponse checkoutPricePointResponse) {

        if (checkoutPricePointResponse != null) {
            Log.logVerbose(TAG, "OnPurchaseSuccess() with checkoutPricePointResponse is called!");
        }
    }

    /**
     * Replaces offerDialog with one set up for this SKU's instant offer; its dismiss listener
     * cancels it and clears the field, and the result is false only when the activity is
     * finishing.
     */
    public boolean showOfflineOfferDialogBySku(final CheckoutPricePointResponse itemToBuy) {

        if (isFinishing()) {
            return false;
        }

        offerDialog = new OfferDialog(this, this, offerDialogListener);
        offerDialog.setMeUpBySkuInstantOffer(itemToBuy);
        offerDialog.setOnDismissListener(dialog -> {
            if (offerDialog != null) {
                offerDialog.cancel();
            }
            offerDialog = null;
        });

        return true;
    }

    /**
     * Needs a layout with the mm_adsContainer, mm_bannerPlaceholder and mm_adCloseBtn ids; the
     * guard is bannerAd, which stays null until a banner loads, so calls made before the first
     * load registers a new listener and loads again.
     */
    public void bannerAdsMmInitAndShow() {

        if (isFinishing()) {
            return;
        }

        FrameLayout container = findViewById(R.id.mm_adsContainer);
        FrameLayout bannerPlaceholder = findViewById(R.id.mm_bannerPlaceholder);
        Button adCloseBtn = findViewById(R.id.mm_adCloseBtn);

        if (bannerAd == null) {

            Log.logInfo("UnityAdsBanner", "BannerAdInit is being set!");

            // The listener is kept in bannerListener too so bannerAdsMmDestroy can unregister it
            // only while it is still the one installed.
            UnityBanners.setBannerListener(bannerListener = new IUnityBannerListener() {
                @Override
                public void onUnityBannerLoaded(String placementId, View view) {

                    try {
                        Log.logInfo("UnityAdsBanner", "onUnityBannerLoaded: " + placementId);
                        container.setVisibility(View.VISIBLE);
                        adCloseBtn.setVisibility(View.VISIBLE);
                        BaseActivity.this.bannerAd = view;
                        // The view is added only to an empty placeholder so a repeated load does
                        // not add a second child.
                        if (bannerPlaceholder.getChildCount() == 0) {
                            bannerPlaceholder.addView(bannerAd);
                        }
                        bannerPlaceholder.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        if (Crashlytics.getInstance() != null) {
                            Crashlytics.logException(e);
                        }
                    }
                }

                @Override
                public void onUnityBannerUnloaded(String placementId) {
                    try {
                        Log.logInfo("UnityAdsBanner", "onUnityBannerUnloaded: " + placementId);
                        container.setVisibility(View.VISIBLE);
                        adCloseBtn.setVisibility(View.VISIBLE);
                        // On unload the container and close button stay visible while the
                        // placeholder is emptied and bannerAd cleared.
                        bannerPlaceholder.removeAllViews();
                        bannerAd = null;
                    } catch (Exception e) {
                        Log.logErrorWithThrowable("UnityAdsBanner", "onUnityBannerUnloaded: ", e);
                    }
                }

                @Override
                public void onUnityBannerShow(String placementId) {
                    Log.logInfo("UnityAdsBanner", "onUnityBannerShow: " + placementId);
                }

                @Override
                public void onUnityBannerClick(String placementId) {
                    Log.logInfo("UnityAdsBanner", "onUnityBannerClick: " + placementId);
                }

                @Override
                public void onUnityBannerHide(String placementId) {
                    Log.logInfo("UnityAdsBanner", "onUnityBannerHide: " + placementId);
                }

                @Override
                public void onUnityBannerError(String message) {
                    Log.logInfo("UnityAdsBanner", "onUnityBannerError: " + message);
                    // An error hides the container and close button and clears bannerAd.
                    container.setVisibility(View.GONE);
                    adCloseBtn.setVisibility(View.GONE);
                    bannerAd = null;
                }
            });

            UnityBanners.loadBanner(this, "banner");

            // The close button does not remove the banner; it opens the remove-ads purchase offer.
            adCloseBtn.setOnClickListener(v -> {

                if (isFinishing()) {
                    return;
                }

                showRemoveAdsDialogOffer();
            });
        }
        else {
            Log.logInfo("UnityAds", "BannerAdInit is already set");
        }
    }

    /**
     * -------------------------------------------------------------------------------------------------
     * Banner
     * -------------------------------------------------------------------------------------------------
     */
    public View bannerAd;

    private IUnityBannerListener bannerListener;

    /**
     * Visibility is toggled only once a banner has loaded; before that this and bannerAdsMmHide do
     * nothing.
     */
    public void bannerAdsMmShow() {
        if (bannerAd != null) {
            findViewById(R.id.mm_adsContainer).setVisibility(View.VISIBLE);
        }
    }

    public void bannerAdsMmHide() {
        if (bannerAd != null) {
            findViewById(R.id.mm_adsContainer).setVisibility(View.GONE);
        }
    }

    /**
     * UnityBanners holds one listener for the whole app, so it is removed only when it is still
     * this activity's, leaving a listener installed by another activity in place.
     */
    public void bannerAdsMmDestroy() {
        Log.logInfo("UnityAds", "BannerAdDestroy! ");
        if (bannerListener != null && UnityBanners.getBannerListener() == bannerListener) {
            UnityBanners.setBannerListener(null);
        }
        bannerListener = null;
        if (bannerAd != null) {
            UnityBanners.destroy();
            bannerAd = null;
            try {
                findViewById(R.id.mm_adsContainer).setVisibility(View.GONE);
            }
            catch (Exception ex) {
                Log.logErrorWithThrowable("UnityAds", "BannerAdDestroy: ", ex);
            }
        }
    }

    /**
     * Offers the store-specific offline instant chips price point from the main response and does
     * nothing when there is none; the template's $1 becomes the compact amount, $2 the word for
     * chips and $3 the price with two decimals.
     */
    public void showRemoveAdsDialogOffer() {

        CheckoutPricePointResponse pricePoint;

        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            pricePoint = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_amazon;
        }
        else {
            pricePoint = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google;
        }

        if (pricePoint == null) {
            return;
        }

        // Kept in a field rather than a local so onDestroy can cancel it; Yes starts the purchase
        // without dismissing and No dismisses.
        showOfflineOffer = new YesNoDialog(this, "", "");
        showOfflineOffer.setYesNoDialogListener(new YesNoDialogListener() {
            @Override
            public void onNo() {
                showOfflineOffer.dismiss();
            }

            @Override
            public void onYes() {
                buyThisItem(pricePoint, false);
            }
        });
        showOfflineOffer.setCancelable(true);
        showOfflineOffer.showQuestion(getString(R.string.ads_remove_title), getString(R.string.ads_remove_content)
                .replace("$1", FormatMoney.formatCompact(pricePoint.value))
                .replace("$2", getString(R.string.chips))
                .replace("$3", String.format("%.2f $", pricePoint.price)));
    }

    /**
     * -------------------------------------------------------------------------------------------------
     * Utils
     * -------------------------------------------------------------------------------------------------
     */
    public void showDialogOffer(String title, String content) {

        // Same price point lookup as showRemoveAdsDialogOffer, but with a caller-supplied title
        // and template using $1 for the amount and $2 for the price; both buttons dismiss after
        // acting.
        CheckoutPricePointResponse pricePoint;

        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {

            pricePoint = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_amazon;
        }
        else {

            pricePoint = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google;
        }

        if (pricePoint == null) {
            return;
        }

        YesNoDialog yesNoDialog = new YesNoDialog(this, "", "");
        yesNoDialog.setYesNoDialogListener(new YesNoDialogListener() {
            @Override
            public void onNo() {
                if (yesNoDialog != null) {
                    yesNoDialog.dismiss();
                }
            }

            @Override
            public void onYes() {
                buyThisItem(pricePoint, false);
                if (yesNoDialog != null) {
                    yesNoDialog.dismiss();
                }
            }
        });

        yesNoDialog.showQuestion(title, content
                .replace("$1", FormatMoney.formatCompact(pricePoint.value))
                .replace("$2", String.format("%.2f $", pricePoint.price)));
    }

    /**
     * Same lookup and template rules as showDialogOffer, except that neither button callback
     * dismisses the dialog.
     */
    public void showBuyInGameFeature(String title, String content) {

        CheckoutPricePointResponse pricePoint;
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            pricePoint = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_amazon;
        }
        else {
            pricePoint = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google;
        }

        if (pricePoint == null) {
            return;
        }

        YesNoDialog yesNoDialog = new YesNoDialog(this, "", "");
        yesNoDialog.setYesNoDialogListener(new YesNoDialogListener() {
            @Override
            public void onNo() {
            }

            @Override
            public void onYes() {
                buyThisItem(pricePoint, false);
            }
        });

        yesNoDialog.showQuestion(title, content
                .replace("$1", FormatMoney.formatCompact(pricePoint.value))
                .replace("$2", String.format("%.2f $", pricePoint.price)));
    }

    /**
     * A null item only shows an error toast; otherwise the item is stored for purchasedItemDialog
     * and sent to Amazon or Google billing, and the start is tracked even when Amazon billing is
     * null and no request is sent.
     */
    public void buyThisItem(CheckoutPricePointResponse checkoutPricePointResponse, Boolean showPurchaseCompletedDialog) {
        if (checkoutPricePointResponse == null) {
            CommonApplication.getInstance().showToast(getString(R.string.error), true);
            Log.logErrorWithTag("BaseActivity", "buyThisItem error checkoutPricePointResponse=null !!!");
            return;
        }

        itemThatPurchasedSuccess = checkoutPricePointResponse;

        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            if (CommonApplication.getInstance().getAmazonBilling() != null) {
                // Amazon requests use the mixed price point id plus the virtual good type's
                // toString as the type text.
                CommonApplication.getInstance().getAmazonBilling().requestPurchase(checkoutPricePointResponse.mixed_price_point_id, checkoutPricePointResponse.virtual_good_type.toString());
            }
        }
        else {
            googleApiPurchaseItem(checkoutPricePointResponse.mixed_price_point_id);
        }

        AnalyticsUtils.trackPurchaseStarted(checkoutPricePointResponse);
    }

    /**
     * Purchase by id alone: the Amazon type is the fixed text chips, itemThatPurchasedSuccess is
     * left as it was, and the start is tracked by SKU.
     */
    public void buyThisItemFromString(String offer_id) {

        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            if (CommonApplication.getInstance().getAmazonBilling() != null) {
                CommonApplication.getInstance().getAmazonBilling().requestPurchase(offer_id, "chips");
            }
        }
        else {
            googleApiPurchaseItem(offer_id);
        }

        AnalyticsUtils.trackPurchaseStartedBySku(offer_id);
    }

    /**
     * Returns true only when an offer dialog was created: false while finishing, with no main
     * response, or when CommonApplication's shouldShowOfflineInstantOffer check says no, and
     * callers then fetch price points instead.
     */
    public boolean showOfflineOfferDialog(VirtualGoodType virtualGoodType) {

        if (isFinishing()) {
            return false;
        }

        if (CommonApplication.getInstance().getMainResponse() == null) {
            return false;
        }

        if (CommonApplication.getInstance().shouldShowOfflineInstantOffer(true)) {

            offerDialog = new OfferDialog(this, this, offerDialogListener);
            offerDialog.setMeUpForOfflineInstantOffer(VirtualGoodType.CHIPS);
            offerDialog.setOnDismissListener(dialog -> {
                if (offerDialog != null) {
                    offerDialog.cancel();
                }
                offerDialog = null;
            });
            return true;
        }

        return false;
    }

    /**
     * Tab indexes are 0 for chips, 1 for diamonds and 2 for earn chips; other types leave the
     * dialog's default tab, and buyChipDiamondListener is attached last so it sees the final
     * setup.
     */
    public void showChipsDiamonds(VirtualGoodType chipsDiamonds) {

        if (isFinishing() || chipsDiamonds == null) {
            return;
        }

        buyChipsDiamondsDialog = new BuyChipsDiamondsDialog(this);

        if (chipsDiamonds == VirtualGoodType.CHIPS) {
            buyChipsDiamondsDialog.setSelectedTab(0);
        }
        else if (chipsDiamonds == VirtualGoodType.DIAMONDS) {
            buyChipsDiamondsDialog.setSelectedTab(1);
        }
        else if (chipsDiamonds == VirtualGoodType.EARN_CHIPS) {
            buyChipsDiamondsDialog.setSelectedTab(2);
        }

        if (buyChipsDiamondsDialog != null) {
            buyChipsDiamondsDialog.addDialogListener(buyChipDiamondListener);
        }
    }

    /**
     * Empty hooks for subclasses; getProfileDetailsOnDismiss is called from
     * buyChipDiamondListener.onCancelled and the no-argument
     * onFinishGetProfileInGameDetailsRunnable from getProfileInGameDetailsRunnable on a worker
     * thread.
     */
    public void runExtraCodeAfterFetchProfileUserDetails() {}

    public void getProfileDetailsOnDismiss() {}

    public void firstTimeToFetchProfileUserDetails() {}

    public void onFinishGetProfileInGameDetailsRunnable() {}

    public void onFinishGetProfileInGameDetailsRunnable(int type) {}

    /**
     * Fetches price points and opens the store on the chips tab when the network and main response
     * are ready, else shows the network dialog.
     */
    public void getChipsHandler() {
        if (CommonApplication.isNetworkAndMainResponseReady()) {
            executor.submit(new GetPricePointsRunnable(VirtualGoodType.CHIPS));
        }
        else {
            networkConnectionProblemsDialog.show();
        }
    }

    public void getEarnChipsHandler() {}

    public void getDiamondsHandler() {
        if (CommonApplication.isNetworkAndMainResponseReady()) {
            executor.submit(new GetPricePointsRunnable(VirtualGoodType.DIAMONDS));
        }
        else {
            networkConnectionProblemsDialog.show();
        }
    }

    /**
     * General form of getChipsHandler and getDiamondsHandler; EARN_CHIPS opens tab 2 through
     * showChipsDiamonds and null fetches without opening the dialog.
     */
    public void openBuyChipsDiamondsDialog(VirtualGoodType chipsDiamonds) {
        if (CommonApplication.isNetworkAndMainResponseReady()) {
            executor.submit(new GetPricePointsRunnable(chipsDiamonds));
        }
        else {
            networkConnectionProblemsDialog.show();
        }
    }

    /**
     * Toast at the bottom raised by 4 percent of the screen height; a height of 1920 gives 1920 *
     * 0.04 = 76.8, cast down to 76.
     */
    public void showMessageAfterPayment() {
        CommonApplication.getInstance().showToastAt(getString(R.string.your_payment_has_been_completed_successfully_), true, Gravity.BOTTOM, 0,
                (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.04f));
    }

    public class GetGeneralUserProfileStatisticsRunnable implements Runnable {

        public final long userId;

        public GetGeneralUserProfileStatisticsRunnable(long userId, int type) {
            this.userId = userId;
        }

        @Override
        public void run() {
            // The spinner is posted before the blocking request so it shows while the call waits.
            runOnUiThread(showProgressBarRunnable);

            Pair<Pair<GeneralUserProfileResponse, String>, Integer> generalResponse = new GetGeneralUserProfileStatisticsAllRequest(RequestType.DO_NOTHING, userId).call();

            // A missing body only hides the spinner; no message is shown.
            if (generalResponse.first == null || generalResponse.first.first == null) {
                runOnUiThread(hideProgressBarRunnable);
                return;
            }

            GeneralUserProfileResponseCode code = GeneralUserProfileResponseCode.valueOf(generalResponse.first.first.code);

            switch (code) {

                case SUCCESS:

                    runOnUiThread(() -> {
                        if (isFinishing()) {
                            return;
                        }

                        hideProgressBarRunnable.run();
                        // Uses the activity's userProfileDialog field, which a subclass must have
                        // set before this result arrives.
                        userProfileDialog.showProfile(generalResponse.first.first, generalResponse.first.second);
                    });

                    break;

                default:
                    runOnUiThread(hideProgressBarRunnable);

                    break;
            }
        }
    }

    public class EditRunnable implements Runnable {

        public final long userId;
        public final RequestType requestType;
        /**
         * Shadows the activity field of the same name, so results go to the dialog passed to the
         * constructor.
         */
        public final UserProfileDialog userProfileDialog;

        public EditRunnable(String notFriendsText, long userId, RequestType requestType, UserProfileDialog userProfileDialog) {

            this.userId = userId;
            this.requestType = requestType;
            this.userProfileDialog = userProfileDialog;
        }

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);

            Pair<Pair<GeneralUserProfileResponse, String>, Integer> generalResponse = new GetGeneralUserProfileStatisticsAllRequest(requestType, userId).call();

            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }

                if (generalResponse.first != null && generalResponse.first.first != null) {

                    // The reply's code is read as a FriendshipStatusResponseCode, because these
                    // requests change friendship state.
                    FriendshipStatusResponseCode code = FriendshipStatusResponseCode.valueOf(generalResponse.first.first.code);

                    switch (code) {

                        case SUCCESS:
                            hideProgressBarRunnable.run();
                            userProfileDialog.showProfile(generalResponse.first.first, generalResponse.first.second);

                            // Even on success the server can report a friend limit on either side,
                            // and the toast names which side is full.
                            if (generalResponse.first.first.friendship_status == FriendshipStatus.RECEIVER_TOO_MANY_FRIENDS) {
                                CommonApplication.getInstance().showToast(BaseActivity.this.getString(R.string.message_max_friends_reached_receiver), true);
                            }
                            else if (generalResponse.first.first.friendship_status == FriendshipStatus.SENDER_TOO_MANY_FRIENDS) {
                                CommonApplication.getInstance().showToast(BaseActivity.this.getString(R.string.message_max_friends_reached_sender), true);
                            }

                            break;

                        default:
                            hideProgressBarRunnable.run();

                            break;
                    }
                }
                else {
                    hideProgressBarRunnable.run();

                    CommonApplication.getInstance().showToast(BaseActivity.this.getString(R.string.error), false);
                }
            });
        }
    }

    public class MuteUserThreadRunnable implements Runnable {

        public final UserProfileDialog userProfileDialog;
        public final long userId;
        public final MuteUserRequest.BLOCKTYPE blockType;

        public MuteUserThreadRunnable(final UserProfileDialog userProfile, final long userId, int blockType) {
            this.userProfileDialog = userProfile;
            this.userId = userId;
            // An int of 0 maps to UNSET and any other value to SET.
            this.blockType = (blockType == 0) ? MuteUserRequest.BLOCKTYPE.UNSET : MuteUserRequest.BLOCKTYPE.SET;
        }

        @Override
        public void run() {
            // Registered before the request so the network dialog's Retry button reruns this exact
            // mute or unmute.
            retryRunnable = this;

            runOnUiThread(showProgressBarRunnable);

            Pair<GeneralResponse, Integer> generalResponse = new MuteUserRequest(userId, blockType).call();

            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                if (generalResponse.first == null) {
                    hideProgressBarRunnable.run();

                    // A missing body is treated as a network failure and opens the retry dialog.
                    showNetworkErrorDialogRunnable.run();
                }
                else {

                    GeneralResponseCode code = GeneralResponseCode.valueOf(generalResponse.first.code);

                    switch (code) {

                        case SUCCESS:
                            if (blockType == MuteUserRequest.BLOCKTYPE.SET) {
                                // The dialog's blocked state becomes 1 or 0 only after the server
                                // confirms.
                                userProfileDialog.setBlocked(1);
                            }
                            else {
                                userProfileDialog.setBlocked(0);
                            }
                            hideProgressBarRunnable.run();

                            break;

                        // These codes get a generic error toast; any code not listed only hides
                        // the spinner.
                        case MISSING_FIELDS:
                        case AUTHENTICATION_FAILED:
                        case GENERAL_USER_NOT_FOUND:
                        case USER_NOT_ELIGIBLE_FOR_DAILY_BONUS:
                        case INVALID_USER_NAME:
                        case SERVER_ERROR:
                        case UNRECOGNIZED:
                            hideProgressBarRunnable.run();
                            CommonApplication.getInstance().showToast(BaseActivity.this.getString(R.string.error), false);

                            break;

                        default:
                            hideProgressBarRunnable.run();

                            break;
                    }
                }
            });
        }
    }

    public class SendReportRunnable implements Runnable {

        public String reason;
        public long userId;

        public SendReportRunnable(String reason, long userId) {
            this.reason = reason;
            this.userId = userId;
        }

        @Override
        public void run() {
            // Posted as a lambda that calls run() on the UI thread, with the same effect as
            // posting the runnable itself.
            runOnUiThread(() -> showProgressBarRunnable.run());

            Pair<GeneralResponse, Integer> generalResponse = new ReportUserRequest(CommonApplication.getInstance().getMainResponse().access_code, userId, reason).call();

            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }

                // A missing body shows an error toast; this runnable does not register for retry.
                if (generalResponse.first == null) {
                    hideProgressBarRunnable.run();

                    CommonApplication.getInstance().showToast(BaseActivity.this.getString(R.string.error), false);
                }
                else {

                    GeneralResponseCode code = GeneralResponseCode.valueOf(generalResponse.first.code);

                    switch (code) {

                        case SUCCESS:
                            // Confirmation toast only on SUCCESS; other codes just hide the
                            // spinner.
                            hideProgressBarRunnable.run();

                            CommonApplication.getInstance().showToast(BaseActivity.this.getString(R.string.your_report_has_been_submitted_successfully), false);

                            break;

                        default:
                            hideProgressBarRunnable.run();

                            break;
                    }
                }
            });
        }
    }

    public class SendChatReportRunnable implements Runnable {

        public final String chatMessage;
        public final String reason;
        public long reportedUserId;
        public long chatRoomId;

        public SendChatReportRunnable(String chatMessage, String reason, long reportedUserId, long chatRoomId) {
            this.chatMessage = chatMessage;
            this.reason = reason;
            this.reportedUserId = reportedUserId;
            this.chatRoomId = chatRoomId;
        }

        @Override
        public void run() {
            // Same flow as SendReportRunnable, sending the chat message text, reason, reported
            // user and room to the server.
            runOnUiThread(() -> showProgressBarRunnable.run());

            Pair<GeneralResponse, Integer> generalResponse = new ReportChatRequest(CommonApplication.getInstance().getMainResponse().access_code, chatMessage, reason, reportedUserId, chatRoomId).call();

            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }

                if (generalResponse.first == null) {
                    hideProgressBarRunnable.run();

                    CommonApplication.getInstance().showToast(BaseActivity.this.getString(R.string.error), false);
                }
                else {

                    GeneralResponseCode code = GeneralResponseCode.valueOf(generalResponse.first.code);

                    switch (code) {

                        case SUCCESS:
                            hideProgressBarRunnable.run();

                            CommonApplication.getInstance().showToast(BaseActivity.this.getString(R.string.your_report_has_been_submitted_successfully), false);

                            break;

                        default:
                            hideProgressBarRunnable.run();

                            break;
                    }
                }
            });
        }
    }

    /**
     * Added to the shared Amazon billing object in onPause and removed from it in onResume.
     */
    public AmazonBillingListener amazonBillingListener = new AmazonBillingListener() {
    };

    /**
     * Submitted when the Tapjoy offerwall closes; asks the server how many chips completed offers
     * earned and registers itself for retry before the call.
     */
    public Runnable fetchChipsRunnable = new Runnable() {

        @Override
        public void run() {

            retryRunnable = this;

            runOnUiThread(showProgressBarRunnable);

            Pair<OfferWallResponse, Integer> generalResponse = CheckOffersCompletedRequest.createOnlineRequest(CommonApplication.getInstance().getMainResponse().access_code, VirtualGoodType.CHIPS).call();

            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }

                // The spinner is hidden before any branch, so every outcome, including unknown
                // codes, removes it.
                hideProgressBarRunnable.run();

                if (generalResponse.first != null) {
                    OfferWallResponse.OfferWallResponseCode code = OfferWallResponse.OfferWallResponseCode.valueOf(generalResponse.first.code);

                    switch (code) {

                        case SUCCESS:

                            // Zero credited chips shows the try-again message; any other quantity
                            // goes into $1, so 500 gives a message with 500.
                            if (generalResponse.first.quantity == 0) {
                                if (messageDialog != null) {
                                    messageDialog.showMessage(getString(R.string.sorry),
                                            getString(R.string.no_offered_chips_found_please_check_again_whether_you_have_completed_an_offer_e_g_install_and_open_the_offered_application_mind_that_a_completed_offer_can_take_up_to_one_minute_to_be_processed_));
                                }
                            }
                            else {
                                if (messageDialog != null) {
                                    messageDialog.showMessage(getString(R.string.offer_wall_title),
                                            getString(R.string.you_have_received__from_offer_wall).replace("$1", String.valueOf(generalResponse.first.quantity)));
                                }

                            }
                            break;
                    }
                }
                else {
                    // Already on the UI thread here, so this only queues the network dialog behind
                    // the current message, and its Retry button reruns this runnable.
                    runOnUiThread(showNetworkErrorDialogRunnable);
                }
            });
        }
    };

}
