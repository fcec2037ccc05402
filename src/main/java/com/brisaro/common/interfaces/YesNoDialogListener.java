/*
 * Two callbacks, one for each answer of a yes/no question.
 */
package com.brisaro.common.interfaces;

public interface YesNoDialogListener {
	void onYes();

	void onNo();
}
