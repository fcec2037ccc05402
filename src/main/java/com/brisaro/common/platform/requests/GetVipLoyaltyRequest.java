/*
 * Asks the loyalty "status" resource by POST with the normal timeout and the caller's access code.
 * getResponse parses the body the client holds into a VipLoyaltyResponse through the shared Gson
 * instance.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.VipLoyaltyResponse;

public class GetVipLoyaltyRequest extends AbstractRequest <VipLoyaltyResponse> {
	public final RestClient	client;

	public GetVipLoyaltyRequest (String accessCode) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.LOYALTY, "status");
		client = newClient (query, accessCode);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public VipLoyaltyResponse	getResponse () {
							// A null body yields null, so callers must check before reading
							// fields.
							return GSON.fromJson (client.getResponse (), VipLoyaltyResponse.class);
						}
}
