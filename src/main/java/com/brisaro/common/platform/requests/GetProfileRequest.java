/*
 * Posts the player's profile request to the users "profile" path and parses the reply into a
 * MainResponse subclass chosen at run time, returning it paired with the raw JSON.
 * mainResponseClass picks that class from an app string resource each time getResponse runs.
 */
package com.brisaro.common.platform.requests;

import android.util.Pair;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.MainResponse;

/**
 * The player's main response, parsed into the class the string main_response_class names, and its JSON.
 */
public class GetProfileRequest extends AbstractRequest <Pair <MainResponse, String>> {
	public final RestClient	client;

	/**
	 * Any failure, such as a class name that cannot be loaded or a class that asSubclass rejects
	 * because it is not a MainResponse, falls back to the base MainResponse.
	 */
	public static Class <? extends MainResponse>	mainResponseClass () {
													try {
														return Class.forName (CommonApplication.getInstance ().getString (R.string.main_response_class)).asSubclass (MainResponse.class);
													} catch (Exception e) {
														return MainResponse.class;
													}
												}

	public GetProfileRequest (String accessCode, boolean firstLoad, String referrer, boolean facebookStories, boolean seasonalResources) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.USERS, "profile");
		client = newClient (query, accessCode);
		// firstLoad is sent as REQUEST_TYPE "1" or "0"; the statistics request fills the same
		// parameter with an action name.
		client.AddParam (Parameter.REQUEST_TYPE.toString (), firstLoad ? "1" : "0");
		client.AddParam (Parameter.REFERRER.toString (), referrer);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public Pair <MainResponse, String>	getResponse () {
							return new Pair <> (GSON.fromJson (client.getResponse (), mainResponseClass ()), client.getResponse ());
						}
}
