/*
 * Looks up one Amazon checkout price point by SKU: posts the SKU under the given access code to
 * checkout with segments "amazon" and "pricepoint", and parses the reply as an
 * AmazonCheckoutPricePointsResponse, the same type the list request uses.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.AmazonCheckoutPricePointsResponse;

public class GetAmazonCheckoutPricePointBySkuRequest extends AbstractRequest <AmazonCheckoutPricePointsResponse> {
	public final RestClient	client;

	public GetAmazonCheckoutPricePointBySkuRequest (String accessCode, String sku) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		// Differs from the list request only in the last segment, "pricepoint" rather than
		// "pricepoints".
		query = url (RestResource.CHECKOUT, "amazon", "pricepoint");
		client = newClient (query, accessCode);
		client.AddParam (Parameter.SKU.toString (), sku);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public AmazonCheckoutPricePointsResponse	getResponse () {
							return GSON.fromJson (client.getResponse (), AmazonCheckoutPricePointsResponse.class);
						}
}
