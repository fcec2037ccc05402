package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;

/**
 * Full-screen dialog that shows the layout given to the constructor at its own size.
 */
public class GeneralSmallDialog extends CommonDialog {

	public int			wLayoutId;

	public GeneralSmallDialog(Context context, int layoutId) {
		super(context);
		wLayoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(wLayoutId);
	}
}
