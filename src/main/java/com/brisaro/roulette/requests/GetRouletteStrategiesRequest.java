/*
 * Builds a POST request to the strategy resource's "strategies" endpoint, carrying the access code
 * and the app's identity and version parameters. getResponse parses the body as JSON into a
 * StrategiesResponse with Gson. The short constructor delegates with the default REST server.
 */
package com.brisaro.roulette.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.brisaro.roulette.responses.StrategiesResponse;
import com.google.gson.Gson;

/**
 * The request that request from the server to get game's strategies
 */
public class GetRouletteStrategiesRequest extends AbstractRequest<StrategiesResponse> {
    /**
     * Holds the URL and the form parameters, and is handed out through getClient.
     */
    public final RestClient client;
    public final Gson gson;

    /**
     * Instantiates a new Get roulette strategies request.
     *
     * @param server     the server
     * @param accessCode the access code
     */
    public GetRouletteStrategiesRequest(RestServer server, String accessCode, int gameSubId) {
        // POST with the default normal timeout.
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // query is the inherited field. The URL is the prefix, the server URL, the strategy
        // resource and then "strategies", joined with "/".
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" + RestResource.ROULETTE_STRATEGY.getResource() + "/" + "strategies";

        //pass the rest of the parameters
        this.client = new RestClient(query);
        // The access code is followed by device, platform, game and version identifiers, all taken
        // from Constants except the access code.
        this.client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
        this.client.AddParam(Parameter.UDID.toString(), Constants.UDID);
        this.client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        this.client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        this.client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        this.client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        this.client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        this.client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        this.client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        this.client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);


        gson = new Gson();
    }

    /**
     * Instantiates a new Get roulette strategies request.
     *
     * @param accessCode the access code
     */
    public GetRouletteStrategiesRequest(String accessCode, int gameSubId) {
        // Same request, sent to Constants.REST_SERVER.
        this(Constants.REST_SERVER, accessCode, gameSubId);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public StrategiesResponse getResponse() {
        // Parses whatever body text the client holds into a StrategiesResponse.
        return gson.fromJson(client.getResponse(), StrategiesResponse.class);
    }
}
