/*
 * Each game with the string id that getId returns; POKER gives "3".
 */
package com.brisaro.common.platform;

public enum GameId {
	BACCARAT ("1"), BLACKJACK ("2"), POKER ("3"), ROULLETE ("4"), SLOTS ("5");

	private final String	id;

	GameId (String id) {
		this.id = id;
	}

	public String	getId () {
						return id;
					}
}
