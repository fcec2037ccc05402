/*
 * Wraps the in-app billing service behind setup, inventory and purchase calls that report through
 * listeners. startSetup must succeed before queryInventoryAsync or launchPurchaseFlow, which throw
 * otherwise, and dispose undoes the setup. A purchase goes through the service's buy call and
 * straight into handleActivityResult. That method parses the purchase, then checks it out with the
 * platform on a new thread, so the final callback arrives off the caller's thread. A non-null
 * purchaseListener marks a flow in progress.
 */
package com.brisaro.common.billingv3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.android.vending.billing.InAppBillingService;
import com.brisaro.common.platform.requests.GoogleCheckoutRequest;
import com.brisaro.common.platform.responses.GeneralGoogleCheckoutResponse;
import com.brisaro.common.util.Log;

/**
 * Talks to the Google Play in-app billing service (API v3). A paid purchase is then checked out
 * with the platform, which credits the item; the listener gets the platform's answer.
 */
public class IabHelper {
	/**
	 * IabResult treats only this code as success; the negative codes below are this helper's own
	 * outcomes.
	 */
	public static final int		BILLING_RESPONSE_RESULT_OK = 0;
	public static final int		IABHELPER_USER_CANCELLED = -1005;
	public static final int		IABHELPER_BAD_RESPONSE = -1002;
	public static final int		IABHELPER_VERIFICATION_FAILED = -1003;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished (IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished (IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished (IabResult result, Purchase info, GeneralGoogleCheckoutResponse generalGoogleCheckoutResponse);
	}

	public interface OnConsumeFinishedListener {
	}

	private final Context					context;
	private boolean							debugLogging;
	private boolean							setupDone;
	private boolean							disposed;
	/**
	 * Request code of the current flow; handleActivityResult ignores any other code.
	 */
	private int								requestCode;
	private OnIabPurchaseFinishedListener	purchaseListener;

	public IabHelper (Context context) {
		this.context = context.getApplicationContext ();
	}

	public void					enableDebugLogging (boolean enable) {
									debugLogging = enable;
								}

	public void					startSetup (OnIabSetupFinishedListener listener) {
									// Asks whether API version 3 supports in-app items for this
									// package. The answer code becomes the result, so any non-zero
									// code leaves setup undone.
									int response = InAppBillingService.isBillingSupported (3, context.getPackageName (), "inapp");
									setupDone = response == BILLING_RESPONSE_RESULT_OK;
									listener.onIabSetupFinished (new IabResult (response, setupDone ? "Setup successful." : "Billing v3 is not available."));
								}

	/**
	 * Answers at once, on the caller's thread, with a newly constructed Inventory.
	 */
	public void					queryInventoryAsync (QueryInventoryFinishedListener listener) {
									checkSetupDone ("queryInventory");
									listener.onQueryInventoryFinished (new IabResult (BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory ());
								}

	/** Ends a flow that never reported back, so that a new one may start. */
	public void					flagEndAsync () {
									purchaseListener = null;
								}

	public void					launchPurchaseFlow (Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
									checkSetupDone ("launchPurchaseFlow");
									if (purchaseListener != null) {
										throw new IllegalStateException ("Another purchase flow is in progress.");
									}
									this.requestCode = requestCode;
									purchaseListener = listener;
									// One-element array that the buy call fills with the result
									// code, serving as an out parameter.
									int[] resultCode = new int[1];
									Intent data = InAppBillingService.buy (context.getPackageName (), sku, extraData, resultCode);
									// The answer goes straight back with the same request code, so
									// the purchase is handled before this method returns, up to
									// the start of the checkout thread.
									handleActivityResult (requestCode, resultCode[0], data);
								}

	/** Handles the billing service's answer to the buy flow; false if it is not this helper's. */
	public boolean				handleActivityResult (int requestCode, int resultCode, Intent data) {
									if (requestCode != this.requestCode || purchaseListener == null || disposed) {
										return false;
									}
									OnIabPurchaseFinishedListener listener = purchaseListener;
									// Cleared before any callback, so the listener may start
									// another flow from inside its callback.
									purchaseListener = null;
									// A missing intent and a missing response extra both count as
									// a bad response, -1002.
									int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra (InAppBillingService.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
									// Every failure here, whether a bad response or a result code
									// other than OK, is reported as a user cancel, -1005, with no
									// purchase.
									if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
										listener.onIabPurchaseFinished (new IabResult (IABHELPER_USER_CANCELLED, "User canceled."), null, null);
										return true;
									}
									final Purchase purchase;
									try {
										purchase = new Purchase (data.getStringExtra (InAppBillingService.INAPP_PURCHASE_DATA), data.getStringExtra (InAppBillingService.INAPP_DATA_SIGNATURE));
									} catch (Exception e) {
										listener.onIabPurchaseFinished (new IabResult (IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null, null);
										return true;
									}
									// The checkout call runs on its own thread, and the listener
									// is invoked on that thread in both outcomes. The thread holds
									// the local listener, so calling dispose at this point does
									// not stop the callback.
									new Thread (() -> {
										Pair<GeneralGoogleCheckoutResponse, ?> checkout = new GoogleCheckoutRequest (purchase.originalJson, purchase.signature).call ();
										// A null pair or a null first element means the platform
										// refused; the purchase is still passed back, but without
										// a checkout response.
										if (checkout == null || checkout.first == null) {
											listener.onIabPurchaseFinished (new IabResult (IABHELPER_VERIFICATION_FAILED, "The platform did not accept the purchase."), purchase, null);
										} else {
											if (debugLogging) {
												Log.logDebug ("IabHelper", "Checked out " + purchase);
											}
											listener.onIabPurchaseFinished (new IabResult (BILLING_RESPONSE_RESULT_OK, "Success"), purchase, checkout.first);
										}
									}).start ();
									return true;
								}

	public void					dispose () {
									disposed = true;
									setupDone = false;
									purchaseListener = null;
								}

	private void				checkSetupDone (String operation) {
									if (!setupDone || disposed) {
										throw new IllegalStateException ("IAB helper is not set up. Can't perform operation: " + operation);
									}
								}
}
