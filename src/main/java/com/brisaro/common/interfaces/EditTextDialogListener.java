/*
 * A single callback that carries text submitted from a dialog.
 */
package com.brisaro.common.interfaces;

public interface EditTextDialogListener {
	void onTextSubmitted(String text);
}
