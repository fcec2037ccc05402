/*
 * Kinds of virtual good, with no ids; PurchasedItemResponse uses them.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum VirtualGoodType {
	CHIPS, DIAMONDS, BOTH, EARN_CHIPS, PRODUCT_BUNDLE, LUCKYWHEEL_SPINS, LUCKY_SCRATCH_TICKETS, TICKETS
}
