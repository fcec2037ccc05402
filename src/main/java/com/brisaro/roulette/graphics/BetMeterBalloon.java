/*
 * Draws a white, black-outlined speech balloon with a two-line prompt beside the bet meter area.
 * The constructor builds every paint and a closed seven-point outline once from AllPrecomputations
 * screen sizes. draw replays that path and text, scaled about the tail tip, while visible is set.
 * Callers drive it through setVisible and setScale.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.brisaro.common.CommonApplication;

public class BetMeterBalloon {
	public Boolean visible;
	public float scale;

	public ClickListener listener;
	public RectF rectangle;
	public Path path;

	/**
	 * Outline points in drawing order: 0 is the tail tip, 1 and 6 are where the tail meets the box
	 * bottom, and 2 to 5 are the box corners going bottom-left, top-left, top-right, bottom-right.
	 * draw reuses points 2 to 5 to place the text and the clip.
	 */
	public PointF[] myPath;
	public Paint paintFill;
	public Paint paintStroke;
	public Paint paintText;

	public BetMeterBalloon() {

		float strokeWidth = 0.7f * AllPrecomputations.get(0.00625f);

		visible = false;

		paintStroke = new Paint();
		paintStroke.setAntiAlias(true);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setColor(Color.BLACK);
		paintStroke.setStrokeWidth(strokeWidth);
		paintStroke.setDither(true);
		paintStroke.setStrokeJoin(Paint.Join.ROUND);
		paintStroke.setStrokeCap(Paint.Cap.ROUND);
		paintStroke.setPathEffect(new CornerPathEffect(20));

		paintFill = new Paint();
		paintFill.setAntiAlias(true);
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.WHITE);
		paintFill.setDither(true);
		paintFill.setStrokeJoin(Paint.Join.ROUND);
		paintFill.setStrokeCap(Paint.Cap.ROUND);
		paintFill.setPathEffect(new CornerPathEffect(20));

		paintText = new Paint();
		paintText.setAntiAlias(true);
		paintText.setStyle(Paint.Style.FILL);
		paintText.setColor(Color.BLACK);
		paintText.setTextSize(15*AllPrecomputations.HEIGHT/480.f);
		paintText.setTextAlign(Paint.Align.CENTER);

		paintText.setTypeface(CommonApplication.getInstance().getRegularFont());

		// Sizes follow the screen: at 480 by 480, h is 20 and w is 17, so the box is 11w = 187
		// wide and 4h minus a0 tall.
		float h = 20*AllPrecomputations.HEIGHT/480.0f;
		float w = 17*AllPrecomputations.WIDTH/480.0f;
		float a0 = 3*AllPrecomputations.get(0.022222223f);
		myPath = new PointF[7];
		// balloon outline: tip at the bet meter's top-left corner, box above and to the left
		myPath[0]=new PointF(AllPrecomputations.BET_METER_AREA.left,AllPrecomputations.BET_METER_AREA.top);
		myPath[1]=new PointF(AllPrecomputations.BET_METER_AREA.left-a0/2.0f,AllPrecomputations.BET_METER_AREA.top-a0);
		myPath[2] = new PointF(AllPrecomputations.BET_METER_AREA.left - w * 10,
				AllPrecomputations.BET_METER_AREA.top - a0);
		myPath[3] = new PointF(AllPrecomputations.BET_METER_AREA.left - w * 10,
				AllPrecomputations.BET_METER_AREA.top - h * 4);
		myPath[4] = new PointF(AllPrecomputations.BET_METER_AREA.left + w,
				AllPrecomputations.BET_METER_AREA.top - h * 4);
		myPath[5] = new PointF(AllPrecomputations.BET_METER_AREA.left + w,
				AllPrecomputations.BET_METER_AREA.top - a0);
		myPath[6] = new PointF(AllPrecomputations.BET_METER_AREA.left, AllPrecomputations.BET_METER_AREA.top - a0);

		rectangle = new RectF(myPath[3].x, myPath[3].y, myPath[6].x, myPath[6].y);

		path = new Path();
		path.moveTo(myPath[0].x, myPath[0].y);
		for (int i = 1; i < myPath.length; i++) {
			path.lineTo(myPath[i].x, myPath[i].y);
		}
		// Closing adds the last edge, from point 6 straight down to the tip.
		path.close();

	}

	public void draw(Canvas canvas) {
		if (visible) {
			// The scale is applied after its own save(), so the matching restore() below undoes it
			// and the canvas is left as it was after this returns.
			canvas.save();
			// The pivot is the bet meter's top-left corner, which is the tail tip, so the tip
			// stays put while the balloon grows or shrinks; at the field's default scale of 0
			// everything collapses onto that point.
			canvas.scale(scale, scale, AllPrecomputations.BET_METER_AREA.left,
					AllPrecomputations.BET_METER_AREA.top);
			canvas.drawPath(path, paintFill);
			canvas.drawPath(path, paintStroke);

			canvas.save();
			// From API 28 Canvas throws on clip ops other than INTERSECT and DIFFERENCE, so
			// REPLACE is only used on older versions; either way the text is cut to the box.
			if(android.os.Build.VERSION.SDK_INT>=28)
			canvas.clipRect(new RectF(myPath[3].x,myPath[3].y,myPath[5].x,myPath[5].y),Region.Op.INTERSECT);
			else
			canvas.clipRect(new RectF(myPath[3].x,myPath[3].y,myPath[5].x,myPath[5].y),Region.Op.REPLACE);
		    // Both lines are centred on the box's middle x (point 2 plus half the box width), with
		    // baselines at two fifths and four fifths of the box height below its top.
		    canvas.drawText(" Know your win chance and win spread, ",myPath[2].x+(myPath[4].x-myPath[3].x)/2.0f,myPath[3].y+(myPath[2].y-myPath[3].y)*2.0f/5.0f,paintText);
			canvas.drawText(" get the bet meter! ",myPath[2].x+(myPath[4].x-myPath[3].x)/2.0f,myPath[3].y+(myPath[2].y-myPath[3].y)*4.0f/5.0f,paintText);
			canvas.restore();
			canvas.restore();
		
		}
	}

	public float getScale() {
		return scale;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setOnClickListener(ClickListener listener) {
		this.listener = listener;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}
}
