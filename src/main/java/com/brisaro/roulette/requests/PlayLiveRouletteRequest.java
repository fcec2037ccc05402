/*
 * Builds a POST request that asks the server for a live table by table number and roulette type.
 * The reply is parsed from JSON into a TablesResponse_2 with Gson. The type is encoded in the URL
 * path: EUROPEAN becomes "0" and any other type becomes "2". The short constructor delegates with
 * the default REST server.
 */
package com.brisaro.roulette.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.responses.TablesResponse_2;
import com.google.gson.Gson;

/**
 * The request that request from the server to play live roulette.
 */
public class PlayLiveRouletteRequest extends AbstractRequest<TablesResponse_2> {
    /**
     * Holds the URL and parameters, and is returned by getClient.
     */
    public final RestClient client;
    public final Gson gson;

    public PlayLiveRouletteRequest(RestServer server, String accessCode, int tableNumber, GameRouletteType rouletteType) {
        // POST with the default normal timeout.
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // For example, table 5 with EUROPEAN gives ".../<tables resource>/find/5/0", and the same
        // table with any other type ends in "/5/2".
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" + RestResource.ROULETTE_TABLES.getResource() + "/" + "find" + "/" + String.valueOf(tableNumber) + "/" + (rouletteType == GameRouletteType.EUROPEAN ? "0" : "2");

        //pass the rest of the parameters
        this.client = new RestClient(query);
        // The access code, device, platform, game and version parameters are sent with every find
        // request.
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
     * Instantiates a new Play live roulette request.
     *
     * @param accessCode  the access code
     * @param tableNumber the table number
     * @param rouletteType the roulette type
     */
    public PlayLiveRouletteRequest(String accessCode, int tableNumber, GameRouletteType rouletteType) {
        // Same request, sent to Constants.REST_SERVER.
        this(Constants.REST_SERVER, accessCode, tableNumber, rouletteType);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public TablesResponse_2 getResponse() {
        // Parses the client's body text into a TablesResponse_2.
        return gson.fromJson(client.getResponse(), TablesResponse_2.class);
    }
}
