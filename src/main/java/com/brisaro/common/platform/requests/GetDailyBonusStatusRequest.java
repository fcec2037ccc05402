/*
 * Reads the daily bonus state: posts to the bonuses "daily" path with only the access code and
 * parses the reply as a DailyBonusStatusResponse, unlike the collect request, which uses the
 * "collect" path and returns a balance.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.DailyBonusStatusResponse;

public class GetDailyBonusStatusRequest extends AbstractRequest <DailyBonusStatusResponse> {
	public final RestClient	client;

	public GetDailyBonusStatusRequest (String accessCode) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.BONUSES, "daily");
		client = newClient (query, accessCode);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public DailyBonusStatusResponse	getResponse () {
							return GSON.fromJson (client.getResponse (), DailyBonusStatusResponse.class);
						}
}
