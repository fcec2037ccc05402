package com.brisaro.common.platform.responses;

import java.util.List;

/**
 * The mystery box streak: each purchase of its price point opens the next of five steps until
 * expirationTimestamp.
 */
public class PurchaseStreakDetails {
	public int							currentStep;
	public long							expirationTimestamp;
	public List <Step>					steps;
	public CheckoutPricePointResponse	googleCheckoutPricePointResponse;
	public CheckoutPricePointResponse	amazonCheckoutPricePointResponse;

	public static class Step {
		public long	amount;
	}
}
