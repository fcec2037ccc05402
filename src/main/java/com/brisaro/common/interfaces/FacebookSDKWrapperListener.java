/*
 * Callbacks for a changed Facebook access token or an error.
 */
package com.brisaro.common.interfaces;

import com.facebook.AccessToken;

public interface FacebookSDKWrapperListener {
	void onCurrentAccessTokenChanged (AccessToken accessToken);

	void onError ();
}
