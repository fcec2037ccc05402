/*
 * Posts a page number to a leaderboards path named by leaderboardType, under the given access
 * code, and parses the reply as a LeaderboardResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.LeaderboardResponse;

/**
 * A page of a leaderboard: "weekly" or "previous".
 */
public class GetLeaderboardRequest extends AbstractRequest <LeaderboardResponse> {
	public final RestClient	client;

	public GetLeaderboardRequest (String accessCode, String leaderboardType, int page) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		// The type string becomes the path segment as given, so "weekly" asks for the "weekly"
		// path; any other text builds a path for it unchecked.
		query = url (RestResource.LEADERBOARDS, leaderboardType);
		client = newClient (query, accessCode);
		client.AddParam (Parameter.PAGE.toString (), String.valueOf (page));
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public LeaderboardResponse	getResponse () {
							return GSON.fromJson (client.getResponse (), LeaderboardResponse.class);
						}
}
