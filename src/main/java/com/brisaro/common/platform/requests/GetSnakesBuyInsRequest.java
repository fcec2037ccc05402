/*
 * Asks the snakes "buyins" resource by POST with the normal timeout and the caller's access code.
 * getResponse parses the body the client holds into a SnakesBuyInsResponse through the shared Gson
 * instance.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.SnakesBuyInsResponse;

/**
 * The snakes game server and its buy-ins.
 */
public class GetSnakesBuyInsRequest extends AbstractRequest <SnakesBuyInsResponse> {
	public final RestClient	client;

	public GetSnakesBuyInsRequest (String accessCode) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.SNAKES, "buyins");
		client = newClient (query, accessCode);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public SnakesBuyInsResponse	getResponse () {
							// Uses the same Gson as the other JSON replies; a null body gives
							// null.
							return GSON.fromJson (client.getResponse (), SnakesBuyInsResponse.class);
						}
}
