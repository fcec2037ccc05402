/*
 * Reports a user by POST to the users "report" resource with the normal timeout and the caller's
 * access code. The user id and reason travel as parameters, and the reply is parsed into a
 * GeneralResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;

public class ReportUserRequest extends AbstractRequest <GeneralResponse> {
	public final RestClient	client;

	public ReportUserRequest (String accessCode, long userId, String reason) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.USERS, "report");
		client = newClient (query, accessCode);
		// The user id is sent as a decimal string, so 42 goes as "42".
		client.AddParam (Parameter.USER_ID.toString (), String.valueOf (userId));
		client.AddParam (Parameter.REASON.toString (), reason);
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
