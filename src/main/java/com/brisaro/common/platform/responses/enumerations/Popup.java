package com.brisaro.common.platform.responses.enumerations;

/**
 * Screens the platform (or a push message) can ask the app to open, by id.
 */
public enum Popup {
	NONE (0), GTC (1), PROFILING (2), PLAY_LIVE_TUTORIAL (3), PLAY_LIVE (4), ROULETTE_EXPLORE_STRATEGIES (5), EXPLORE_TABLES (6), RATE_GAME (7), FACEBOOK_LIKE_PAGE (8), SKU_OFFER (9),
	JOIN_FRIEND_TABLE (10);

	private final int	id;

	Popup (int id) {
		this.id = id;
	}

	public int			getId () {
							return id;
						}

	/**
	 * An unknown id gives NONE.
	 */
	public static Popup	fromId (int id) {
							for (Popup value : values ()) {
								if (value.id == id) {
									return value;
								}
							}
							return NONE;
						}
}
