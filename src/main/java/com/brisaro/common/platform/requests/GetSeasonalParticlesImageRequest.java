/*
 * Fetches the "particles" image of the given seasonal set by GET with the delayed timeout and the
 * stored access code. getResponse returns the client's body as a Bitmap.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;

public class GetSeasonalParticlesImageRequest extends AbstractRequest <Bitmap> {
	public final RestClient	client;

	public GetSeasonalParticlesImageRequest (int seasonalResourcesId) {
		super (RestClient.RequestMethod.GET, Constants.DEFAULT_DELAYED_TIME_OUT);

		// The id sits between the resource and the name, so set 4 gives the segments SEASONAL, 4,
		// "particles".
		query = url (RestResource.SEASONAL, seasonalResourcesId, "particles");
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
