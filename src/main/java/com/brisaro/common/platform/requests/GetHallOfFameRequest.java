/*
 * Posts a page number to the leaderboards "halloffame" path under the given access code, and
 * parses the reply, a JSON array, into a list of GeneralUserProfileResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.google.gson.reflect.TypeToken;
import java.util.List;

public class GetHallOfFameRequest extends AbstractRequest <List <GeneralUserProfileResponse>> {
	public final RestClient	client;

	public GetHallOfFameRequest (String accessCode, int page) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.LEADERBOARDS, "halloffame");
		client = newClient (query, accessCode);
		client.AddParam (Parameter.PAGE.toString (), String.valueOf (page));
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public List <GeneralUserProfileResponse>	getResponse () {
							// The anonymous TypeToken keeps the element type at run time; with a
							// plain List.class, Gson would build untyped maps instead of profile
							// objects.
							return GSON.fromJson (client.getResponse (), new TypeToken <List <GeneralUserProfileResponse>> () {}.getType ());
						}
}
