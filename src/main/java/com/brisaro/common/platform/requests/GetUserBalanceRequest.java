/*
 * Asks the users "balance" resource by POST with the normal timeout and the caller's access code.
 * getResponse parses the body the client then holds into a UserBalanceResponse with the shared
 * Gson.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.UserBalanceResponse;

public class GetUserBalanceRequest extends AbstractRequest <UserBalanceResponse> {
	public final RestClient	client;

	public GetUserBalanceRequest (String accessCode) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.USERS, "balance");
		client = newClient (query, accessCode);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public UserBalanceResponse	getResponse () {
							// A null body gives null rather than an exception.
							return GSON.fromJson (client.getResponse (), UserBalanceResponse.class);
						}
}
