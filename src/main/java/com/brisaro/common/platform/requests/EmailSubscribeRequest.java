/*
 * Posts an email and a subscribe action to the users "email" path under the stored access code,
 * and parses the reply as a GeneralResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;

/**
 * subscribeAction 0 subscribes, 1 unsubscribes; an email with "@" sets the address too.
 */
public class EmailSubscribeRequest extends AbstractPlatformRequest <GeneralResponse> {
	public final RestClient	client;

	public EmailSubscribeRequest (String email, int subscribeAction) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = AbstractRequest.url (RestResource.USERS, "email");
		client = AbstractRequest.newClient (query, AbstractRequest.storedAccessCode ());
		client.AddParam (Parameter.EMAIL.toString (), email);
		// The action is sent as decimal text, so 1 becomes "1"; values other than 0 and 1 are not
		// rejected here and reach the platform unchanged.
		client.AddParam (Parameter.SUBSCRIBE_ACTION.toString (), String.valueOf (subscribeAction));
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public GeneralResponse	getResponse () {
							return AbstractRequest.GSON.fromJson (client.getResponse (), GeneralResponse.class);
						}
}
