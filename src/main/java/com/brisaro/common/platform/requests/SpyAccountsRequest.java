/*
 * Posts to the accounts "spy" resource with the normal timeout and no access code, so it can run
 * before any login. getResponse parses the reply into a SpyAccountsResponse through the shared
 * Gson instance.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.SpyAccountsResponse;

/**
 * Which accounts the device's UDID already has.
 */
public class SpyAccountsRequest extends AbstractRequest <SpyAccountsResponse> {
	public final RestClient	client;

	public SpyAccountsRequest () {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.ACCOUNTS, "spy");
		client = newClient (query, null);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public SpyAccountsResponse	getResponse () {
							// A null body yields null rather than an exception.
							return GSON.fromJson (client.getResponse (), SpyAccountsResponse.class);
						}
}
