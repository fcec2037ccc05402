// Stand-in for the Google Play in-app billing service (billing API v3), a billing service that
// can't be had here. It answers every purchase as not paid: the buy flow returns
// RESULT_CANCELED with BILLING_RESPONSE_RESULT_USER_CANCELED. Only code among the tests may make
// it answer paid, by setting the private field `paid`.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public final class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static boolean paid;
    private static long orders;

    private InAppBillingService() { }

    public static int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 ? BILLING_RESPONSE_RESULT_OK : 3;
    }

    /** Runs the buy flow for one item and answers what Play hands back to onActivityResult. */
    public static synchronized Intent buy(String packageName, String sku, String developerPayload, int[] resultCode) {
        Intent data = new Intent();
        if (!paid) {
            resultCode[0] = Activity.RESULT_CANCELED;
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
            return data;
        }
        try {
            JSONObject purchase = new JSONObject()
                    .put("orderId", "order." + (++orders))
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", "token." + orders);
            resultCode[0] = Activity.RESULT_OK;
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            data.putExtra(INAPP_PURCHASE_DATA, purchase.toString());
            data.putExtra(INAPP_DATA_SIGNATURE, "stand-in");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }
}
