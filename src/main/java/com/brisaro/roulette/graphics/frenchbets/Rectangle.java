/*
 * Draws and hit-tests one numbered rectangular cell, filled with the colour given at construction,
 * outlined, and labelled with its number.
 */
package com.brisaro.roulette.graphics.frenchbets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.roulette.graphics.frenchbets.more.FrenchPath;

public class Rectangle implements FrenchPath {

    public final RectF rect;
    public final int number;
    public Paint paintFill;

    public Rectangle(RectF rectangle, int number, int color) {
        // The RectF is kept as passed, so later changes to it by the caller move both drawing and
        // hit testing.
        this.rect = rectangle;
        this.number = number;

        this.paintFill = new Paint();
        this.paintFill.setStyle(Paint.Style.FILL);
        this.paintFill.setAntiAlias(true);
        this.paintFill.setColor(color);
    }

    @Override
    public boolean contains(PointF pt) {
        // RectF.contains includes the left and top edges but excludes the right and bottom, and
        // returns false for an empty rect.
        return this.rect.contains(pt.x, pt.y);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(this.rect, this.paintFill);
        canvas.drawRect(this.rect, FrenchBetsTools.paintStroke);
        FrenchBetsTools.addText(canvas, String.valueOf(this.number), this.rect);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        canvas.drawRect(this.rect, FrenchBetsTools.paintOverlay);
    }

}
