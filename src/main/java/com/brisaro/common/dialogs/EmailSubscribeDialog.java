/*
 * Shows a small dialog with one text field whose save button passes the field's text to an
 * EditTextDialogListener. A terms checkbox blocks saving until it is ticked, unless the main
 * response says the terms were already accepted. showWithContent opens the dialog and fills in a
 * description and a default value. editField is bound on each start and cleared on each stop, so
 * setEditHint and showWithContent only work while the dialog is shown.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.EditTextDialogListener;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class EmailSubscribeDialog extends GeneralSmallDialog {

    public DialogEditText editField;

    public MyTextView contentText;

    public EditTextDialogListener listener;

    public MyButton saveButton;

    public EmailSubscribeDialog(Context context) {
        super(context, R.layout.email_subscribe_dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        editField = (DialogEditText) findViewById(R.id.edit_txt_dialog_editTxtField);

        contentText = (MyTextView) findViewById(R.id.edit_txt_dialog_contentTxtField);
        contentText.setVisibility(View.GONE);

        saveButton = (MyButton) findViewById(R.id.edit_txt_dialog_saveBtn);
        // The listener is called without a null check and the dialog is not dismissed here, so
        // setListener must run first and the owner decides when to close it.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTextSubmitted(editField.getText());
            }
        });

        final CheckBox termsCheckbox = (CheckBox) findViewById(R.id.edit_txt_dialog_termsPrivacyChk);
        final MyTextView termsTxtView = (MyTextView) findViewById(R.id.edit_txt_dialog_termsPrivacyTxt);
        LinearLayout termsLayout = (LinearLayout) findViewById(R.id.edit_txt_dialog_termsPrivacyParent);
        if (CommonApplication.getInstance().getMainResponse().acceptedGtc) {
            termsLayout.setVisibility(View.GONE);
            termsCheckbox.setChecked(true);
            saveButton.setEnabled(true);
        } else {
            termsCheckbox.setChecked(false);
            saveButton.setEnabled(false);
            termsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    saveButton.setEnabled(isChecked);
                }
            });
            // Tapping the terms text clicks the checkbox, which toggles it and fires the change
            // listener above, so the save button follows it.
            termsTxtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    termsCheckbox.performClick();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        editField = (DialogEditText) findViewById(R.id.edit_txt_dialog_editTxtField);
    }

    @Override
    public void onStop() {
        super.onStop();
        // After stop editField is null until onStart binds it again; the listener is kept.
        editField = null;
    }

    public void showWithContent(String context, String content, String defaultValue) {
        // show() must come first: on the first call it runs onCreate, which binds contentText, and
        // then onStart, which binds editField.
        show();
        contentText.setText(content);
        contentText.setVisibility(View.VISIBLE);
        editField.setText(defaultValue);
    }

    public void setEditHint(String hint, int maxLength) {
        editField.setHint(hint, maxLength);
    }

    public void setListener(EditTextDialogListener listener) {
        this.listener = listener;
    }

}
