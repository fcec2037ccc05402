package com.brisaro.common.snakes.object;

import android.graphics.PointF;

/**
 * Where a pawn stands on one square of the board, and its scale there.
 */
public class Pawn {

    public PointF position;
    public float scale;

    public Pawn(PointF position, float scale) {
        this.position = position;
        this.scale = scale;
    }
}
