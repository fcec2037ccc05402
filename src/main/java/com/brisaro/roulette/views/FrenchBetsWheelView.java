/*
 * Touch-driven wheel of French roulette bets. setupWheel prepares FrenchBetsTools for the radius
 * and builds the segment list; onDraw paints each segment and, while a finger is down or moving,
 * overlays each segment under it and reports it as hovered. onTouchEvent records the action and
 * point, triggers redraws, and on release reports each segment under the finger as selected. The
 * listener is stored even for radius 0, but segments are only built for a non-zero radius.
 */
package com.brisaro.roulette.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.brisaro.roulette.graphics.frenchbets.FrenchBetSegment;
import com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools;
import com.brisaro.roulette.graphics.frenchbets.LeTiersDuCylindreSegment;
import com.brisaro.roulette.graphics.frenchbets.NumberSegment;
import com.brisaro.roulette.graphics.frenchbets.OrphelinsSegment;
import com.brisaro.roulette.graphics.frenchbets.VoisinsDuZeroSegment;
import com.brisaro.roulette.interfaces.FrenchBetListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view that draws the french bets wheel and reports the hovered and selected bets to a listener.
 */
public class FrenchBetsWheelView extends View {

    public List<FrenchBetSegment> segments;
    
    public FrenchBetListener listener;
    
    public int touchAction;
    
    public PointF touchPoint;

    public boolean pressed = false;

    public NumberSegment[] numberSegments;
    
    public FrenchBetsWheelView(Context context) {
        super(context);
    }

    public void setupWheel(int radius, FrenchBetListener listener) {
        this.listener = listener;
        if(radius == 0) {
            return;
        }
        // Runs before any segment is created, so the tools are set up for this radius first.
        FrenchBetsTools.initFrenchBets(radius);
        // Allow focus events.
        setFocusable(true);
        setVisibility(VISIBLE);
        // One slot per number 0 to 36; each NumberSegment receives the shared array while it is
        // being filled.
        numberSegments = new NumberSegment[37];
        segments = new ArrayList<FrenchBetSegment>();
        
        // Set of common french bets (other than numbers)
        segments.add(new VoisinsDuZeroSegment());
        segments.add(new OrphelinsSegment());
        segments.add(new LeTiersDuCylindreSegment());
        
        // Set of number french bets
        for(int i = 0; i <= 36; i++){
            numberSegments[i] = new NumberSegment(i, numberSegments);
            segments.add(numberSegments[i]);
        }
        invalidate();
    }

    /**
     * Draw the view.
     */
    @Override
    public void onDraw(final Canvas c) {

        // Every segment is drawn offset by the stroke width on both axes.
        c.translate(FrenchBetsTools.STROKE_WIDTH, FrenchBetsTools.STROKE_WIDTH);

        // Iterate through each french bet and draw it.
        for (final FrenchBetSegment segment : segments){
            segment.draw(c);
        }
        
        // if it's pressed, i.e. it needs the overlay
        if(pressed){
            //looks through all and finds the one beneath the touch (only while touching)
            switch(touchAction){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Each matching segment gets an overlay and a hover callback, and this repeats on
                // every redraw while the finger stays down.
                for (final FrenchBetSegment segment : segments) {
                    if (segment.contains(touchPoint)){
                        segment.drawOverlay(c);
                        listener.onBetHovered(segment.frenchBet().betPositions());
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        touchAction = evt.getAction();
        touchPoint = new PointF(evt.getX(), evt.getY());
        
        switch(touchAction){
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            pressed = true;
            invalidate();
            return true;
        // pressed is left true here, but since touchAction is now ACTION_UP the next onDraw draws
        // no overlay; every segment containing the release point is reported as selected.
        case MotionEvent.ACTION_UP:
            for (final FrenchBetSegment segment : segments){
                if (segment.contains(touchPoint)){
                    listener.onBetSelected(segment.frenchBet().betPositions());
                }
            }
            return true;
        }
        // Any other action, such as a cancel, clears the pressed state and redraws without an
        // overlay.
        pressed = false;
        invalidate();
        return true; //processed
    }

    public void redraw(){
        invalidate();
    }

    public static class FrenchBetMessage{
        public int[] positions;
        public FrenchBetMessage(int[] positions){
            this.positions = positions;
        }
    }
}
