/*
 * Posts the push setting as "1" or "0" to the users "push" path under the stored access code, then
 * reduces the JSON reply to the code field of a GeneralResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;

/**
 * Turns push messages on or off; the answer is the platform's code.
 */
public class AndroidC2DMSetRequest extends AbstractPlatformRequest <Integer> {
	public final RestClient	client;

	public AndroidC2DMSetRequest (boolean enabled) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = AbstractRequest.url (RestResource.USERS, "push");
		client = AbstractRequest.newClient (query, AbstractRequest.storedAccessCode ());
		client.AddParam (Parameter.ENABLED.toString (), enabled ? "1" : "0");
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public Integer	getResponse () {
							// Parses the whole reply as a GeneralResponse but keeps only its code;
							// the other fields of the parsed object are discarded.
							return AbstractRequest.GSON.fromJson (client.getResponse (), GeneralResponse.class).code;
						}
}
