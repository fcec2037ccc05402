/*
 * A closable dialog for writing a private message to one player. showDialog stores the player's id
 * and name, shows the dialog, puts the name into the title and clears the text box. The send
 * button passes the trimmed text and the stored id to the listener. Unlike the cancel button, it
 * does not close the dialog.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.SendPrivateMessageDialogListener;
import com.brisaro.common.views.MyTextView;

/**
 * Writes a private message to one player. Send hands the text and the player's id to the
 * listener; an empty text is not sent.
 */
public class SendPrivateMessageDialog extends CommonDialog {

	public SendPrivateMessageDialogListener	listener;
	public long								userId;
	public String							userName;
	public MyTextView						titleText;
	public EditText							messageText;

	public SendPrivateMessageDialog(Context context) {
		super(context);
		setClosable(true);
	}

	public void setListener(SendPrivateMessageDialogListener listener) {
		this.listener = listener;
	}

	public void showDialog(long userId, String userName) {
		this.userId = userId;
		this.userName = userName;
		// show() runs onCreate on the first call, which binds titleText and messageText. It has to
		// come before the setText calls below.
		show();
		// A null name becomes "" because String.replace throws on a null replacement. For example,
		// a null name turns "$1" into nothing rather than failing.
		titleText.setText(getContext().getString(R.string.private_message_to).replace("$1", userName == null ? "" : userName));
		messageText.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_private_message_dialog);
		titleText = (MyTextView) findViewById(R.id.send_private_message_dialog_title);
		messageText = (EditText) findViewById(R.id.send_private_message_dialog_text);
		findViewById(R.id.send_private_message_dialog_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means a text of only spaces becomes "" and is not sent. The typed text
				// also stays in the box, because the dialog does not close.
				String message = messageText.getText().toString().trim();
				if (message.length() > 0 && listener != null) {
					listener.onSendMessage(userId, message);
				}
			}
		});
		findViewById(R.id.send_private_message_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
