package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The leagues part of the profile dialog. A game that shows leagues subclasses it and reads them
 * from the profile JSON.
 */
public abstract class UserProfileLeaguesCommonView extends LinearLayout {

	public UserProfileLeaguesCommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setGeneralUserProfileResponse(String json);
}
