/*
 * Models one annular sector between two radii and two angles given in radians. It draws the sector
 * as a filled, outlined path with its number at the middle, and hit-tests touches by distance and
 * angle. The constructor builds the path and label box once, while contains recomputes the point's
 * polar coordinates on every call.
 */
package com.brisaro.roulette.graphics.frenchbets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.roulette.graphics.frenchbets.more.FrenchPath;

public class Ring implements FrenchPath {

    public final float centerX;
    public final float centerY;
    
    public final float smallRadius;
    public final float bigRadius;

    public final float fromAngle;
    public final float toAngle;

    public RectF txtRect;
    public Path path;
    public final int number;

    public Paint paint;

    public Ring(float centerX, float centerY, double angleStart, double angleEnd, double radiusSmall, double radiusBig, int number, int color) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.fromAngle = (float)angleStart;
        this.toAngle = (float)angleEnd;
        this.smallRadius = (float)radiusSmall;
        this.bigRadius = (float)radiusBig;

        PointF center = new PointF(centerX, centerY);

        // Path arcs take degrees, so the radian inputs are converted here; for example, 0 to π/2
        // gives a start of 0 and a sweep of 90.
        float sweep = (float)Math.toDegrees(angleEnd - angleStart);
        float floatAngle = (float)Math.toDegrees(angleStart);

        RectF oval = new RectF(
                center.x - this.bigRadius,
                center.y - this.bigRadius,
                center.x + this.bigRadius,
                center.y + this.bigRadius
        );
        RectF ovalSmall = new RectF(
                center.x - this.smallRadius,
                center.y - this.smallRadius,
                center.x + this.smallRadius,
                center.y + this.smallRadius
        );

        this.path = new Path();
        // The outer arc runs forward, then the inner arc runs backward from the end angle. arcTo
        // adds a line from the outer arc's end to the inner arc's start, and close joins the inner
        // arc's end back to the outer start.
        this.path.arcTo(oval, floatAngle, sweep);
        this.path.arcTo(ovalSmall, floatAngle + sweep, -sweep);
        this.path.close();

        PointF pos = FrenchBetsTools.getPositionOnCircle(centerX, centerY, (angleStart + angleEnd) / 2d, (radiusBig + radiusSmall) / 2d);

        // A square around the mean-angle, mean-radius point, with its half side truncated to an
        // int; for example, smallRadius 25 gives 12, a 24-wide box.
        this.txtRect = new RectF(
                pos.x - (int)(this.smallRadius / 2),
                pos.y - (int)(this.smallRadius / 2),
                pos.x + (int)(this.smallRadius / 2),
                pos.y + (int)(this.smallRadius / 2)
        );

        this.number = number;

        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setColor(color);
    }

    @Override
    public boolean contains(PointF pt) {

        double a = pt.x - this.centerX;
        double b = pt.y - this.centerY;
        double c = Math.sqrt(a * a + b * b);
        // Points exactly on either circle pass this check.
        if(c < this.smallRadius || c > this.bigRadius) {
            return false;
        }

        // With y pointing down, atan2 measures clockwise on screen, as Canvas arcs do. Negative
        // results are shifted into [0, 2π); for example, a point straight above the centre gives
        // -π/2, which becomes 3π/2.
        double angle = Math.atan2(pt.y - centerY, pt.x - centerX);
        if(angle < 0) {
            angle = Math.PI * 2 + angle;
        }
        // Both ends are inclusive, so a point on the border shared by two neighbouring sectors
        // matches both.
        if(angle >= fromAngle && angle <= toAngle) {
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(this.path, this.paint);
        canvas.drawPath(this.path, FrenchBetsTools.paintStroke);
        FrenchBetsTools.addText(canvas, String.valueOf(this.number), this.txtRect);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        canvas.drawPath(this.path, FrenchBetsTools.paintOverlay);
    }
}
