/*
 * Builds a POST to the bonuses "streak" resource with the normal timeout and the caller's access
 * code, all in the constructor. getResponse then parses whatever body the client holds into
 * PurchaseStreakDetails through the shared Gson instance.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.PurchaseStreakDetails;

/**
 * The mystery box streak.
 */
public class GetPurchaseStreakRequest extends AbstractRequest <PurchaseStreakDetails> {
	public final RestClient	client;

	public GetPurchaseStreakRequest (String accessCode) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.BONUSES, "streak");
		client = newClient (query, accessCode);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public PurchaseStreakDetails	getResponse () {
							// A null body yields null here, not an exception, so callers must
							// check the result.
							return GSON.fromJson (client.getResponse (), PurchaseStreakDetails.class);
						}
}
