package com.brisaro.common.interfaces;

import android.app.Activity;

/**
 * Amazon in-app purchasing, loaded by class name from the string amazon_billing_class.
 */
public interface AmazonBillingInterface {
	void	initialize (Activity activity);

	void	connect ();

	void	addListener (AmazonBillingListener listener);

	void	removeListener (AmazonBillingListener listener);

	void	requestPurchase (String sku, String type);
}
