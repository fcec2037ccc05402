/*
 * showMessage stores the title and message, shows the dialog, and then writes both into the views.
 * A null message hides the message view. The same dialog can be shown again with new texts.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brisaro.common.R;
import com.brisaro.common.views.MyTextView;

/**
 * A title and an optional message with an OK button that closes it.
 */
public class MessageDialog extends CommonDialog {

	public String		title;
	public String		message;
	public MyTextView	titleText;
	public MyTextView	messageText;

	public MessageDialog(Context context) {
		super(context);
		setClosable(true);
	}

	public void showMessage(int titleRes) {
		showMessage(getContext().getString(titleRes), null);
	}

	public void showMessage(int titleRes, int messageRes) {
		showMessage(getContext().getString(titleRes), getContext().getString(messageRes));
	}

	public void showMessage(String title, String message) {
		this.title = title;
		this.message = message;
		// show() runs onCreate on the first call, and onCreate finds titleText and messageText.
		// updateTexts must come after it, or those views are still null.
		show();
		updateTexts();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_dialog);
		titleText = (MyTextView) findViewById(R.id.message_dialog_title);
		messageText = (MyTextView) findViewById(R.id.message_dialog_message);
		findViewById(R.id.message_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void updateTexts() {
		titleText.setText(title);
		// A non-null message sets VISIBLE again, so a reused dialog shows the message even after
		// an earlier call that had none.
		if (message == null) {
			messageText.setVisibility(View.GONE);
		} else {
			messageText.setVisibility(View.VISIBLE);
			messageText.setText(message);
		}
	}
}
