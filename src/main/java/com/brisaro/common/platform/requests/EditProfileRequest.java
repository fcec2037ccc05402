package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;

/**
 * Saves the player's name, email and VIP visibility (left as it is when null); code 203 (INVALID_USER_NAME) for a name that is taken or too short.
 */
public class EditProfileRequest extends AbstractRequest <GeneralResponse> {
	public final RestClient	client;

	public EditProfileRequest (String accessCode, String name, String email, Boolean showVipLevel) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.USERS, "edit");
		client = newClient (query, accessCode);
		client.AddParam (Parameter.INAPP_NAME.toString (), name);
		client.AddParam (Parameter.EMAIL.toString (), email);
		client.AddParam (Parameter.SHOW_VIP_LEVEL.toString (), showVipLevel == null ? null : showVipLevel ? "1" : "0");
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
