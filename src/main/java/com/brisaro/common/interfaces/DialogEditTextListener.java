/*
 * A single callback that carries text entered in a dialog.
 */
package com.brisaro.common.interfaces;

public interface DialogEditTextListener {
	void onTextEntered(String text);
}
