/*
 * Parses the purchase JSON once into final fields and keeps the raw JSON and signature beside
 * them, so callers can use parsed values and still check the signature against the exact text.
 */
package com.brisaro.common.billingv3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: its JSON and signature.
 */
public class Purchase {
	public final String		orderId;
	public final String		sku;
	public final long		purchaseTime;
	public final String		developerPayload;
	public final String		originalJson;
	public final String		signature;

	public Purchase (String json, String signature) throws JSONException {
		JSONObject o = new JSONObject (json);
		// optString and optLong give an empty string or 0 for a missing key, so only malformed
		// JSON throws; sku comes from the "productId" key.
		orderId = o.optString ("orderId");
		sku = o.optString ("productId");
		purchaseTime = o.optLong ("purchaseTime");
		developerPayload = o.optString ("developerPayload");
		originalJson = json;
		this.signature = signature;
	}

	@Override
	public String			toString () {
								return "Purchase: " + originalJson;
							}
}
