/*
 * Sets or clears a mute on one user by POST to the users "mute" resource with the stored access
 * code. The reply is parsed into the shared GeneralResponse shape.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;

public class MuteUserRequest extends AbstractRequest <GeneralResponse> {
	public final RestClient	client;

	/**
	 * The constant's name goes on the wire, so SET is sent as "SET"; renaming a constant changes
	 * what the server receives.
	 */
	public enum BLOCKTYPE {
		SET, UNSET
	}

	public MuteUserRequest (long userId, BLOCKTYPE blockType) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.USERS, "mute");
		client = newClient (query, storedAccessCode ());
		// The user id goes as a decimal string, so 42 is sent as "42".
		client.AddParam (Parameter.USER_ID.toString (), String.valueOf (userId));
		client.AddParam (Parameter.BLOCK_TYPE.toString (), blockType.name ());
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public GeneralResponse	getResponse () {
							return GSON.fromJson (client.getResponse (), GeneralResponse.class);
						}
}
