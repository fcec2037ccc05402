/*
 * Builds a bet segment made of a rectangular band with a semicircular cap on its left, plus a
 * larger overlay shape, all from FrenchBetsTools constants, and serves it through the
 * FrenchBetSegment methods. The constructor sets up the paths and the label box once. contains
 * tests the box and a circle, draw paints the fill, outline and label, and drawOverlay paints the
 * overlay. frenchBet returns the VoisinsDuZero instance made with the segment.
 */
package com.brisaro.roulette.graphics.frenchbets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.roulette.graphics.frenchbets.more.FrenchBet;
import com.brisaro.roulette.graphics.frenchbets.more.VoisinsDuZero;

public class VoisinsDuZeroSegment implements FrenchBetSegment {

    /**
     * Serves as both the label box and the rectangular part of the hit test: x runs from
     * RADIUS_BIG to RADIUS_BIG + 7 widths and y from 2 to 4 small radii.
     */
    public RectF voisinsRect;
    /**
     * Centre of the hit-test circle, at x = RADIUS_BIG and y = 3 small radii, the vertical middle
     * of the band; drawing uses circleCenter instead.
     */
    public PointF circleDetector;
    public Path path;
    public Path pathOverlay;
    public Paint paintFill;

    public VoisinsDuZero frenchBet = new VoisinsDuZero();

    public VoisinsDuZeroSegment() {

        this.paintFill = new Paint();
        this.paintFill.setStyle(Paint.Style.FILL);
        this.paintFill.setAntiAlias(true);
        this.paintFill.setColor(0xff1e3b3f);

        this.voisinsRect = new RectF(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2,
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 7 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 4
        );

        this.circleDetector = new PointF(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 3);
        PointF circleCenter = new PointF(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG,
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG
        );

        this.path = new Path();
        this.path.moveTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 0 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2
        );
        this.path.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 7 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2
        );
        this.path.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 7 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 4
        );
        this.path.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 0 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 4
        );
        RectF oval = new RectF(
                circleCenter.x - FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL,
                circleCenter.y - FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL,
                circleCenter.x + FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL,
                circleCenter.y + FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL
        );
        // Canvas angles run clockwise from the positive x axis, so the arc goes from the circle's
        // bottom at 90 degrees through its left side to the top at 270. arcTo first adds a line
        // from the current point, the band's lower left corner, to the arc's start.
        this.path.arcTo(oval, 90, 180);
        this.path.close();

        this.pathOverlay = new Path();
        this.pathOverlay.moveTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 0 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                0
        );
        this.pathOverlay.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 7 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                0
        );
        this.pathOverlay.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 7 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 6
        );
        this.pathOverlay.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 0 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 6
        );
        // The same cap construction at the big radius gives the half disc left of x = RADIUS_BIG,
        // spanning y from 0 to 2 × RADIUS_BIG around circleCenter.
        RectF overlay = new RectF(
                circleCenter.x - FrenchBetsTools.FRENCH_BETS_RADIUS_BIG,
                circleCenter.y - FrenchBetsTools.FRENCH_BETS_RADIUS_BIG,
                circleCenter.x + FrenchBetsTools.FRENCH_BETS_RADIUS_BIG,
                circleCenter.y + FrenchBetsTools.FRENCH_BETS_RADIUS_BIG
        );
        this.pathOverlay.arcTo(overlay, 90, 180);
        this.pathOverlay.close();
    }

    @Override
    public boolean contains(PointF pt) {

        // RectF bounds are half-open, so touches on the right and bottom edges fall outside this
        // test.
        if (this.voisinsRect.contains(pt.x, pt.y))
            return true;

        // Catches touches on the rounded cap left of the band, using a circle of the small radius
        // around circleDetector.
        if (FrenchBetsTools.isInCircle(pt, this.circleDetector, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL))
            return true;

        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // The fill is painted before the stroke so the outline stays visible, and the label is
        // drawn last on top.
        canvas.drawPath(this.path, this.paintFill);
        canvas.drawPath(this.path, FrenchBetsTools.paintStroke);
        FrenchBetsTools.addText(canvas, "Voisins", this.voisinsRect);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        canvas.drawPath(this.pathOverlay, FrenchBetsTools.paintOverlay);
    }

    @Override
    public FrenchBet frenchBet() {
        return frenchBet;
    }
}
