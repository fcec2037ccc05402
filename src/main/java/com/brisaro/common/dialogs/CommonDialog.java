package com.brisaro.common.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.brisaro.common.R;

/**
 * Full-screen dialog base. Subclasses set their own content view in onCreate.
 */
public class CommonDialog extends Dialog {

	public Context		wContext;

	public CommonDialog(Context context) {
		super(context, R.style.FullScreenDialogTheme);
		wContext = context;
	}

	/**
	 * A closable dialog is dismissed by the back key and by a tap outside its content.
	 */
	public void setClosable(boolean closable) {
		setCancelable(closable);
		setCanceledOnTouchOutside(closable);
	}
}
