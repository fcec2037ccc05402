/*
 * Chat input dialog. Text entered in the edit field, sent with the send button or picked from the
 * quick-message list is posted to the supplied handler as message 8207 carrying that text, and the
 * dialog then hides. The report button hides the dialog and notifies every registered listener.
 * postText sets the displayed chat text through the same handler and keeps it in pendingText, so
 * text posted before onCreate appears once the views exist. All views are looked up in onCreate,
 * so the listeners and postText's display step depend on creation having run.
 */
package com.brisaro.roulette.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brisaro.common.dialogs.GeneralClosableDialog;
import com.brisaro.common.interfaces.DialogEditTextListener;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.adapters.QuickMessagesAdapter;
import com.brisaro.roulette.interfaces.ChatDialogListener;
import com.brisaro.tango.roulette.R;

import java.util.HashSet;

public class ChatDialog extends GeneralClosableDialog {

    public final Context context;
    /**
     * Receives outgoing chat messages and runs every update to pendingText and the chat view, so
     * those updates happen on the handler's thread.
     */
    public final Handler handler;
    public HashSet<ChatDialogListener> listeners;
    public MyTextView chatTextView;
    /**
     * Latest text from postText, held so it can be shown once the chat view exists.
     */
    public String pendingText;
    public ListView listView;
    public DialogEditText editText;
    public MyButton sendButton;
    public MyButton reportButton;

    public ChatDialog(final Context context, final Handler handler) {
        super(context, R.layout.chat_dialog_layout);

        this.context = context;
        this.handler = handler;

        listeners = new HashSet<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chatTextView = (MyTextView) findViewById(R.id.chatDialogTextView);
        listView = (ListView) findViewById(R.id.chatDialogVerticalListView);
        editText = (DialogEditText) findViewById(R.id.editTextField);
        sendButton = (MyButton) findViewById(R.id.chatDialogSendButton);
        reportButton = (MyButton) findViewById(R.id.chatDialogReportChatButton);

        editText.setListener(new DialogEditTextListener() {
            @Override
            public void onTextEntered(String text) {
                // Sends the value typed by the user
                Message.obtain(handler, 8207, text).sendToTarget();
                // The field is cleared after the message is queued, so the next entry starts
                // empty; hide keeps the dialog instance for reuse.
                editText.setText("");
                hide();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the value typed by the user
                Message.obtain(handler, 8207, editText.getText()).sendToTarget();
                // Same as the enter path, but takes the text straight from the field when the
                // button is pressed.
                editText.setText("");
                hide();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // Hides first, then notifies each listener; because listeners is a HashSet,
                // duplicates collapse and the order is unspecified.
                notifyListeners();
            }
        });

        listView.setAdapter(new QuickMessagesAdapter(context));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Any typed draft is discarded; only the list item's text is sent.
                editText.setText("");
                // Items are read as String; the cast throws if the adapter returns another type.
                String quickMessageText = (String) parent.getItemAtPosition(position);
                // Sends the chosen quick message
                Message.obtain(handler, 8207, quickMessageText).sendToTarget();
                hide();
            }
        });

        // Posted so it runs after onCreate returns, showing text that postText cached before
        // creation; pendingText is still null if none has arrived.
        handler.post(new Runnable() {

            @Override
            public void run() {
                chatTextView.setText(pendingText);
            }
        });
    }

    public void postText(final String text) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                pendingText = text;
                // Before onCreate the view is null, so the text is only cached and the post in
                // onCreate displays it.
                if (chatTextView != null) {
                    chatTextView.setText(pendingText);
                }
            }
        });
    }

    public void addListener(ChatDialogListener listener) {
        listeners.add(listener);
    }

    public final void notifyListeners() {
        for (ChatDialogListener chatDialogListener : listeners) {
            chatDialogListener.onReportChatClicked();
        }
    }

}
