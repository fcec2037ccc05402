/*
 * Sends one gift to several recipients at a table by POST to the gifts "send" resource with the
 * caller's access code. The game mode, gift id and table id travel as parameters, with the
 * recipient ids folded into one comma-separated string by joinIds.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;

public class SendVirtualGiftRequest extends AbstractRequest <GeneralResponse> {
	public final RestClient	client;

	public enum GameMode {
		NORMAL
	}

	/**
	 * Joins ids with commas; a separator goes in only once the builder is non-empty. Each id adds
	 * at least one digit, so {3, 5, 8} gives "3,5,8". An empty array gives an empty string, and a
	 * null array throws NullPointerException.
	 */
	public static String	joinIds (long [] ids) {
								StringBuilder joined = new StringBuilder ();
								for (long id : ids) {
									joined.append (joined.length () == 0 ? "" : ",").append (id);
								}
								return joined.toString ();
							}

	/**
	 * The varargs may be empty; calling with no recipients still sends TO_USER_IDS, with an empty
	 * value.
	 */
	public SendVirtualGiftRequest (String accessCode, GameMode gameMode, int giftId, long tableId, long... recipientIds) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = url (RestResource.GIFTS, "send");
		client = newClient (query, accessCode);
		// The mode is sent by constant name, and NORMAL is the only one defined.
		client.AddParam (Parameter.GAME_MODE.toString (), gameMode.name ());
		client.AddParam (Parameter.GIFT_ID.toString (), String.valueOf (giftId));
		client.AddParam (Parameter.TABLE_ID.toString (), String.valueOf (tableId));
		client.AddParam (Parameter.TO_USER_IDS.toString (), joinIds (recipientIds));
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public GeneralResponse	getResponse () {
							return GSON.fromJson (client.getResponse (), GeneralResponse.class);
						}
}
