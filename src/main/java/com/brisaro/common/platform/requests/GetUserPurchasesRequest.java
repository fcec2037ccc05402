/*
 * Lists the player's purchases by POST to the users "purchases" resource with the normal timeout
 * and the stored access code. getResponse parses a bare JSON array into PurchasedItemResponse
 * objects via a TypeToken.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.PurchasedItemResponse;
import com.google.gson.reflect.TypeToken;
import java.util.List;

public class GetUserPurchasesRequest extends AbstractPlatformRequest <List <PurchasedItemResponse>> {
	public final RestClient	client;

	public GetUserPurchasesRequest () {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		// The superclass here is AbstractPlatformRequest, so url, newClient, storedAccessCode and
		// GSON are all named through AbstractRequest explicitly.
		query = AbstractRequest.url (RestResource.USERS, "purchases");
		client = AbstractRequest.newClient (query, AbstractRequest.storedAccessCode ());
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public List <PurchasedItemResponse>	getResponse () {
							return AbstractRequest.GSON.fromJson (client.getResponse (), new TypeToken <List <PurchasedItemResponse>> () {}.getType ());
						}
}
