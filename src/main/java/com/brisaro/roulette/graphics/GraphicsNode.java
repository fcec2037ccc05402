/*
 * Base node with a no-op draw that subclasses override.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;

public class GraphicsNode {

    public void draw(Canvas canvas){


    }

}
