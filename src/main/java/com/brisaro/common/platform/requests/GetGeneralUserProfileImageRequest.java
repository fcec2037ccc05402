/*
 * Fetches a player's profile image by GET, with the user id and size as path segments under the
 * users "image" path, and returns the body decoded by the client as a Bitmap.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;

public class GetGeneralUserProfileImageRequest extends AbstractRequest <Bitmap> {
	public final RestClient	client;

	public GetGeneralUserProfileImageRequest (long userId, int size) {
		super (RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.USERS, "image", userId, size);
		// The access code is read from storage when the request is built, not passed in by the
		// caller.
		client = newClient (query, storedAccessCode ());
	}

	/**
	 * The image's address with its parameters, for loading it elsewhere.
	 */
	public String	getImgQuery () {
						return client.getUrlWithParams ();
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
