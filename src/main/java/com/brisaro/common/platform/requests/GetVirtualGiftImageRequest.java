/*
 * Fetches one gift's image by GET with the normal timeout, unlike the seasonal images, and the
 * stored access code. The gift id and a size go into the path, and getResponse returns the body as
 * a Bitmap.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;

public class GetVirtualGiftImageRequest extends AbstractRequest <Bitmap> {
	public final RestClient	client;

	public GetVirtualGiftImageRequest (int giftId, int size) {
		super (RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.GIFTS, "image", giftId, size);
		client = newClient (query, storedAccessCode ());
	}

	public GetVirtualGiftImageRequest (int giftId) {
		// Size 0 is still sent as a path segment; for example, gift 7 gives the segments "image",
		// 7, 0.
		this (giftId, 0);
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
