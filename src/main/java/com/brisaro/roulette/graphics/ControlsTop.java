/*
 * When visible, draws the top controls background bitmap stretched into CONTROLS_BACKGROUND_UP,
 * creating a fresh default Paint on every draw.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ControlsTop extends GraphicsNode{

    public boolean visible;

    public ControlsTop(boolean visible){
        this.visible = visible;
    }

    @Override
    public void draw(Canvas canvas) {

        if (visible)
            canvas.drawBitmap(RouletteResources.controls_Up, null, AllPrecomputations.CONTROLS_BACKGROUND_UP, new Paint());

    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }
}
