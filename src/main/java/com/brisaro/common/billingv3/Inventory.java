package com.brisaro.common.billingv3;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the billing service reports as owned, by SKU.
 */
public class Inventory {
	final Map<String, Purchase>	purchases = new HashMap<> ();
}
