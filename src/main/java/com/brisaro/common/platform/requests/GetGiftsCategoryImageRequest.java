/*
 * Fetches a gift category image by GET, with the category id and the pressed value as path
 * segments under the gifts "category" path, and returns the client's decoded Bitmap.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;

public class GetGiftsCategoryImageRequest extends AbstractRequest <Bitmap> {
	public final RestClient	client;

	public GetGiftsCategoryImageRequest (String accessCode, int categoryId, int pressed) {
		super (RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.GIFTS, "category", categoryId, pressed);
		client = newClient (query, accessCode);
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
