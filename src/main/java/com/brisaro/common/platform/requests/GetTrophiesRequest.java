/*
 * Asks one page of the "trophies" leaderboard by POST with the normal timeout and the caller's
 * access code. getResponse parses the reply as a bare JSON array of entries, not as a wrapper
 * object.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.RegularLeaderboardEntry;
import com.google.gson.reflect.TypeToken;
import java.util.List;

public class GetTrophiesRequest extends AbstractRequest <List <RegularLeaderboardEntry>> {
	public final RestClient	client;

	public GetTrophiesRequest (String accessCode, int page) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.LEADERBOARDS, "trophies");
		client = newClient (query, accessCode);
		// The page goes as a decimal string under the PAGE parameter; for example, page 2 is sent
		// as "2".
		client.AddParam (Parameter.PAGE.toString (), String.valueOf (page));
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public List <RegularLeaderboardEntry>	getResponse () {
							// The anonymous TypeToken subclass keeps the list's element type at
							// runtime, which List.class would lose to erasure. Because of it, Gson
							// builds RegularLeaderboardEntry objects instead of generic maps.
							return GSON.fromJson (client.getResponse (), new TypeToken <List <RegularLeaderboardEntry>> () {}.getType ());
						}
}
