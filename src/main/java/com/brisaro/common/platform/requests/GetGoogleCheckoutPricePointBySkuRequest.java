/*
 * Looks up one Google checkout price point by SKU: posts it under the given access code to
 * checkout with segments "google" and "pricepoint", and parses the reply as a
 * GoogleCheckoutPricePointsResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GoogleCheckoutPricePointsResponse;

public class GetGoogleCheckoutPricePointBySkuRequest extends AbstractRequest <GoogleCheckoutPricePointsResponse> {
	public final RestClient	client;

	public GetGoogleCheckoutPricePointBySkuRequest (String accessCode, String sku) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.CHECKOUT, "google", "pricepoint");
		client = newClient (query, accessCode);
		// A null SKU is handed to AddParam unchanged; nothing here checks it.
		client.AddParam (Parameter.SKU.toString (), sku);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public GoogleCheckoutPricePointsResponse	getResponse () {
							return GSON.fromJson (client.getResponse (), GoogleCheckoutPricePointsResponse.class);
						}
}
