package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.UserBalanceResponse;

/**
 * Claims the rewarded video's reward of the schedule the main response offered; code 202 when it
 * is not due or was claimed.
 */
public class ClaimVideoRewardRequest extends AbstractRequest <UserBalanceResponse> {
	public final RestClient	client;

	public ClaimVideoRewardRequest (String accessCode, long scheduleId) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.BONUSES, "video");
		client = newClient (query, accessCode);
		client.AddParam (Parameter.SCHEDULE_ID.toString (), String.valueOf (scheduleId));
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
