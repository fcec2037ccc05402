package com.brisaro.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.responses.enumerations.Popup;

/**
 * Target of the push and local notifications. It opens the lobby when a player is logged in, else
 * the login screen, and hands on the pending action the receiver stored (a Popup id, extras
 * "pending_action" and "pending_action_extra").
 */
public class DeepLinkHelperActivity extends Activity {

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		CommonApplication application = CommonApplication.getInstance ();
		int pendingAction = application.getAppPreferences ().getInt (getString (R.string.pending_action_from_intent), 0);
		String pendingActionExtra = application.getAppPreferences ().getString (getString (R.string.pending_action_from_intent_extra), null);

		Class target = application.getMainResponse () != null && CommonApplication.getLobbyActivityClass () != null
				? CommonApplication.getLobbyActivityClass ()
				: CommonApplication.getLoginActivityClass ();

		if (target != null) {
			Intent intent = new Intent (this, target);
			intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra ("notification_parameter", getIntent ().getBooleanExtra ("notification_parameter", false));
			intent.putExtra ("pending_action", Popup.fromId (pendingAction).getId ());
			intent.putExtra ("pending_action_extra", pendingActionExtra);
			startActivity (intent);
		}

		finish ();
	}
}
