package com.brisaro.roulette.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.brisaro.roulette.responses.TablesResponse_2;
import com.google.gson.Gson;

/**
 * The request that request from the server to get game's tables.
 */
public class GetRouletteTablesRequest extends AbstractRequest<TablesResponse_2> {
    public final RestClient client;
    public final Gson gson;

    /**
     * Instantiates a new Get roulette tables request.
     *
     * @param server      the server
     * @param accessCode  the access code
     * @param listRequest the list request
     */
    public GetRouletteTablesRequest(RestServer server, String accessCode, int listRequest) {
        // POST with the default normal timeout.
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // listRequest becomes the last path segment. A value of 3 gives ".../list/3".
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" + RestResource.ROULETTE_TABLES.getResource() + "/" + "list" + "/" + listRequest;

        //pass the rest of the parameters
        this.client = new RestClient(query);
        // Same common parameter set as the other roulette requests. The access code identifies the
        // caller.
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


        // Parsing happens in getResponse, which maps the client's body onto TablesResponse_2.
        gson = new Gson();
    }

    /**
     * Instantiates a new Get roulette tables request.
     *
     * @param accessCode  the access code
     * @param listRequest the list request
     */
    public GetRouletteTablesRequest(String accessCode, int listRequest) {
        // Targets the default REST server.
        this(Constants.REST_SERVER, accessCode, listRequest);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public TablesResponse_2 getResponse() {
        // Call only after the client has run. Gson returns null for a null or empty body.
        return gson.fromJson(client.getResponse(), TablesResponse_2.class);
    }
}
