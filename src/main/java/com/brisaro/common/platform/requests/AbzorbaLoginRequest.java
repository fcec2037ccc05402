/*
 * Logs an account in with a username and password: the constructor posts both to the accounts
 * "login" path, and getResponse parses the client's JSON text into a LoginResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.LoginResponse;

public class AbzorbaLoginRequest extends AbstractRequest <LoginResponse> {
	public final RestClient	client;

	public AbzorbaLoginRequest (String username, String password) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.ACCOUNTS, "login");
		// Sends no access code: null goes where most other requests in this package pass one.
		client = newClient (query, null);
		client.AddParam (Parameter.USERNAME.toString (), username);
		client.AddParam (Parameter.PASSWORD.toString (), password);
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
