/*
 * One gift on offer: its id, name, price and category.
 */
package com.brisaro.common.platform.responses;

public class VirtualGiftResponse {
	public int		id;
	public String	name;
	public long		price;
	public int		category_id;
	public String	category_name;
}
