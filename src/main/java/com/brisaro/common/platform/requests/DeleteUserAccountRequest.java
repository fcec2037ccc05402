/*
 * Posts to the users "delete" path with no parameters beyond the stored access code and returns
 * the reply as raw text, which callers interpret themselves. The constructor takes no arguments.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;

/**
 * Deletes the player's account; the answer is the platform's text.
 */
public class DeleteUserAccountRequest extends AbstractPlatformRequest <String> {
	public final RestClient	client;

	public DeleteUserAccountRequest () {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = AbstractRequest.url (RestResource.USERS, "delete");
		client = AbstractRequest.newClient (query, AbstractRequest.storedAccessCode ());
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public String	getResponse () {
							return client.getResponse ();
						}
}
