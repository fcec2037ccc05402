/*
 * Lists the kinds of price point, each with an int id; no method looks a type up by its id.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum PricePointType {
	REGULAR (0), INSTANT_OFFER (1), CRAZY_OFFER (2), BUNDLE_OFFER (3);

	private final int	id;

	PricePointType (int id) {
		this.id = id;
	}

	public int	getId () {
					return id;
				}
}
