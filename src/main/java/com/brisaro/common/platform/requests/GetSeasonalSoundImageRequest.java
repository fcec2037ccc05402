/*
 * Fetches the "sound" resource of the given seasonal set by GET with the delayed timeout and the
 * stored access code. Unlike the image requests beside it, getResponse returns the body as an
 * InputStream, not a Bitmap.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import java.io.InputStream;

public class GetSeasonalSoundImageRequest extends AbstractRequest <InputStream> {
	public final RestClient	client;

	public GetSeasonalSoundImageRequest (int seasonalResourcesId) {
		super (RestClient.RequestMethod.GET, Constants.DEFAULT_DELAYED_TIME_OUT);

		query = url (RestResource.SEASONAL, seasonalResourcesId, "sound");
		client = newClient (query, storedAccessCode ());
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public InputStream	getResponse () {
							// The stream is returned undecoded, so reading it is left to the
							// caller.
							return client.getInputStream ();
						}
}
