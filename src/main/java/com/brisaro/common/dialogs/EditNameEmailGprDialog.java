/*
 * Shows a profile-edit dialog where the name and email start as plain text and switch to edit
 * fields when tapped. On save it checks both values and passes them to
 * EditNameEmailGprDialogListener. onCreate sets up every view from the main response in
 * CommonApplication. Earlier terms acceptance decides whether the terms checkbox shows and blocks
 * saving. The session loyalty level decides whether the VIP-status row shows, and the user type
 * can hide the email block. The links built by styleTermsText call the same listener, so
 * setListener must run before the user taps save or a link.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class EditNameEmailGprDialog extends GeneralSmallDialog {

    public EditNameEmailGprDialog(Context context, String name, String email, Integer loyaltyLevel) {
        super(context, R.layout.edit_name_email_gpdr_dialog);
        this.name = name;
        this.email = email;
        this.loyaltyLevel = loyaltyLevel;
    }

    /**
     * onSubmit receives the validated name, the email or null when it was left empty, and
     * hideVipStatus, which is null whenever the VIP row is hidden; the other two callbacks fire
     * from the link spans in styleTermsText.
     */
    public interface EditNameEmailGprDialogListener {
        void onSubmit(String name, String email, Boolean hideVipStatus);
        void onTermsClicked();
        void onPrivacyClicked();
    }

    public String name, email;
    public Integer loyaltyLevel;
    /**
     * Save and the link spans call this without a null check, so it has to be set before any of
     * them can be tapped.
     */
    public EditNameEmailGprDialogListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MyTextView nameTxt = (MyTextView) findViewById(R.id.profile_edit_dialog_nameTxt);
        final MyTextView emailTxt = (MyTextView) findViewById(R.id.profile_edit_dialog_emailTxt);

        final LinearLayout termsCheckHolder = (LinearLayout) findViewById(R.id.profile_edit_dialog_termsPrivacyHolder);
        final CheckBox termsCheckbox = (CheckBox) findViewById(R.id.profile_edit_dialog_termsPrivacyChk);
        // Starts hidden; the code after the save handler shows it again only when the terms were
        // not accepted before.
        termsCheckHolder.setVisibility(View.GONE);

        final LinearLayout vipStatusCheckHolder = (LinearLayout) findViewById(R.id.profile_edit_dialog_showVipStatusHolder);
        final CheckBox vipStatusCheckbox = (CheckBox) findViewById(R.id.profile_edit_dialog_showVipStatusChk);
        vipStatusCheckHolder.setVisibility(View.GONE);

        final DialogEditText nameEt = (DialogEditText) findViewById(R.id.profile_edit_dialog_nameEditTxt);
        nameEt.setVisibility(View.GONE);

        // The same resource limits typing here and bounds the nameValid check on save.
        final int playerNameMaxLength = wContext.getResources().getInteger(R.integer.player_name_max_length);
        nameEt.setMaxLength(playerNameMaxLength);

        final DialogEditText emailEt = (DialogEditText) findViewById(R.id.profile_edit_dialog_emailEditTxt);
        emailEt.setVisibility(View.GONE);

        ImageButton nameBtn = (ImageButton) findViewById(R.id.profile_edit_dialog_nameEditBtn);
        ImageButton emailBtn = (ImageButton) findViewById(R.id.profile_edit_dialog_emailEditBtn);

        nameTxt.setText(name);
        nameEt.setText(name);

        emailTxt.setText(email);
        emailEt.setText(email);

        int loggedUserTypeId = CommonApplication.getInstance().getMainResponse().user_type_int;
        UserType userType = UserType.fromId(loggedUserTypeId);
        // For Facebook users the whole email block is hidden, but emailEt still holds the email
        // set above and save reads it, so their email is submitted exactly as passed in.
        if (userType == UserType.IS_FACEBOOK) {
            findViewById(R.id.profile_edit_dialog_emailParent).setVisibility(View.GONE);
        }

        // Tapping the text or its button swaps the read-only text for the edit field and focuses
        // it; nothing in this dialog swaps it back.
        View.OnClickListener nameClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameTxt.setVisibility(View.GONE);
                nameEt.setVisibility(View.VISIBLE);
                nameEt.setFocusToEdit();
            }
        };
        View.OnClickListener emailClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailTxt.setVisibility(View.GONE);
                emailEt.setVisibility(View.VISIBLE);
                emailEt.setFocusToEdit();
            }
        };

        // Save checks the terms first and then sorts the input: a valid name with an empty email
        // submits the name alone, a bad email or a bad name shows a toast and keeps the dialog
        // open, and a valid pair submits both and dismisses.
        final MyButton saveBtn = (MyButton) findViewById(R.id.profile_edit_dialog_saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The terms must be accepted now or have been accepted before
                if ((termsCheckHolder.getVisibility() != View.VISIBLE || !termsCheckbox.isChecked())
                    && !CommonApplication.getInstance().getMainResponse().acceptedGtc) {
                    return;
                }

                // Example: name "Ann" (valid for any max length of 3 or more) with email "" takes
                // the first branch and calls onSubmit("Ann", null, ...); name "" takes the
                // name-toast branch whatever the email holds.
                String newName = nameEt.getText();
                String newEmail = emailEt.getText();

                boolean nameValid = newName.length() > 0 && newName.length() <= wContext.getResources().getInteger(R.integer.player_name_max_length);
                boolean emailValid = Utilities.isValidEmail(newEmail);

                if ( nameValid && newEmail.length() == 0 ) {
                    // hideVipStatus is the inverse of the checkbox, since a ticked box means show
                    // the status; null tells the listener the row was not offered.
                    listener.onSubmit(newName, null, vipStatusCheckHolder.getVisibility() == View.VISIBLE ? !vipStatusCheckbox.isChecked(): null);
                    EditNameEmailGprDialog.this.dismiss();
                } else if (nameValid && !emailValid) {
                    CommonApplication.getInstance().showToast(wContext.getString(R.string.invalid_email), false);
                } else if (!nameValid) {
                    // Reached whenever the name is invalid, whatever the email holds, so the
                    // user always gets a message.
                    CommonApplication.getInstance().showToast("Name has to be less than 10 letters", false);
                } else if (nameValid && emailValid) {
                    listener.onSubmit(newName, newEmail, vipStatusCheckHolder.getVisibility() == View.VISIBLE ? !vipStatusCheckbox.isChecked(): null);
                    EditNameEmailGprDialog.this.dismiss();
                }

            }
        });

        nameTxt.setOnClickListener(nameClick);
        nameBtn.setOnClickListener(nameClick);
        emailTxt.setOnClickListener(emailClick);
        emailBtn.setOnClickListener(emailClick);

        // Set before the change listener below is attached, so this starting state does not fire
        // it; the save button's starting state is set explicitly instead.
        termsCheckbox.setChecked(CommonApplication.getInstance().getMainResponse().acceptedGtc);

        if (!CommonApplication.getInstance().getMainResponse().acceptedGtc) {
            MyTextView termsPrivacyTxt = (MyTextView) findViewById(R.id.profile_edit_dialog_termsPrivacyTxt);
            styleTermsText(termsPrivacyTxt);

            termsCheckHolder.setVisibility(View.VISIBLE);
            saveBtn.setEnabled(false);
        } else {
            termsCheckHolder.setVisibility(View.GONE);
            saveBtn.setEnabled(true);
        }

        termsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                saveBtn.setEnabled(checked);
            }
        });

        // The box starts ticked when the session loyalty level equals the level given to the
        // constructor; the row appears only above level 1.
        vipStatusCheckbox.setChecked(CommonApplication.getInstance().getMainResponse().loyaltyLevel == loyaltyLevel);
        if (CommonApplication.getInstance().getMainResponse().loyaltyLevel > 1L) {
            vipStatusCheckHolder.setVisibility(View.VISIBLE);
        } else {
            vipStatusCheckHolder.setVisibility(View.GONE);
        }

    }

    public void setListener(EditNameEmailGprDialogListener _listener) {
        this.listener = _listener;
    }

    public final void styleTermsText(MyTextView termsTxt) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        final String space = " ";

        ssb.append("I accept the");
        ssb.append(space);

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onTermsClicked();
            }
        };

        String termsString = "terms & conditions";

        ssb.append(termsString);
        ssb.setSpan(termsSpan, ssb.length() - termsString.length(), ssb.length(), 0);

        ssb.append("\nand");
        ssb.append(space);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onPrivacyClicked();
            }
        };

        String privacyString = "privacy policy";

        ssb.append(privacyString);
        ssb.setSpan(privacySpan, ssb.length() - privacyString.length(), ssb.length(), 0);

        // The white colour covers the text up to the privacy link; the closing sentence is
        // appended afterwards, and the exclusive flags keep it outside that span.
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(" and I confirm \nI am over 18 years of age.");

        // LinkMovementMethod lets the ClickableSpans receive taps; without it the links are drawn
        // but do nothing.
        termsTxt.setMovementMethod(LinkMovementMethod.getInstance());
        termsTxt.setText(ssb, TextView.BufferType.SPANNABLE);

    }

}
