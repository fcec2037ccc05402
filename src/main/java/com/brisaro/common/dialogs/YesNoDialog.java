/*
 * A closable question dialog whose title and content are kept in fields, so they can be set before
 * the views exist. Both onCreate and showQuestion copy the fields into the views through
 * updateTexts. Each button closes the dialog first and then calls the matching listener method.
 * reset clears the listener between questions.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.views.MyTextView;

/**
 * A question with Yes and No buttons. A tap closes the dialog and tells the listener.
 */
public class YesNoDialog extends CommonDialog {

	public String				title;
	public String				content;
	public YesNoDialogListener	listener;
	public MyTextView			titleText;
	public MyTextView			contentText;

	public YesNoDialog(Context context, String title, String content) {
		super(context);
		this.title = title;
		this.content = content;
		setClosable(true);
	}

	/**
	 * Creates the dialog with an empty content, so only the title is shown.
	 */
	public YesNoDialog(Context context, int titleRes) {
		this(context, context.getString(titleRes), "");
	}

	public YesNoDialog(Context context, int titleRes, boolean closable) {
		this(context, context.getString(titleRes), "");
		// This runs after the delegated constructor has already set closable to true, so the value
		// passed here is the one that stays.
		setClosable(closable);
	}

	public void setYesNoDialogListener(YesNoDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Forgets the listener, so a new one can be set for the next question.
	 */
	public void reset() {
		listener = null;
	}

	public void showQuestion(String title, String content) {
		this.title = title;
		this.content = content;
		// The fields are set before show(), so on the first show onCreate already applies them.
		// updateTexts then runs again, which has the same effect; on later shows it is the only
		// place that updates the texts.
		show();
		updateTexts();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yes_no_dialog);
		titleText = (MyTextView) findViewById(R.id.yes_no_dialog_title);
		contentText = (MyTextView) findViewById(R.id.yes_no_dialog_content);
		findViewById(R.id.yes_no_dialog_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onYes();
				}
			}
		});
		findViewById(R.id.yes_no_dialog_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onNo();
				}
			}
		});
		// Applies the title and content given to the constructor, or the ones stored by
		// showQuestion before its first show().
		updateTexts();
	}

	private void updateTexts() {
		titleText.setText(title);
		contentText.setText(content);
		// An empty or null content hides the content view, so only the title remains.
		contentText.setVisibility(content == null || content.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
