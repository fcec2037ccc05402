/*
 * Called by touch nodes when a press ends with ACTION_UP inside them.
 */
package com.brisaro.roulette.graphics;

import android.view.MotionEvent;

public interface ClickListener {

    public void onClick(MotionEvent event);

}
