package com.brisaro.common.snakes.animation;

import android.graphics.PointF;

/**
 * A point a PolyBezierPathUtil curve passes through.
 */
public class PolyPointF extends PointF {

    public PolyPointF(float x, float y) {
        super(x, y);
    }
}
