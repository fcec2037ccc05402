/*
 * Asks the gifts "list" resource by POST with the normal timeout and the caller's access code.
 * getResponse parses the body the client holds into a VirtualGiftsResponse with the shared Gson.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.VirtualGiftsResponse;

public class GetVirtualGiftsRequest extends AbstractRequest <VirtualGiftsResponse> {
	public final RestClient	client;

	public GetVirtualGiftsRequest (String accessCode) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.GIFTS, "list");
		client = newClient (query, accessCode);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public VirtualGiftsResponse	getResponse () {
							// A null body gives null rather than an exception.
							return GSON.fromJson (client.getResponse (), VirtualGiftsResponse.class);
						}
}
