/*
 * Whenever the Firebase instance id token is refreshed, stores false under the
 * has_fcm_been_registered preference, marking the current token as not registered.
 */
package com.brisaro.common.receivers;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class C2DMService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		super.onTokenRefresh();

		CommonApplication.getInstance().saveBooleanPreference(getString(R.string.has_fcm_been_registered), false);
	}
}
