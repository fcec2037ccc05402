/*
 * Sends a private message by POST to the messages "send" resource with the caller's access code.
 * getResponse parses the reply into a PrivateMessageThreadResponse rather than the plain
 * GeneralResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;

public class SendPrivateMessageRequest extends AbstractRequest <PrivateMessageThreadResponse> {
	public final RestClient	client;

	/**
	 * The access code comes last, after the recipient and text, so message and accessCode are both
	 * Strings and can be swapped silently.
	 */
	public SendPrivateMessageRequest (long userId, String message, String accessCode) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.MESSAGES, "send");
		client = newClient (query, accessCode);
		client.AddParam (Parameter.USER_ID.toString (), String.valueOf (userId));
		// The text is passed on as given, with no trimming or length check here.
		client.AddParam (Parameter.MESSAGE.toString (), message);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public PrivateMessageThreadResponse	getResponse () {
							return GSON.fromJson (client.getResponse (), PrivateMessageThreadResponse.class);
						}
}
