/*
 * Posts a virtual good type, by enum name, to the offers "completed" path under a caller-supplied
 * access code, and parses the reply as an OfferWallResponse. Callers can build it with the
 * constructor or with createOnlineRequest, which does nothing more.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.OfferWallResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;

/**
 * Credits what the offer wall says the player has earned since the last check.
 */
public class CheckOffersCompletedRequest extends AbstractRequest <OfferWallResponse> {
	public final RestClient	client;

	public CheckOffersCompletedRequest (String accessCode, VirtualGoodType virtualGoodType) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.OFFERS, "completed");
		client = newClient (query, accessCode);
		// name() is called directly, so virtualGoodType must not be null; a null throws
		// NullPointerException while the request is being built.
		client.AddParam (Parameter.VIRTUAL_GOOD_TYPE.toString (), virtualGoodType.name ());
	}

	public static CheckOffersCompletedRequest	createOnlineRequest (String accessCode, VirtualGoodType virtualGoodType) {
													return new CheckOffersCompletedRequest (accessCode, virtualGoodType);
												}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public OfferWallResponse	getResponse () {
							return GSON.fromJson (client.getResponse (), OfferWallResponse.class);
						}
}
