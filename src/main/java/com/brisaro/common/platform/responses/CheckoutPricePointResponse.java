/*
 * A plain Gson target whose field names match the JSON keys; it holds no logic.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;

/**
 * One thing the store sells; mixed_price_point_id is the store SKU.
 */
public class CheckoutPricePointResponse {
	public long				id;
	public String			mixed_price_point_id;
	public VirtualGoodType	virtual_good_type;
	public int				price_point_type;
	public long				value;
	public double			price;
	public double			xprice;
	public String			description;
	public int				loyalty_points;
	public long				expires_in;
	/**
	 * Boxed, so it stays null when the key is absent, whereas the primitive fields fall back to 0.
	 */
	public Long				mysteryBonus;
}
