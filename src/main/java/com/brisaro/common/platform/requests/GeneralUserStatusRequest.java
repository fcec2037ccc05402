/*
 * Posts to the users "status" path with only the stored access code and parses the JSON reply as a
 * GeneralUserLightResponse. The constructor takes no arguments, so each instance asks for
 * whichever access code is stored at the moment it is built.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;

/**
 * The player's push, email and newsletter settings.
 */
public class GeneralUserStatusRequest extends AbstractPlatformRequest <GeneralUserLightResponse> {
	public final RestClient	client;

	public GeneralUserStatusRequest () {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = AbstractRequest.url (RestResource.USERS, "status");
		client = AbstractRequest.newClient (query, AbstractRequest.storedAccessCode ());
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public GeneralUserLightResponse	getResponse () {
							return AbstractRequest.GSON.fromJson (client.getResponse (), GeneralUserLightResponse.class);
						}
}
