/*
 * A closable dialog that asks for the reason behind a report on one player. showDialog stores the
 * player's id and shows the dialog. The send button reads the checked radio button, closes the
 * dialog, and gives that button's label and the stored id to the listener.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.ReportUserDialogListener;

/**
 * Asks why a player is reported; Report sends the chosen reason with the player's id.
 */
public class ReportUserDialog extends CommonDialog {

	public ReportUserDialogListener	listener;
	public long						reportedUserId;

	public ReportUserDialog(Context context) {
		super(context);
		setClosable(true);
	}

	public void setListener(ReportUserDialogListener listener) {
		this.listener = listener;
	}

	public void showDialog(long reportedUserId) {
		this.reportedUserId = reportedUserId;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_user_dialog);
		final RadioGroup reasons = (RadioGroup) findViewById(R.id.report_user_dialog_reasons);
		findViewById(R.id.report_user_dialog_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no button checked, getCheckedRadioButtonId returns -1 and findViewById then
				// gives null. In that case the dialog still closes, but nothing is reported.
				RadioButton reason = (RadioButton) findViewById(reasons.getCheckedRadioButtonId());
				dismiss();
				if (listener != null && reason != null) {
					listener.onReportUser(reason.getText().toString(), reportedUserId);
				}
			}
		});
		findViewById(R.id.report_user_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
