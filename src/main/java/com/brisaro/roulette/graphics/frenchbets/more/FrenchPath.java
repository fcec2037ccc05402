package com.brisaro.roulette.graphics.frenchbets.more;

import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * A drawn shape of the racetrack that can be hit.
 */
public interface FrenchPath
{
	boolean contains(PointF point);

	void draw(Canvas canvas);

	void drawOverlay(Canvas canvas);
}
