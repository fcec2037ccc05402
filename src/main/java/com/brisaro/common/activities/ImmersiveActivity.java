package com.brisaro.common.activities;

import android.app.Activity;

import com.brisaro.common.util.ImmersiveUtilities;

/**
 * Base of the full-screen activities: hides the system bars whenever the window gets focus, on
 * displays where ImmersiveUtilities allows it.
 */
public class ImmersiveActivity extends Activity {

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged (hasFocus);
		if (hasFocus && ImmersiveUtilities.canUseImmersiveMode (getWindowManager ().getDefaultDisplay ())) {
			ImmersiveUtilities.enableImmersiveMode (getWindow ());
		}
	}

	/**
	 * Whether this activity counts towards the session (BaseActivity keeps the flag).
	 */
	public void setIsFlowActivity (boolean value) {
	}
}
