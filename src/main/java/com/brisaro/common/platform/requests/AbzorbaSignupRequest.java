/*
 * Posts a username, password and email to the accounts "signup" path without an access code, and
 * reads the reply as a LoginResponse, the same type the login requests return.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.LoginResponse;

/**
 * Creates an email account and logs it in; the device's guest account, if any, becomes it.
 */
public class AbzorbaSignupRequest extends AbstractRequest <LoginResponse> {
	public final RestClient	client;

	public AbzorbaSignupRequest (String username, String password, String email) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.ACCOUNTS, "signup");
		client = newClient (query, null);
		client.AddParam (Parameter.USERNAME.toString (), username);
		client.AddParam (Parameter.PASSWORD.toString (), password);
		// All three values go to AddParam as given; nothing here checks them for null or empty
		// text.
		client.AddParam (Parameter.EMAIL.toString (), email);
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
