package com.brisaro.common.platform;

/**
 * The platform's resources. A request's address is _URL_PREFIX, the server's URL, "/", its
 * resource and the resource's own path.
 */
public enum RestResource {
	_URL_PREFIX (""),
	ACCOUNTS ("accounts"),
	USERS ("users"),
	CHECKOUT ("checkout"),
	GIFTS ("gifts"),
	MESSAGES ("messages"),
	CHAT ("chat"),
	OFFERS ("offers"),
	COUPONS ("coupons"),
	SEASONAL ("seasonal"),
	BONUSES ("bonuses"),
	LEADERBOARDS ("leaderboards"),
	LOYALTY ("loyalty"),
	SNAKES ("snakes"),
	ROULETTE_TABLES ("roulette/tables"),
	ROULETTE_STRATEGY ("roulette/strategy");

	private final String	resource;

	RestResource (String resource) {
		this.resource = resource;
	}

	public String	getResource () {
						return resource;
					}
}
