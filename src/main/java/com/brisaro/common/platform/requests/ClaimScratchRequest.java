/*
 * Posts a scratch ticket id to the bonuses "scratch" path under the given access code and parses
 * the reply as a UserBalanceResponse, the balance type shared by the daily and hourly bonus
 * requests.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.UserBalanceResponse;

/**
 * Uses a scratch ticket: the card's amount_won is credited.
 */
public class ClaimScratchRequest extends AbstractRequest <UserBalanceResponse> {
	public final RestClient	client;

	public ClaimScratchRequest (String accessCode, long scratchId) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.BONUSES, "scratch");
		client = newClient (query, accessCode);
		// The long id is sent as its decimal text, so 12345 becomes "12345"; there is no range
		// check here.
		client.AddParam (Parameter.SCRATCH_ID.toString (), String.valueOf (scratchId));
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public UserBalanceResponse	getResponse () {
							return GSON.fromJson (client.getResponse (), UserBalanceResponse.class);
						}
}
