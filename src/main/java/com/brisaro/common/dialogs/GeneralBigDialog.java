package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brisaro.common.util.Utilities;

/**
 * Full-screen dialog that shows the layout given to the constructor, scaled to the screen once it
 * is laid out. wScaleFactor holds that scale (1 until then).
 */
public class GeneralBigDialog extends CommonDialog {

	public int			wLayoutId;
	public float		wScaleFactor = 1f;
	public boolean		wClipChildren = true;

	public GeneralBigDialog(Context context, int layoutId) {
		super(context);
		wLayoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(wLayoutId);

		final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		content.setClipChildren(wClipChildren);
		final View root = content.getChildAt(0);
		if (root instanceof ViewGroup) {
			((ViewGroup) root).setClipChildren(wClipChildren);
		}
		if (root != null) {
			Utilities.runAfterLayout(root, new Runnable() {
				@Override
				public void run() {
					wScaleFactor = Utilities.calcDialogScale(root, 0.9f);
					root.setScaleX(wScaleFactor);
					root.setScaleY(wScaleFactor);
				}
			});
		}
	}

	/**
	 * Lets children draw outside the dialog's root (false), for glows and particles. Call before
	 * the dialog is first shown.
	 */
	public void setGeneralBigDialog_ClipChildren(boolean clipChildren) {
		wClipChildren = clipChildren;
	}
}
