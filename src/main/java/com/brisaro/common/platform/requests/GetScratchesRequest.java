/*
 * Asks the bonuses "scratches" resource by POST with the normal timeout, signed with the caller's
 * access code. getResponse turns the body the client holds into a ScratchesResponse with the
 * shared Gson.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.ScratchesResponse;

public class GetScratchesRequest extends AbstractRequest <ScratchesResponse> {
	/**
	 * Set once in the constructor; getClient hands out this same instance.
	 */
	public final RestClient	client;

	public GetScratchesRequest (String accessCode) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.BONUSES, "scratches");
		client = newClient (query, accessCode);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public ScratchesResponse	getResponse () {
							return GSON.fromJson (client.getResponse (), ScratchesResponse.class);
						}
}
