/*
 * Posts to the users "profile" path with the player id as a path segment and an action by enum
 * name, under the stored access code. getResponse pairs the parsed GeneralUserProfileResponse with
 * the raw JSON it came from.
 */
package com.brisaro.common.platform.requests;

import android.util.Pair;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;

/**
 * A player's profile with statistics, after adding or removing them as a friend or favourite; the JSON is handed on too.
 */
public class GetGeneralUserProfileStatisticsAllRequest extends AbstractRequest <Pair <GeneralUserProfileResponse, String>> {
	public final RestClient	client;

	/**
	 * Each constant is sent by its name, so ADD_FRIEND goes as "ADD_FRIEND"; renaming a constant
	 * changes what is sent.
	 */
	public enum RequestType {
		DO_NOTHING, ADD_FRIEND, REMOVE_FRIEND, ADD_FAVORITE, REMOVE_FAVORITE
	}

	public GetGeneralUserProfileStatisticsAllRequest (RequestType requestType, long userId) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.USERS, "profile", userId);
		client = newClient (query, storedAccessCode ());
		client.AddParam (Parameter.REQUEST_TYPE.toString (), requestType.name ());
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public Pair <GeneralUserProfileResponse, String>	getResponse () {
							// The first element is null when the text is empty, because Gson
							// returns null then, while the second element still holds the text.
							return new Pair <> (GSON.fromJson (client.getResponse (), GeneralUserProfileResponse.class), client.getResponse ());
						}
}
