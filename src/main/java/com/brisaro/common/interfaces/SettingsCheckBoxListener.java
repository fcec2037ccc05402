/*
 * Reports the new checked state of a settings check box.
 */
package com.brisaro.common.interfaces;

public interface SettingsCheckBoxListener {
	void onCheckedChanged(boolean isChecked);
}
