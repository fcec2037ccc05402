/*
 * Fetches one seasonal set's "menu" image by GET with the delayed timeout, using the stored access
 * code rather than one from the caller. getResponse hands back the body as the client decodes it
 * into a Bitmap, with no Gson step.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;

public class GetSeasonalMenuImageRequest extends AbstractRequest <Bitmap> {
	public final RestClient	client;

	public GetSeasonalMenuImageRequest (int seasonalResourcesId) {
		super (RestClient.RequestMethod.GET, Constants.DEFAULT_DELAYED_TIME_OUT);

		query = url (RestResource.SEASONAL, seasonalResourcesId, "menu");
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
