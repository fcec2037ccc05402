/*
 * Builds a GET request that downloads a strategy's preview image for the device's screen density
 * and returns it as a Bitmap. The strategy id goes into the URL path, and the access code and game
 * and version parameters are added as parameters. Unlike the JSON requests, no Gson parsing is
 * done and no UDID is sent. The short constructor delegates with the default REST server.
 */
package com.brisaro.roulette.requests;

import android.graphics.Bitmap;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;

/**
 * The request that request from the server to download a strategy preview image.
 */
public class GetStrategyPreviewImageRequest extends AbstractRequest<Bitmap> {
    /**
     * Holds the URL and parameters, and supplies both getClient and the decoded bitmap.
     */
    public final RestClient client;

    public GetStrategyPreviewImageRequest(RestServer server, int strategyId, String accessCode) {
        // GET with the default normal timeout.
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // For example, strategy 12 gives ".../<strategy resource>/12/preview/<density name>/1".
        // The density name comes from the running application instance.
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" + RestResource.ROULETTE_STRATEGY.getResource() + "/" + strategyId + "/" + "preview" + "/" + CommonApplication.getInstance().getScreenDensityName() + "/1";

        //pass the rest of the parameters
        this.client = new RestClient(query);
        // Parameters are attached in this order.
        this.client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
        this.client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        this.client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        this.client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        this.client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        this.client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        this.client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        this.client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        this.client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);

    }

    /**
     * Instantiates a new Get strategy preview image request.
     *
     * @param strategyId the strategy id
     * @param accessCode the access code
     */
    public GetStrategyPreviewImageRequest(int strategyId, String accessCode) {
        // Same request, sent to Constants.REST_SERVER.
        this(Constants.REST_SERVER, strategyId, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public Bitmap getResponse() {
        // Returns the image as decoded by the client rather than parsing text.
        return client.getBitmap();
    }
}
