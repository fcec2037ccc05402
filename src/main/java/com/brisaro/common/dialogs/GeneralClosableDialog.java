package com.brisaro.common.dialogs;

import android.content.Context;

/**
 * A big dialog that the back key or a tap outside its content closes.
 */
public class GeneralClosableDialog extends GeneralBigDialog {

	public GeneralClosableDialog(Context context, int layoutId) {
		super(context, layoutId);
		setClosable(true);
	}
}
