package com.brisaro.common.platform;

/**
 * The Facebook Open Graph namespace of each game.
 */
public class FacebookNameSpaces {

	public static String	getStringForGame (GameId gameId) {
								return gameId == null ? "" : gameId.name ().toLowerCase ();
							}
}
