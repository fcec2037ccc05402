/*
 * Fetches a player's avatar by GET, with the user id and size as segments of the users "avatar"
 * path and the stored access code, and returns the client's decoded Bitmap; it matches the profile
 * image request except for the path.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;

public class GetPersonalizedAvatarImageRequest extends AbstractRequest <Bitmap> {
	public final RestClient	client;

	public GetPersonalizedAvatarImageRequest (long userId, int size) {
		super (RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.USERS, "avatar", userId, size);
		client = newClient (query, storedAccessCode ());
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public Bitmap	getResponse () {
							return client.getBitmap ();
						}
}
