/*
 * Reports which button of a message dialog was tapped, by its index.
 */
package com.brisaro.common.interfaces;

public interface GeneralMessageDialogListener {
	void onButtonClicked(int index);
}
