package com.brisaro.roulette.graphics;

import android.view.MotionEvent;

/**
 * A node of the scene that takes touches. RouletteThread.dispatchTouch hands an event only to a
 * node that is touchable.
 */
public interface Touchable {

    boolean isTouchable();

    void setTouchable(boolean touchable);

    /**
     * @return true if the node took the event
     */
    boolean onTouch(MotionEvent event);
}
