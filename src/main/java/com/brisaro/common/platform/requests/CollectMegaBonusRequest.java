package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.MegaBonusResponse;

/**
 * Collects the mega bonus that the fifth hourly claim in a row gives; code 202 when it is not due.
 */
public class CollectMegaBonusRequest extends AbstractRequest <MegaBonusResponse> {
	public final RestClient	client;

	public CollectMegaBonusRequest (String accessCode) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.BONUSES, "mega");
		client = newClient (query, accessCode);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public MegaBonusResponse	getResponse () {
							return GSON.fromJson (client.getResponse (), MegaBonusResponse.class);
						}
}
