/*
 * Draws a screen-wide dark overlay with a circular hole around one seat, plus a large "<ratio>x"
 * text centred on the screen. The constructor builds one cut-out path for each seat index below
 * len. setPlayerSeat chooses which path is drawn, and setOpacity scales both paints.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.common.util.Utilities;

public class Special extends GraphicsNode{
	public Path[] path;
	public Paint paint;
	public float opacity;
	public Paint paintText;
	public RectF rect;
	
	public Long playerSeat = -1L;
	public Long ratio;
	
	public Special(int len){
	paint = new Paint();
	paint.setColor(0xAA000000);
	paintText = new Paint();
	paintText.setColor(0xffffff00);
	path = new Path[len];
	for(int s = 0; s < path.length; s++){
		path[s] = new Path();
		path[s].addRect(0, 0, AllPrecomputations.WIDTH, AllPrecomputations.HEIGHT, Path.Direction.CW);
		// A clockwise rectangle plus a counter-clockwise circle under WINDING fill gives the
		// circle a winding number of zero, so it stays unfilled. SEAT_CENTER needs at least len
		// entries.
		path[s].addCircle(AllPrecomputations.SEAT_CENTER[s].x, AllPrecomputations.SEAT_CENTER[s].y, AllPrecomputations.SEAT_HEIGHT*1.2f, Path.Direction.CCW);
		path[s].setFillType(Path.FillType.WINDING);
	}
	rect = new RectF(0, 0, AllPrecomputations.WIDTH, AllPrecomputations.HEIGHT);
}

public void setPlayerSeat(Long seat){
	playerSeat = seat;
}

public int getAlpha(){
	return (int) (170 * opacity);
}

public void setRatio(Long ratio){
	this.ratio = ratio;
}

public Long getRatio(){
	return ratio;
}

public Long getPlayerSeat(){
	return playerSeat;
}

@Override
public void draw(Canvas c){
	// The seat value -1 means no seat, and nothing is drawn.
	if(playerSeat != -1){
		paint.setAntiAlias(true);
		c.drawPath(path[playerSeat.intValue()], paint);
		Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT, c, paintText, ratio+"x", rect, 100, true);
	}
}
public void setOpacity(float opacity) {
	this.opacity = opacity;
	// The overlay alpha ranges over 0..170 and the text alpha over 55..255. At opacity 0.5 these
	// are 85 and 155. getAlpha reports the overlay value.
	paint.setAlpha((int)(opacity*170));
	paintText.setAlpha((int)(opacity*200) + 55);
}
public float getOpacity() {
	return opacity;
}
}
