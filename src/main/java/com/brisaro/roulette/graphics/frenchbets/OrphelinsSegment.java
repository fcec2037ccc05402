/*
 * Builds a fixed four-sided bet region from FrenchBetsTools constants and serves it through the
 * FrenchBetSegment methods. The constructor computes every shape once: a flat vertex array for hit
 * testing, a closed path through the same four points for drawing, a taller path for the highlight
 * overlay, and a label box. contains tests a touch point against the vertex array. draw paints the
 * fill, outline and label, and drawOverlay paints only the overlay path. frenchBet hands back the
 * OrphelinsACheval instance created with the segment.
 */
package com.brisaro.roulette.graphics.frenchbets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.roulette.graphics.frenchbets.more.FrenchBet;
import com.brisaro.roulette.graphics.frenchbets.more.OrphelinsACheval;

public class OrphelinsSegment implements FrenchBetSegment {

    /**
     * Used only to place the label: x runs from RADIUS_BIG + 6.5 widths to RADIUS_BIG + 11 widths
     * and y from 2 to 4 small radii, and contains never reads it.
     */
    public RectF orphelinsRect;
    /**
     * Vertices stored as x,y pairs, where index 2k holds the x and 2k+1 the y of point k, so
     * polygon[4] and polygon[5] are P3; contains reads only the first six values.
     */
    public final double[] polygon;
    public Paint paintFill;
    public Path path;
    public Path pathOverlay;

    /**
     * Created once per segment, so every frenchBet call returns this same instance.
     */
    public OrphelinsACheval frenchBet = new OrphelinsACheval();

    public OrphelinsSegment() {

        this.paintFill = new Paint();
        this.paintFill.setStyle(Paint.Style.FILL);
        this.paintFill.setAntiAlias(true);
        this.paintFill.setColor(0xff1e3b3f);

        this.orphelinsRect = new RectF(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 6.5f * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2,
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 11 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 4
        );

        this.polygon = new double[] {
                // P1
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 7 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2,
                // P2
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 10 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2,
                // P3
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 12 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 4,
                // P4
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 7 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 4,
        };

        this.path = new Path();
        this.path.moveTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 7 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2
        );
        this.path.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 10 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2
        );
        this.path.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 12 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 4
        );
        this.path.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 7 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 4
        );
        this.path.close();

        // The overlay keeps the quad's slanted edge but reaches up to y = 0 along x = 10 widths
        // and down to six small radii along x = 12 widths, with a straight left side at 7 widths.
        this.pathOverlay = new Path();
        this.pathOverlay.moveTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 7 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                0
        );
        this.pathOverlay.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 10 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                0
        );
        this.pathOverlay.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 10 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2
        );
        this.pathOverlay.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 12 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 4
        );
        this.pathOverlay.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 12 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 6
        );
        this.pathOverlay.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 7 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 6
        );
        this.pathOverlay.lineTo(
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + 7 * FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH,
                0
        );
        this.pathOverlay.close();
    }

    @Override
    public boolean contains(PointF pt) {

        // The left edge P1–P4 is vertical at x = polygon[0], so one strict x test bounds that
        // side, and points exactly on it count as outside.
        if(pt.x > this.polygon[0]) {
            // The top and bottom edges are horizontal at 2 and 4 small radii, taken from P1's y
            // and P3's y, and both bounds are strict.
            if (pt.y > this.polygon[1] && pt.y < this.polygon[5]) {

                // No upper x bound is checked directly; the right boundary comes from isLeft
                // deciding which side of the slanted edge P2 to P3 the point lies on.
                if (FrenchBetsTools.isLeft(
                        this.polygon[2],
                        this.polygon[3],
                        this.polygon[4],
                        this.polygon[5],
                        pt
                ) ) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // The fill is painted first and the stroke over it, so the outline stays visible, and the
        // label is drawn last on top.
        canvas.drawPath(this.path, this.paintFill);
        canvas.drawPath(this.path, FrenchBetsTools.paintStroke);
        FrenchBetsTools.addText(canvas, "Orphelins", this.orphelinsRect);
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
