/*
 * Draws a rounded panel of recent winning numbers and reports taps on it through a ClickListener.
 * When the main response marks a gold member, each recorded number gets its own slot, coloured and
 * offset by the number's wheel colour. Otherwise the slots spell HISTORY. onTouch tracks a press
 * that starts inside the panel rectangle and fires the listener only when that press ends with
 * ACTION_UP inside it.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Utilities;
import com.brisaro.roulette.engine.structures.PreviousNumbers;

public class HistoryPanel  extends TouchNode implements Touchable{


    public ClickListener listener;

    public boolean visible;

    public boolean pressed;

    public Paint paintRect;

    public Paint paintText;

    public Paint paintBlackFill;

    public Paint paintOutStroke;

    public float stroke;

    public int semiBlack = 0x96000000;

    public int disabledWhite = 0x96E6E6E6;

    public int disabledWhitePressed = 0x64E6E6E6;

    /**
     * Read on every draw; setPreviousNumbers swaps the whole object, so the next frame shows the
     * new history.
     */
    public PreviousNumbers previousNumbers;


    /**
     * One letter per slot; the non-gold branch indexes this array by the numberHistory index, so
     * numberHistory must not hold more than seven entries.
     */
    public String[] history = new String[]{"H","I","S","T","O","R","Y"};


    public HistoryPanel(){

        this.paintRect = new Paint();

        this.paintRect.setColor(disabledWhite);

        this.paintRect.setAntiAlias(true);

        this.paintText = new Paint();

        this.paintText.setColor(disabledWhite);

        this.paintText.setAntiAlias(true);

        this.paintText.setTypeface(CommonApplication.getInstance().getBoldFont());

        this.previousNumbers = new PreviousNumbers();

        this.stroke = AllPrecomputations.get(0.1f / 16) / 3;

        this.visible = true;

        this.paintOutStroke = new Paint();

        this.paintOutStroke.setStrokeWidth(this.stroke);

        this.paintOutStroke.setStyle(Paint.Style.STROKE);

        this.paintOutStroke.setAntiAlias(true);

        this.paintBlackFill = new Paint();

        this.paintBlackFill.setStyle(Paint.Style.FILL);

        this.paintBlackFill.setColor(Color.BLACK);

        this.paintBlackFill.setAntiAlias(true);

    }

    @Override
    public void draw(Canvas canvas) {


        // Membership is checked on each frame, so the layout switches as soon as gold_member
        // changes, with no other call needed.
        if(CommonApplication.getInstance().getMainResponse().gold_member != 0){

            paintText.setColor(Color.WHITE);

            paintRect.setColor(semiBlack);

            canvas.drawRoundRect(AllPrecomputations.HISTORY_PANEL_RECT, 10, 10, paintRect);

            for(int i = 0; i < previousNumbers.numberHistory.length; i++ ){

                // Slots holding -1 are skipped and stay empty.
                if(previousNumbers.numberHistory[i] != -1){

                    // The precomputed RectF is modified in place, so left and right are reset to
                    // their defaults before each number; otherwise a shift applied for an earlier
                    // number or frame would persist.
                    RectF rectF = AllPrecomputations.HISTORY_PANEL_ITEMS[i];
                    rectF.left = AllPrecomputations.HISTORY_PANEL_ITEMS_Left;
                    rectF.right = AllPrecomputations.HISTORY_PANEL_ITEMS_Right;

                    // Zero uses the full slot, while red numbers replace the left edge and black
                    // numbers the right edge with the side-space values, placing the two colours
                    // on opposite sides.
                    if(previousNumbers.numberHistory[i] == 0){
                        paintText.setColor(Color.GREEN);

                    }else if(AllPrecomputations.isRed(previousNumbers.numberHistory[i])){
                        paintText.setColor(Color.RED);
                        rectF.left = AllPrecomputations.HISTORY_PANEL_RECT_Left_SideSpace;

                    }else if(AllPrecomputations.isBlack(previousNumbers.numberHistory[i])){
                        paintText.setColor(Color.YELLOW);
                        rectF.right = AllPrecomputations.HISTORY_PANEL_RECT_Right_SideSpace;

                    }

                    Utilities.drawCenteredTextMono(AllPrecomputations.HEIGHT, canvas, paintText, String.valueOf(previousNumbers.numberHistory[i]), rectF, 13f, false);

                }


            }

            paintOutStroke.setColor(Color.WHITE);

            canvas.drawRoundRect(AllPrecomputations.HISTORY_PANEL_RECT, 10, 10, paintOutStroke);

        }else{

            paintText.setColor(disabledWhite);

            paintRect.setColor(semiBlack);

            canvas.drawRoundRect(AllPrecomputations.HISTORY_PANEL_RECT, 10, 10, paintRect);

            for(int i=0;i<previousNumbers.numberHistory.length;i++){
                Utilities.drawCenteredTextMono(AllPrecomputations.HEIGHT, canvas, paintText, history[i], AllPrecomputations.HISTORY_PANEL_ITEMS[i], 13f, false);
            }

            // pressed only affects drawing here: colour ints are ARGB, and the held outline uses
            // alpha 0x64 instead of 0x96, so it looks dimmer; in the gold branch the outline stays
            // white.
            paintOutStroke.setColor(this.pressed ? this.disabledWhitePressed : this.disabledWhite);

            canvas.drawRoundRect(AllPrecomputations.HISTORY_PANEL_RECT, 10, 10, paintOutStroke);

        }



    }

    public PreviousNumbers getPreviousNumbers() {
        return previousNumbers;
    }

    public boolean getVisible() {
        return this.visible;
    }

    @Override
    public boolean onTouch(MotionEvent event) {

        // visible gates only touch handling, not draw, which paints the panel regardless; a press
        // already in progress is still finished after hiding.
        if(!this.pressed && !this.visible){
            return false;
        }

        switch(event.getAction()){

            case MotionEvent.ACTION_DOWN: {

                if(AllPrecomputations.HISTORY_PANEL_RECT.contains(event.getX(), event.getY())){

                    this.pressed = true;

                    return true;

                }

                break;

            }

            case MotionEvent.ACTION_MOVE: {

                if(this.pressed){

                    return true;
                }

                break;

            }

            // CANCEL shares the UP path so the press is cleared, but only an UP inside the
            // rectangle counts as a click.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

                if(this.pressed){

                    this.pressed = false;

                    if(event.getAction() == MotionEvent.ACTION_UP && AllPrecomputations.HISTORY_PANEL_RECT.contains(event.getX(), event.getY())){

                        if(this.listener != null){

                            this.listener.onClick(event);
                        }

                    }

                    return true;
                }
                break;
            }
        }

        return false;

    }

    public void setOnClickListener(ClickListener listener){
        this.listener = listener;
    }

    public void setPreviousNumbers(PreviousNumbers previousNumbers) {
        this.previousNumbers = previousNumbers;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }
}
