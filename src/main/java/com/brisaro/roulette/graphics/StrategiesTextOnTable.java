/*
 * Draws a speech-bubble label above the strategies button: a seven-point outline whose tip touches
 * the button's top edge, filled with translucent black, outlined in green, and holding one line of
 * white text. setText builds the outline, the text box and the text anchor, so it must run before
 * draw can show anything, and draw also requires visible. Everything is drawn scaled about the tip
 * by scale. Because scale starts at 0, the bubble stays collapsed to a point until setScale raises
 * it.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import com.brisaro.common.CommonApplication;

public class StrategiesTextOnTable extends GraphicsNode{
	
	public Boolean visible = false;
	public float scale;
	public Path path;
	public Paint paintFill;
	public Paint paintStroke;
	public Paint paintText;
	public PointF[] myPath;
	public PointF textPoint;
	public RectF rectangle;        
	public String text = null;
	/**
	 * Base height of the bubble, taken from AllPrecomputations.get; the text size, box height,
	 * pointer size and text offset are all fractions of it.
	 */
	public float hh;
	
	public StrategiesTextOnTable(){
		float strokeWidth = AllPrecomputations.GENERAL_STROKE * 2;
		
		hh = AllPrecomputations.get(0.0859375f);
	
		paintStroke = new Paint();
		paintStroke.setAntiAlias(true);
		paintStroke.setStyle(Style.STROKE);
		paintStroke.setColor(0xFF148C00);
		paintStroke.setAlpha(200);
		paintStroke.setStrokeWidth(strokeWidth);
		paintStroke.setDither(true);
        paintStroke.setStrokeJoin(Paint.Join.ROUND);    
        paintStroke.setStrokeCap(Paint.Cap.ROUND);      
        // The 20-pixel corner effect rounds the polygon's corners for both stroke and fill, so the
        // two outlines coincide.
        paintStroke.setPathEffect(new CornerPathEffect(20) );  		
		
	    paintFill = new Paint();
	    paintFill.setAntiAlias(true);
	    paintFill.setStyle(Style.FILL);
	    paintFill.setColor(Color.BLACK);
	    paintFill.setAlpha(130);
	    paintFill.setDither(true);
        paintFill.setStrokeJoin(Paint.Join.ROUND);    
        paintFill.setStrokeCap(Paint.Cap.ROUND);      
        paintFill.setPathEffect(new CornerPathEffect(20) );  		        

	    paintText = new Paint();
	    paintText.setAntiAlias(true);
	    paintText.setStyle(Style.FILL);
	    paintText.setColor(Color.WHITE);
	    paintText.setAlpha(130);
	    // Text is 40% of the bubble height, and centre alignment makes drawText's x the middle of
	    // the string.
	    paintText.setTextSize((hh)*0.4f);   
	    paintText.setTextAlign(Align.CENTER);
	    paintText.setTypeface(CommonApplication.getInstance().getBoldFont());        	    
	    
	}
	
	/**
	 * Builds the bubble from the current text, which must be non-null because its length is read.
	 * strSize is half the text width (integer division) plus 0.8*hh. The box runs from 1.5*strSize
	 * left of the button centre to 0.5*strSize right of it, so it sits mostly left of the tip.
	 * Example: a text 100 px wide with hh 10 gives strSize 58, and a box 116 px wide from cx-87 to
	 * cx+29, centred at cx-29.
	 */
	private void CalcThePath(){
	    Rect bounds = new Rect();
	    paintText.getTextBounds(text, 0, text.length(), bounds);	    
	    float strSize = bounds.width()/2 + (hh*0.8f);
	    float ribLen = hh*0.35f;
		// The path starts at the tip on top of BUTTON_STRATEGIES_POSITION
	    myPath = new PointF[7];

		myPath[0] = new PointF(AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX(), AllPrecomputations.BUTTON_STRATEGIES_POSITION.top);
		// Points 0, 1 and 6 form the pointer: from the tip, up-left by ribLen, then back to
		// directly above the tip on the box's bottom edge; points 2 to 5 are the box corners.
		myPath[1] = new PointF(AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX() - ribLen, AllPrecomputations.BUTTON_STRATEGIES_POSITION.top - ribLen);
		myPath[2] = new PointF(AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX() - strSize*1.5f, AllPrecomputations.BUTTON_STRATEGIES_POSITION.top - ribLen);
		myPath[3] = new PointF(AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX() - strSize*1.5f, AllPrecomputations.BUTTON_STRATEGIES_POSITION.top - hh);
		myPath[4] = new PointF(AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX() + strSize*0.5f, AllPrecomputations.BUTTON_STRATEGIES_POSITION.top - hh);
		myPath[5] = new PointF(AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX() + strSize*0.5f, AllPrecomputations.BUTTON_STRATEGIES_POSITION.top - ribLen);
		myPath[6] = new PointF(AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX(), AllPrecomputations.BUTTON_STRATEGIES_POSITION.top - ribLen);
		
		// Left and top come from point 3, right from point 4, and bottom from point 6 at top -
		// ribLen, so the box is 0.65*hh tall.
		rectangle = new RectF(
			myPath[3].x,
			myPath[3].y,
			myPath[4].x,
			myPath[6].y
		);

		path = new Path();
		path.moveTo(myPath[0].x, myPath[0].y);
		for (int i = 1; i < myPath.length; i++){
			path.lineTo(myPath[i].x, myPath[i].y);
		}
		// close() adds the edge from point 6 back down to the tip, completing the pointer's right
		// side.
		path.close();
		
		// drawText takes a baseline y, so the anchor drops 0.15*hh below the box centre to place
		// the glyphs roughly in its middle.
		textPoint = new PointF(rectangle.centerX(), rectangle.centerY() + hh*0.15f);
	}
	
    @Override
    public void draw(Canvas canvas) {
    	// Both checks are needed, since text, path and myPath all stay null until setText runs.
    	if (visible && text != null){
	    	// Saved before scaling so restore() removes the scale and the clip.
	    	canvas.save();
	    	canvas.scale(scale, scale, AllPrecomputations.BUTTON_STRATEGIES_POSITION.centerX(), AllPrecomputations.BUTTON_STRATEGIES_POSITION.top);
	    	canvas.drawPath(path, paintFill);
	    	canvas.drawPath(path, paintStroke);	
	    	// The clip is the same box as rectangle, from point 3 to point 5, so overlong text is
	    	// cut at the box edge. From Android P on, clipping accepts only intersect and
	    	// difference ops, so REPLACE is used only on older versions.
	    	canvas.clipRect(new RectF(myPath[3].x, myPath[3].y, myPath[5].x, myPath[5].y), 
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
					? Region.Op.INTERSECT : Region.Op.REPLACE
			);
	    	canvas.drawText(text, textPoint.x, textPoint.y, paintText);
	    	canvas.restore();
    	}
    }

	/**
	 * @return the scale
	 */
	public float getScale() {
		return scale;
	}

	/**
	 * @return the visible
	 */
	public boolean getVisible() {
		return visible;
	}

	/**
	 * @param scale the scale to set
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
		// Rebuilding here keeps the outline sized to the new string, measured with paintText's
		// current size and typeface.
		CalcThePath();
	}

	/**
	 * @param visible the visible to set
	 */
	public void setVisible(Boolean visible) {
		this.visible = visible;
	}
}
