/*
 * Shows one bundle's value, description and price, and passes buy and close taps to the listener
 * given to the constructor. The dialog never dismisses itself. Closing by the back key or an
 * outside tap also calls onBundleOfferClosed, so the close button and a cancel reach the same
 * callback, and the listener must dismiss in both cases.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyTextView;

/**
 * Offers a bundle, bought as its parent price point. Buy and close go to the listener.
 */
public class BundleOfferDialog extends CommonDialog {

	public interface IListener_BundleOfferDialog {
		void onBundleOfferClosed();

		void onBundleOfferAccepted();
	}

	/**
	 * A bundle: the price point it is bought by.
	 */
	public static class BundleOffer {
		public CheckoutPricePointResponse	parentPricePoint;
	}

	public BundleOffer					bundleOffer;
	public IListener_BundleOfferDialog	listener;

	public BundleOfferDialog(Context context, BundleOffer bundleOffer, IListener_BundleOfferDialog listener) {
		super(context);
		this.bundleOffer = bundleOffer;
		this.listener = listener;
		setClosable(true);
		// setClosable(true) above lets the back key and a tap outside the content cancel the
		// dialog; this routes that cancel to the same callback as the close button.
		setOnCancelListener(dialog -> listener.onBundleOfferClosed());
	}

	public BundleOffer getBundleOffer() {
		return bundleOffer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bundle_offer_dialog);
		// bundleOffer and its parentPricePoint must be set before the dialog is first shown,
		// because onCreate reads them with no null check.
		final CheckoutPricePointResponse pricePoint = bundleOffer.parentPricePoint;
		((MyTextView) findViewById(R.id.bundle_offer_dialog_title)).setText(FormatMoney.formatWithCommas(pricePoint.value));
		((MyTextView) findViewById(R.id.bundle_offer_dialog_description)).setText(pricePoint.description);
		((MyTextView) findViewById(R.id.bundle_offer_dialog_price)).setText(String.format("%.2f $", pricePoint.price));
		findViewById(R.id.bundle_offer_dialog_buy).setOnClickListener(v -> listener.onBundleOfferAccepted());
		findViewById(R.id.bundle_offer_dialog_close).setOnClickListener(v -> listener.onBundleOfferClosed());
	}
}
