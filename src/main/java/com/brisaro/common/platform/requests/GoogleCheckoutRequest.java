/*
 * Sends one Play purchase to the checkout "google" resource by POST, signed with the stored access
 * code. The purchase data and signature travel as parameters, and getResponse parses the reply
 * into a GeneralGoogleCheckoutResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralGoogleCheckoutResponse;

/**
 * Hands a Play purchase (its JSON and signature) to the platform, which credits it once.
 */
public class GoogleCheckoutRequest extends AbstractRequest <GeneralGoogleCheckoutResponse> {
	public final RestClient	client;

	public GoogleCheckoutRequest (String purchaseData, String signature) {
		// Uses the delayed timeout, as the seasonal downloads do, rather than the normal one the
		// other POSTs use.
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_DELAYED_TIME_OUT);

		query = url (RestResource.CHECKOUT, "google");
		client = newClient (query, storedAccessCode ());
		// Both strings are sent exactly as given, because re-serialising the purchase JSON would
		// no longer match its Play signature.
		client.AddParam (Parameter.PURCHASE_DATA.toString (), purchaseData);
		client.AddParam (Parameter.SIGNATURE.toString (), signature);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public GeneralGoogleCheckoutResponse	getResponse () {
							return GSON.fromJson (client.getResponse (), GeneralGoogleCheckoutResponse.class);
						}
}
