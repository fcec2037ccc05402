/*
 * Builds a title, a body and a row of equal-width buttons in onCreate from two parallel arrays:
 * buttonLayouts[i] is the layout inflated for button i, and buttonTexts[i] is its string resource.
 * A tap reports i to the listener. The dialog does not dismiss itself on a tap, so closing is up
 * to the listener. release() drops the listener first, so nothing is reported after it.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.GeneralMessageDialogListener;
import com.brisaro.common.views.MyTextView;

/**
 * A title, a message and a row of buttons. Each button is made from the layout given for it
 * (general_dialog_black_button or general_dialog_green_button) and labelled with the matching
 * text; a tap reports the button's index to the listener.
 */
public class GeneralMessageDialog extends CommonDialog {

	public String							title;
	public String							body;
	public int[]							buttonLayouts;
	public int[]							buttonTexts;
	public GeneralMessageDialogListener		listener;

	public GeneralMessageDialog(Context context, int titleRes, int bodyRes, int[] buttonLayouts, int[] buttonTexts) {
		// Both resources are resolved at once, against the context passed in.
		this(context, context.getString(titleRes), context.getString(bodyRes), buttonLayouts, buttonTexts);
	}

	public GeneralMessageDialog(Context context, String body, int[] buttonLayouts, int[] buttonTexts) {
		// A null title makes onCreate hide the title view.
		this(context, null, body, buttonLayouts, buttonTexts);
	}

	public GeneralMessageDialog(Context context, String title, String body, int[] buttonLayouts, int[] buttonTexts) {
		super(context);
		this.title = title;
		this.body = body;
		this.buttonLayouts = buttonLayouts;
		this.buttonTexts = buttonTexts;
	}

	public void setListener(GeneralMessageDialogListener listener) {
		this.listener = listener;
	}

	/** Dismisses the dialog and drops its listener, for an activity that is going away. */
	public void release() {
		listener = null;
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_message_dialog);

		MyTextView titleText = (MyTextView) findViewById(R.id.general_message_dialog_title);
		if (title == null) {
			titleText.setVisibility(View.GONE);
		} else {
			titleText.setText(title);
		}
		((MyTextView) findViewById(R.id.general_message_dialog_body)).setText(body);

		LinearLayout buttons = (LinearLayout) findViewById(R.id.general_message_dialog_buttons);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The number of buttons comes from buttonLayouts alone. With two layouts and one text, the
		// second button keeps the text its layout already has, and extra texts are ignored.
		for (int i = 0; i < buttonLayouts.length; i++) {
			final int index = i;
			View button = inflater.inflate(buttonLayouts[i], buttons, false);
			TextView label = findLabel(button);
			if (label != null && i < buttonTexts.length) {
				label.setText(buttonTexts[i]);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so setListener or release() after the
					// dialog is built still take effect.
					if (listener != null) {
						listener.onButtonClicked(index);
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly: with three buttons, each gets a third
			// of the width.
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}
	}

	/**
	 * Searches depth first and returns the view itself if it is a TextView, otherwise the first
	 * TextView found among its descendants. It returns null when there is none, and then the
	 * button is left without a label.
	 */
	private static TextView findLabel(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findLabel(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
