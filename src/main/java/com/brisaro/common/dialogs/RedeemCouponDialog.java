/*
 * Redeem sends the trimmed code through onSubmit only when it is not empty, and leaves the dialog
 * open. The Cancel button calls cancel(). Like the back key or an outside tap, that fires the
 * cancel listener set in onCreate and reports onCancel. The social-page link only calls
 * onFacebookClick.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brisaro.common.R;

/**
 * A coupon code field with Redeem and Cancel, and a link to the Facebook page where coupons are
 * posted. Closing it by the back key counts as Cancel.
 */
public class RedeemCouponDialog extends CommonDialog {

	public interface RedeemCouponDialogDialogListener {
		void onSubmit(String couponCode);

		void onCancel();

		void onFacebookClick();
	}

	public RedeemCouponDialogDialogListener	listener;

	public RedeemCouponDialog(Context context) {
		super(context);
		setClosable(true);
	}

	public void setListener(RedeemCouponDialogDialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeem_coupon_dialog);
		final EditText code = (EditText) findViewById(R.id.redeem_coupon_dialog_code);
		findViewById(R.id.redeem_coupon_dialog_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming turns "  AB12 " into "AB12"; an entry of only spaces becomes empty, and
				// nothing is sent.
				String couponCode = code.getText().toString().trim();
				if (couponCode.length() > 0 && listener != null) {
					listener.onSubmit(couponCode);
				}
			}
		});
		findViewById(R.id.redeem_coupon_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() is used rather than dismiss() so the cancel listener below runs and the
				// listener hears onCancel.
				cancel();
			}
		});
		findViewById(R.id.redeem_coupon_dialog_facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFacebookClick();
				}
			}
		});
		// The listener is read when the cancel happens, so a listener set after onCreate is still
		// called.
		setOnCancelListener(dialog -> {
			if (listener != null) {
				listener.onCancel();
			}
		});
	}
}
