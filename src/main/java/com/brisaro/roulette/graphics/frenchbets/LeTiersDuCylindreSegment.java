/*
 * Draws and hit-tests the Tiers group bet: a filled shape in the band between the two number rows,
 * from rectangle column 10 to 15 with a half circle at its right end, labelled "Tiers". The
 * constructor computes every point from the FrenchBetsTools statics, so initFrenchBets must have
 * run first. draw paints fill, outline and label, while drawOverlay paints a larger full-height
 * highlight.
 */
package com.brisaro.roulette.graphics.frenchbets;

import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.*;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.roulette.graphics.frenchbets.more.FrenchBet;
import com.brisaro.roulette.graphics.frenchbets.more.LeTiersDuCylindre;

public class LeTiersDuCylindreSegment implements FrenchBetSegment {
	public LeTiersDuCylindre frenchBet = new LeTiersDuCylindre();
	public final double[] polygon;
	public RectF tiersRect;
	public PointF circleDetector;
	public Path path;
	public Path pathOverlay;


	public Paint paintFill;

	public LeTiersDuCylindreSegment() {
		paintFill = new Paint();
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setAntiAlias(true);
		paintFill.setColor(FrenchBetsTools.GROUP_SEGMENT_COLOR); // bet color


		// Pairs in order: top-left, top-right, bottom-right, bottom-left; the left edge slants
		// from column 10 at the top to column 12 at the bottom. For height 1000 the points are
		// about (1898,230), (2675,230), (2675,460), (2209,460).
		polygon = new double[]{10 * FRENCH_BETS_RECTANGLE_WIDTH + FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RADIUS_SMALL * 2,
				15 * FRENCH_BETS_RECTANGLE_WIDTH + FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RADIUS_SMALL * 2,
				15 * FRENCH_BETS_RECTANGLE_WIDTH + FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RADIUS_SMALL * 4,
				12 * FRENCH_BETS_RECTANGLE_WIDTH + FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RADIUS_SMALL * 4,
		};

		tiersRect = new RectF(10.5f * FRENCH_BETS_RECTANGLE_WIDTH + FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RADIUS_SMALL * 2, 15 * FRENCH_BETS_RECTANGLE_WIDTH + FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RADIUS_SMALL * 4);
		// Same point as the arc centre, because R is three small radii, so 3s and R give the same
		// y.
		circleDetector = new PointF(15 * FRENCH_BETS_RECTANGLE_WIDTH + FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RADIUS_SMALL * 3);

		path = new Path();
		path.moveTo((float) polygon[0], (float) polygon[1]);
		path.lineTo((float) polygon[2], (float) polygon[3]);

		PointF arc1Center = new PointF(15 * FRENCH_BETS_RECTANGLE_WIDTH + FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RADIUS_BIG);
		RectF oval = new RectF(arc1Center.x - FRENCH_BETS_RADIUS_SMALL, arc1Center.y - FRENCH_BETS_RADIUS_SMALL,
				arc1Center.x + FRENCH_BETS_RADIUS_SMALL,
				arc1Center.y + FRENCH_BETS_RADIUS_SMALL);

		// Sweeps 180° clockwise from the top (y = R − s = 2s) to the bottom (y = R + s = 4s), so
		// the arc meets both right corners without a gap.
		path.arcTo(oval, -90, 180);
		path.lineTo((float) polygon[6], (float) polygon[7]);
		path.lineTo((float) polygon[0], (float) polygon[1]);
		path.close();


		pathOverlay = new Path();
		pathOverlay.moveTo((float) polygon[0], 0);
		pathOverlay.lineTo((float) polygon[2], 0);

		oval = new RectF(arc1Center.x - FRENCH_BETS_RADIUS_BIG, arc1Center.y - FRENCH_BETS_RADIUS_BIG,
				arc1Center.x + FRENCH_BETS_RADIUS_BIG,
				arc1Center.y + FRENCH_BETS_RADIUS_BIG);

		// With the big radius the arc runs from y 0 to the panel bottom. The outline then covers
		// upper rectangles 10–14, lower rectangles 12–14 and the right half disc: under
		// NumberSegment's placement, the cells of 27, 13, 36, 11, 30, 8, 23, 10, 5, 24, 16 and 33.
		pathOverlay.arcTo(oval, -90, 180);
		pathOverlay.lineTo((float) polygon[2], FRENCH_BETS_RADIUS_SMALL * 6);
		pathOverlay.lineTo((float) polygon[6], FRENCH_BETS_RADIUS_SMALL * 6);
		pathOverlay.lineTo((float) polygon[6], (float) polygon[7]);
		pathOverlay.lineTo((float) polygon[0], (float) polygon[1]);
		pathOverlay.lineTo((float) polygon[0], 0);
		pathOverlay.close();
	}

	/**
	 * && binds tighter than ||, so the box and both edge tests must all pass, unless the point is
	 * in the circle. Inner points give a negative cross product against the slanted edge, e.g.
	 * (2500,300) at height 1000 gives about −116690.
	 */
	@Override
	public boolean contains(PointF pressedPoint) {
		// Inside the trapezoid body, or inside the half circle at its right end
		return pressedPoint.x > polygon[0] && pressedPoint.x < polygon[2] && pressedPoint.y > polygon[1] && pressedPoint.y < polygon[7]
				&& FrenchBetsTools.isRight(polygon[0], polygon[1], polygon[6], polygon[7], pressedPoint)
				&& FrenchBetsTools.isLeft(polygon[2], polygon[3], polygon[4], polygon[5], pressedPoint)
				|| FrenchBetsTools.isInCircle(pressedPoint, circleDetector, FRENCH_BETS_RADIUS_SMALL);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(path, paintFill);
		canvas.drawPath(path, paintStroke);
		FrenchBetsTools.addText(canvas, "Tiers", tiersRect);
	}

	@Override
	public void drawOverlay(Canvas canvas) {
		canvas.drawPath(pathOverlay, FrenchBetsTools.paintOverlay);
	}

	@Override
	public FrenchBet frenchBet() {
		return frenchBet;
	}
}
