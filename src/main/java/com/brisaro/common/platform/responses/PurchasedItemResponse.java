/*
 * Describes one past purchase: when it happened, the kind and value of the good, its price, and
 * the parts listed in bundleDetails.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;

import java.util.List;

public class PurchasedItemResponse {
	public long					timestamp;
	public VirtualGoodType		virtualGoodType;
	public long					value;
	public double				price;
	public List <BundleItem>	bundleDetails;

	/**
	 * One part of a bundle.
	 */
	public static class BundleItem {
		public VirtualGoodType	virtualGoodType;
		public long				value;
		public long				amount;
	}
}
