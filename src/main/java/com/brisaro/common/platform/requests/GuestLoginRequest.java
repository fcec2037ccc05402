/*
 * Posts to the accounts "guest" resource with the normal timeout and no access code. getResponse
 * parses the reply into a LoginResponse, whose access_code field carries the code later requests
 * need.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.LoginResponse;

/**
 * Logs in the device's guest account, creating it the first time.
 */
public class GuestLoginRequest extends AbstractRequest <LoginResponse> {
	public final RestClient	client;

	public GuestLoginRequest () {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.ACCOUNTS, "guest");
		// Passes null because this is the request that obtains an access code.
		client = newClient (query, null);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public LoginResponse	getResponse () {
							return GSON.fromJson (client.getResponse (), LoginResponse.class);
						}
}
