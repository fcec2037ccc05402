/*
 * Builds a POST request to the strategy resource's "purchase" endpoint. The strategy id is sent as
 * a "strategy_id" parameter together with the access code and the app's identity and version
 * parameters. getResponse parses the JSON reply into a GeneralPurchaseResponse with Gson. The
 * short constructor delegates with the default REST server.
 */
package com.brisaro.roulette.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.brisaro.roulette.responses.GeneralPurchaseResponse;
import com.google.gson.Gson;

/**
 * The request that request from the server to purchase a strategy.
 */
public class StrategyPurchaseRequest extends AbstractRequest<GeneralPurchaseResponse> {
    /**
     * Holds the URL and parameters, and is returned by getClient.
     */
    public final RestClient client;
    public final Gson gson;

    public StrategyPurchaseRequest(RestServer server, String accessCode, long strategyId) {
        // POST with the default normal timeout.
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // Unlike the preview request, the strategy id is not part of the URL. Every purchase goes
        // to the same ".../<strategy resource>/purchase" path.
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" + RestResource.ROULETTE_STRATEGY.getResource() + "/" + "purchase";

        //pass the rest of the parameters
        this.client = new RestClient(query);
        // The id is sent as decimal text, so 42 becomes "42", and it is added before the shared
        // parameters.
        this.client.AddParam("strategy_id",String.valueOf(strategyId));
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
     * Instantiates a new Strategy purchase request.
     *
     * @param accessCode the access code
     * @param strategy_id the strategy id
     */
    public StrategyPurchaseRequest(String accessCode,long strategy_id) {
        // Same request, sent to Constants.REST_SERVER.
        this(Constants.REST_SERVER, accessCode,strategy_id);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralPurchaseResponse getResponse() {
        // Parses the client's body text into a GeneralPurchaseResponse.
        return gson.fromJson(client.getResponse(), GeneralPurchaseResponse.class);
    }
}
