/*
 * Holds the shared geometry, paints and wheel tables for the French bets panel as static state.
 * initFrenchBets(height) derives every size from the given height, builds the fifteen upper and
 * fifteen lower number rectangles and the three paints. It must run before any segment is built,
 * since segment constructors read these fields and the rectangle arrays stay null until then.
 * drawText centres a label inside a rectangle, the isLeft, isRight and isInCircle tests serve
 * segment hit testing, and two tables translate between numbers and wheel positions.
 */
package com.brisaro.roulette.graphics.frenchbets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class FrenchBetsTools {
	/**
	 * Equals total panel width over height: one big radius at each end plus 15 rectangle widths,
	 * since 2R + 15w = H + 5H × 0.67538464 ≈ 4.3769 H.
	 */
	public static final float FRENCH_BETS_RATIO = 4.376923f;
	public static float FRENCH_BETS_HEIGHT_REL = 0.69f;
	public static final float FRENCH_BETS_STRETCH_FACTOR = 0.67538464f;

	public static int HEIGHT;

	public static final int RED_SEGMENT_COLOR = 0xffb01636;
	public static final int BLACK_SEGMENT_COLOR = 0xff000000;
	public static final int GREEN_SEGMENT_COLOR = 0xff439a4e;

	public static final int GROUP_SEGMENT_COLOR = 0xff1e3b3f;
	public static final int TEXT_COLOR = -1;

	public static float FRENCH_BETS_WIDTH;
	public static float FRENCH_BETS_HEIGHT;

	public static float FRENCH_BETS_RADIUS_BIG;
	public static float FRENCH_BETS_RADIUS_SMALL;
	public static float FRENCH_BETS_RECTANGLE_WIDTH;
	public static float FRENCH_BETS_RECTANGLE_HEIGHT;
	public static RectF[] FRENCH_BETS_RECTANGLES_UP;
	public static RectF[] FRENCH_BETS_RECTANGLES_DOWN;

	public static final int STROKE_COLOR = -1;
	public static final int OVERLAY_ALPHA = 170;
	public static final int OVERLAY_COLOR = 0x96ffffff;
	public static float STROKE_WIDTH = 2f;
	public static int FRENCH_BETS_FONTSIZE;

	public static Paint paintStroke;
	public static Paint paintOverlay;
	public static Paint paintText;

	public static void initFrenchBets(int height) {

		// Stored first because get() reads it to size the panel.
		HEIGHT = height;
		FRENCH_BETS_HEIGHT = get(FRENCH_BETS_HEIGHT_REL);
		FRENCH_BETS_WIDTH = FRENCH_BETS_RATIO * FRENCH_BETS_HEIGHT;
		FRENCH_BETS_RADIUS_BIG = FRENCH_BETS_HEIGHT / 2f;
		FRENCH_BETS_RADIUS_SMALL = FRENCH_BETS_RADIUS_BIG / 3f;

		FRENCH_BETS_RECTANGLE_HEIGHT = 2f * FRENCH_BETS_RADIUS_SMALL;
		FRENCH_BETS_RECTANGLE_WIDTH = FRENCH_BETS_RECTANGLE_HEIGHT * FRENCH_BETS_STRETCH_FACTOR;

		FRENCH_BETS_RECTANGLES_UP = new RectF[15];
		FRENCH_BETS_RECTANGLES_DOWN = new RectF[15];
		for (int i = 0; i < FRENCH_BETS_RECTANGLES_UP.length; ++i) {
			// Both rows start one big radius in so the end half discs fit. The upper row spans y 0
			// to 2s and the lower row R + s to the panel bottom (460 to 690 for height 1000),
			// leaving the band between 2s and 4s for the Tiers shape.
			FRENCH_BETS_RECTANGLES_UP[i] = new RectF(FRENCH_BETS_RADIUS_BIG + i * FRENCH_BETS_RECTANGLE_WIDTH, 0, FRENCH_BETS_RADIUS_BIG + (i + 1) * FRENCH_BETS_RECTANGLE_WIDTH, FRENCH_BETS_RECTANGLE_HEIGHT);
			FRENCH_BETS_RECTANGLES_DOWN[i] = new RectF(FRENCH_BETS_RADIUS_BIG + i * FRENCH_BETS_RECTANGLE_WIDTH, FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RADIUS_SMALL, FRENCH_BETS_RADIUS_BIG + (i + 1) * FRENCH_BETS_RECTANGLE_WIDTH, FRENCH_BETS_RECTANGLE_HEIGHT + FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RADIUS_SMALL);
		}

		// With height 1000: radius big 345, small 115, rectangles 230 high and about 155.34 wide,
		// font (int) 100.05 = 100, stroke (int) 7.1 = 7.
		FRENCH_BETS_FONTSIZE = (int) (FRENCH_BETS_RADIUS_BIG * 0.29f);
		STROKE_WIDTH = (int) (FRENCH_BETS_FONTSIZE * 0.071f);
		paintStroke = new Paint();
		paintStroke.setStrokeWidth(STROKE_WIDTH);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setAntiAlias(true);
		paintStroke.setColor(STROKE_COLOR);

		paintOverlay = new Paint();
		paintOverlay.setStyle(Paint.Style.FILL);
		paintOverlay.setAntiAlias(true);
		paintOverlay.setColor(OVERLAY_COLOR);
		// setAlpha after setColor replaces the colour's own 0x96 alpha, so overlays paint white at
		// alpha 170.
		paintOverlay.setAlpha(OVERLAY_ALPHA);

		paintText = new Paint();
		paintText.setColor(TEXT_COLOR);
		paintText.setAntiAlias(true);
	}

	public static void addText(Canvas canvas, String text, PointF point) {
		canvas.drawText(text, point.x, point.y, paintText);
	}

	/**
	 * Scratch bounds reused by every drawText call; it only holds the last measured text.
	 */
	public static Rect rectangleForDrawText = new Rect();

	public static void addText(Canvas canvas, String text, RectF rectF) {
		drawText(HEIGHT, canvas, paintText, text, rectF, FRENCH_BETS_FONTSIZE);
	}

	/**
	 * Shifts the canvas by the gap between the rectangle centre and the text-bounds centre, so
	 * glyphs drawn at the origin baseline land centred. For example, bounds (0,−30)-(40,0) in a
	 * rectangle (100,50)-(200,110) give a shift of (130, 95). The paint keeps the new text size
	 * afterwards.
	 */
	public static void drawText(int height, Canvas advanceCanvas, Paint paint, String text, RectF rectF, float fontSize) {
		paint.setTextSize(fontSize);
		paint.getTextBounds(text, 0, text.length(), rectangleForDrawText);

		float textCenterX = (rectangleForDrawText.right + rectangleForDrawText.left) / 2f;
		float textCenterY = (rectangleForDrawText.bottom + rectangleForDrawText.top) / 2f;

		float rectCenterX = (rectF.right + rectF.left) / 2f;
		float rectCenterY = (rectF.bottom + rectF.top) / 2f;

		float toCenterX = rectCenterX - textCenterX;
		float toCenterY = rectCenterY - textCenterY;

		// Centers the text inside rectF, clipped to it
		advanceCanvas.save();
		advanceCanvas.clipRect(rectF, Region.Op.INTERSECT);
		advanceCanvas.translate(toCenterX, toCenterY);
		advanceCanvas.drawText(text, 0, 0, paint);
		// Restoring drops both the clip and the translation, so later drawing on the same canvas
		// is unaffected.
		advanceCanvas.restore();
	}


	/**
	 * Scales a value relative to the current HEIGHT.
	 */
	public static float get(float coordinateY) {
		// Returns 0 until initFrenchBets has stored HEIGHT.
		return HEIGHT * coordinateY;
	}


	/**
	 * Angle is in radians from the +x axis; with screen y pointing down it turns clockwise, so π/2
	 * lands below the centre.
	 */
	public static PointF getPositionOnCircle(double c_x, double c_y, double angle, double radius) {
		return new PointF((float) (c_x + radius * Math.cos(angle)), (float) (c_y + radius * Math.sin(angle)));
	}

	/**
	 * Sign of the cross product of the direction (x1,y1)→(x2,y2) with the vector to p; e.g. line
	 * (0,0)→(1,0) and p (0,1) give 1 > 0, true. Points on the line give false here and in isRight.
	 */
	public static boolean isLeft(double x1, double y1, double x2, double y2, PointF p) {
		return ((x2 - x1) * (p.y - y1) - (y2 - y1) * (p.x - x1) > 0);
	}

	public static boolean isRight(double x1, double y1, double x2, double y2, PointF p) {
		return ((x2 - x1) * (p.y - y1) - (y2 - y1) * (p.x - x1) < 0);
	}

	/**
	 * Strict comparison: a point exactly at distance r counts as outside.
	 */
	public static boolean isInCircle(PointF p, PointF c, double r) {
		double dx = p.x - c.x;
		double dy = p.y - c.y;
		return Math.sqrt(dx * dx + dy * dy) < r;
	}

	public final static int[] POSITIONS_ON_WHEEL_EU = new int[]{0, 6, 12, 15, 18, 24, 27, 30, 36, 39, 42, 48, 51, 54, 60, 63, 66, 72, 75, 78, 84, 87, 90, 96, 99, 102, 108, 111,
			114, 120, 123, 126, 132, 135, 138, 144, 147};
	/**
	 * Maps a number to its wheel position and inverts ROULETTE_SEQUENCE_EU: INDEXES_EU[0] is 4 and
	 * ROULETTE_SEQUENCE_EU[4] is 0.
	 */
	final public static int[] INDEXES_EU = {4, 27, 10, 2, 8, 23, 14, 35, 20, 31, 22, 18, 0, 16, 29, 6, 25, 12, 33, 7, 28, 9, 32, 21, 24, 11, 3, 15, 36, 34, 19, 30, 5, 26, 13, 1, 17};

	/**
	 * European wheel order starting at 12, so position 4 holds 0; NumberSegment places cells by
	 * these positions.
	 */
	public static int[] ROULETTE_SEQUENCE_EU = {12, 35, 3, 26, 0, 32, 15, 19, 4, 21, 2, 25, 17, 34, 6, 27, 13, 36, 11, 30, 8, 23, 10, 5, 24, 16, 33, 1, 20, 14, 31, 9, 22, 18, 29, 7, 28};

}
