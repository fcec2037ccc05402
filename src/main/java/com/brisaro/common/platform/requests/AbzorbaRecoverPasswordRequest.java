/*
 * Posts an email address to the accounts "recover" path with no access code, and parses the JSON
 * reply as a GeneralResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;

public class AbzorbaRecoverPasswordRequest extends AbstractRequest <GeneralResponse> {
	public final RestClient	client;

	public AbzorbaRecoverPasswordRequest (String email) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.ACCOUNTS, "recover");
		client = newClient (query, null);
		client.AddParam (Parameter.EMAIL.toString (), email);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public GeneralResponse	getResponse () {
							// Gson gives null for null or empty text, so callers must allow a null
							// result; malformed JSON throws instead.
							return GSON.fromJson (client.getResponse (), GeneralResponse.class);
						}
}
