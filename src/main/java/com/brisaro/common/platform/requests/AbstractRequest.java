package com.brisaro.common.platform.requests;

import android.util.Pair;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

/**
 * A platform request: a subclass builds its RestClient, call() runs it and hands back the parsed
 * response, or null and the HTTP status (-1 when no answer arrived or it could not be read).
 */
public abstract class AbstractRequest <T> implements Callable <Pair <T, Integer>> {

	public static final Gson				GSON	= new Gson ();

	public final RestClient.RequestMethod	method;
	public final int						timeout;
	public String							query;

	public AbstractRequest (RestClient.RequestMethod method, int timeout) {
		this.method = method;
		this.timeout = timeout;
	}

	public abstract RestClient	getClient ();

	public abstract T			getResponse ();

	@Override
	public Pair <T, Integer>	call () {
									try {
										getClient ().Execute (method, timeout);
										if (getClient ().getResponseCode () != 200) {
											return new Pair <> (null, getClient ().getResponseCode ());
										}
										return new Pair <> (getResponse (), null);
									} catch (Exception e) {
										return new Pair <> (null, -1);
									}
								}

	/**
	 * The address of a resource on the selected server: "a", "b" give ".../resource/a/b".
	 */
	public static String		url (RestResource resource, Object... path) {
									StringBuilder query = new StringBuilder (RestResource._URL_PREFIX.getResource () + Constants.REST_SERVER.getUrl () + "/" + resource.getResource ());
									for (Object part : path) {
										query.append ("/").append (part);
									}
									return query.toString ();
								}

	/**
	 * A client for the address with the parameters every request sends.
	 */
	public static RestClient	newClient (String query, String accessCode) {
									RestClient client = new RestClient (query);
									client.AddParam (Parameter.ACCESS_CODE.toString (), accessCode);
									client.AddParam (Parameter.UDID.toString (), Constants.UDID);
									client.AddParam (Parameter.PLATFORM.toString (), Constants.PLATFORM.getId ());
									client.AddParam (Parameter.GAME_ID.toString (), Constants.GAME_ID == null ? null : Constants.GAME_ID.getId ());
									client.AddParam (Parameter.GAME_SUB_ID.toString (), Constants.GAME_SUB_ID == null ? null : Constants.GAME_SUB_ID.getId ());
									client.AddParam (Parameter.GAME_VERSION_NAME.toString (), Constants.GAME_VERSION_NAME);
									client.AddParam (Parameter.GAME_VERSION_NUMBER.toString (), Constants.GAME_VERSION_NUMBER);
									client.AddParam (Parameter.GAME_PACKAGE.toString (), Constants.GAME_PACKAGE);
									client.AddParam (Parameter.API_VERSION_NAME.toString (), Constants.API_VERSION_NAME);
									client.AddParam (Parameter.API_VERSION_NUMBER.toString (), Constants.API_VERSION_NUMBER);
									return client;
								}

	/**
	 * The access code of the player logged in: the main response's, else the one stored at
	 * login.
	 */
	public static String		storedAccessCode () {
									CommonApplication application = CommonApplication.getInstance ();
									if (application.getMainResponse () != null && application.getMainResponse ().access_code != null) {
										return application.getMainResponse ().access_code;
									}
									return application.getAppPreferences ().getString (application.getString (R.string.access_code_preference_key), null);
								}
}
