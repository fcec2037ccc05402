/*
 * A closable dialog that collects a player's report on a chat excerpt. The caller sets a listener
 * once, then calls showDialog with the excerpt for each report. That stores the excerpt, shows the
 * dialog and fills the views. The send button closes the dialog and passes the typed words and the
 * stored excerpt to the listener.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.ReportChatDialogListener;
import com.brisaro.common.views.MyTextView;

/**
 * Shows the recent chat that will be reported and takes the player's own words about it; Report
 * sends both.
 */
public class ReportChatDialog extends CommonDialog {

	public ReportChatDialogListener	listener;
	public String					chatText;
	public MyTextView				logText;
	public EditText					customText;

	public ReportChatDialog(Context context) {
		super(context);
		setClosable(true);
	}

	public void setListener(ReportChatDialogListener listener) {
		this.listener = listener;
	}

	public void showDialog(String chatText) {
		this.chatText = chatText;
		// show() has to come before the setText calls. On the first show it runs onCreate, which
		// binds logText and customText, and until then both fields are null.
		show();
		logText.setText(chatText);
		// The same instance can be shown again, so this clears the words left over from the
		// previous report.
		customText.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_chat_dialog);
		logText = (MyTextView) findViewById(R.id.report_chat_dialog_log);
		customText = (EditText) findViewById(R.id.report_chat_dialog_text);
		findViewById(R.id.report_chat_dialog_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the listener runs. The typed text is still read from
				// customText afterwards.
				dismiss();
				if (listener != null) {
					listener.onReportChat(customText.getText().toString(), chatText);
				}
			}
		});
		findViewById(R.id.report_chat_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
