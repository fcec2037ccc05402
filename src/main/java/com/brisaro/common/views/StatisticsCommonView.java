package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The statistics tab of the profile dialog. Each game's subclass reads its own statistics from
 * the profile JSON.
 */
public abstract class StatisticsCommonView extends LinearLayout {

	public StatisticsCommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setGeneralUserProfileResponse(String json);
}
