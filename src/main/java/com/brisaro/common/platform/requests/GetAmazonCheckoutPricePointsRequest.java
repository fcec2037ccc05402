/*
 * Fetches Amazon checkout price points for a virtual good type and an optional sub type: posts
 * both to checkout under segments "amazon" and "pricepoints", and parses the reply as an
 * AmazonCheckoutPricePointsResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.AmazonCheckoutPricePointsResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;

public class GetAmazonCheckoutPricePointsRequest extends AbstractRequest <AmazonCheckoutPricePointsResponse> {
	public final RestClient	client;

	public GetAmazonCheckoutPricePointsRequest (String accessCode, VirtualGoodType virtualGoodType, VirtualGoodType virtualGoodSubType) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.CHECKOUT, "amazon", "pricepoints");
		client = newClient (query, accessCode);
		// String.valueOf sends the enum's toString and gives the text "null" for a null type,
		// whereas the sub type below is passed as null when absent.
		client.AddParam (Parameter.VIRTUAL_GOOD_TYPE.toString (), String.valueOf (virtualGoodType));
		client.AddParam (Parameter.VIRTUAL_GOOD_SUB_TYPE.toString (), virtualGoodSubType == null ? null : virtualGoodSubType.name ());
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
