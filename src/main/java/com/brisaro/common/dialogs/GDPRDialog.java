/*
 * One layout serves two modes, chosen in onCreate by comparing type with the id of Popup.GTC. In
 * terms mode only the terms box shows, Accept stays disabled until that box is checked, each
 * toggle is reported through onSelection, and Accept calls onAccept. In the other mode the
 * profiling and newsletter boxes show, Accept is enabled from the start, and it reports both boxes
 * through onOptionsChanged. Accept, Decline and close dismiss before they notify; the terms and
 * privacy links only notify. Every callback is skipped while no listener is set.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.enumerations.Popup;

/**
 * Consent dialog. For the terms popup (Popup.GTC) the player ticks the terms box to enable
 * Accept; for other popups the player sets the profiling and newsletter boxes and Accept hands
 * them on. The terms and privacy links, Decline and the close button go to the listener.
 */
public class GDPRDialog extends CommonDialog {

	public interface GDPRDialogListener {
		void onAccept();

		void onDecline();

		void onPrivacyClick();

		void onTermsClick();

		void onClose();

		void onSelection(Boolean isChecked);

		void onOptionsChanged(boolean profiling, boolean newsletter);
	}

	public int					type;
	public GDPRDialogListener	listener;

	public GDPRDialog(Context context, int type) {
		super(context);
		this.type = type;
	}

	public void setListener(GDPRDialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gdpr_dialog);
		// type is read only here, so changing it after onCreate does not switch the mode.
		final boolean terms = type == Popup.GTC.getId();
		final CheckBox acceptChk = (CheckBox) findViewById(R.id.gdpr_dialog_acceptChk);
		final CheckBox profilingChk = (CheckBox) findViewById(R.id.gdpr_dialog_profilingChk);
		final CheckBox newsletterChk = (CheckBox) findViewById(R.id.gdpr_dialog_newsletterChk);
		final View accept = findViewById(R.id.gdpr_dialog_accept);

		acceptChk.setVisibility(terms ? View.VISIBLE : View.GONE);
		profilingChk.setVisibility(terms ? View.GONE : View.VISIBLE);
		newsletterChk.setVisibility(terms ? View.GONE : View.VISIBLE);
		// Accept starts disabled only in terms mode; the checkbox listener below is the only thing
		// that enables it.
		accept.setEnabled(!terms);

		acceptChk.setOnCheckedChangeListener((button, isChecked) -> {
			accept.setEnabled(isChecked);
			if (listener != null) {
				listener.onSelection(isChecked);
			}
		});
		accept.setOnClickListener(v -> {
			// The dialog is dismissed before the listener is called, so a callback runs with this
			// dialog already closing.
			dismiss();
			if (listener != null) {
				if (terms) {
					listener.onAccept();
				} else {
					listener.onOptionsChanged(profilingChk.isChecked(), newsletterChk.isChecked());
				}
			}
		});
		findViewById(R.id.gdpr_dialog_decline).setOnClickListener(v -> {
			dismiss();
			if (listener != null) {
				listener.onDecline();
			}
		});
		findViewById(R.id.gdpr_dialog_terms).setOnClickListener(v -> {
			if (listener != null) {
				listener.onTermsClick();
			}
		});
		findViewById(R.id.gdpr_dialog_privacy).setOnClickListener(v -> {
			if (listener != null) {
				listener.onPrivacyClick();
			}
		});
		findViewById(R.id.gdpr_dialog_close).setOnClickListener(v -> {
			dismiss();
			if (listener != null) {
				listener.onClose();
			}
		});
	}

	@Override
	public void setClosable(boolean closable) {
		// When the close button is not found, only the back-key and outside-tap behaviour changes,
		// and the button keeps the visibility it has in the layout.
		super.setClosable(closable);
		View close = findViewById(R.id.gdpr_dialog_close);
		if (close != null) {
			close.setVisibility(closable ? View.VISIBLE : View.GONE);
		}
	}
}
