/*
 * A full-screen dialog made from an activity kept through a weak reference. activity.get() must be
 * non-null at construction, because it becomes the dialog's context.
 */
package com.brisaro.common.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.brisaro.common.R;

import java.lang.ref.WeakReference;

/**
 * A spinning wheel over a transparent full-screen dialog, shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

	public WeakReference<Activity>	activity;

	public CustomProgressDialog(WeakReference<Activity> activity) {
		super(activity.get(), R.style.FullScreenNoAnimDialogTheme);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(getContext()));
		// The transparent window background means only the spinner is drawn over the screen
		// beneath.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
