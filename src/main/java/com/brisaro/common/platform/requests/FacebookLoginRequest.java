/*
 * Logs in through Facebook: the token string of a Facebook SDK AccessToken is posted to the
 * accounts "facebook" path with no access code, and the reply is parsed as a LoginResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.LoginResponse;
import com.facebook.AccessToken;

public class FacebookLoginRequest extends AbstractRequest <LoginResponse> {
	public final RestClient	client;

	public FacebookLoginRequest (AccessToken accessToken) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.ACCOUNTS, "facebook");
		client = newClient (query, null);
		// A null AccessToken becomes a null parameter value instead of throwing on getToken.
		client.AddParam (Parameter.FACEBOOK_ACCESS_TOKEN.toString (), accessToken == null ? null : accessToken.getToken ());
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
