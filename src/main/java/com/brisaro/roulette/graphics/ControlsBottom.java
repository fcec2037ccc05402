/*
 * When visible, draws the bottom controls background: the whole controls_Down bitmap scaled into
 * the precomputed CONTROLS_BACKGROUND_DOWN rectangle, because the null source rectangle selects
 * the entire bitmap.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ControlsBottom extends GraphicsNode{

    public Paint paint;

    public boolean visible;

    public ControlsBottom(boolean visible){

        this.paint = new Paint();

        this.paint.setDither(true);

        this.paint.setAntiAlias(true);

        this.visible = visible;
    }

    @Override
    public void draw(Canvas canvas) {

        if(this.visible){

            canvas.drawBitmap(RouletteResources.controls_Down, null, AllPrecomputations.CONTROLS_BACKGROUND_DOWN, this.paint);

        }

    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }
}
