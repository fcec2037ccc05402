/*
 * Draws a button and, while a finger is held on it, sets the scene's hideOthersChips flag. onTouch
 * follows one gesture. ACTION_DOWN inside the rectangle sets pressed and the flag, and ACTION_MOVE
 * is consumed while pressed. ACTION_UP or ACTION_CANCEL clears both, and only an UP inside the
 * rectangle calls the listener. draw picks its bitmap from the scene flag rather than from
 * pressed, so the image follows whatever last set hideOthersChips.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

public class ChipsOffButton extends TouchNode implements Touchable {


    public Boolean visible;

    public Boolean pressed;

    public Paint paint;

    public RectF rectangle;

    public ClickListener listener;

    public RouletteScene rouletteScene;

    public ChipsOffButton(RouletteScene rouletteScene){

        this.rouletteScene = rouletteScene;

        this.paint = new Paint();

        this.paint.setAntiAlias(true);
        this.paint.setDither(true);

        // Holds the same RectF object as the shared precomputed position, not a copy, so a change
        // made through either is seen by both.
        this.rectangle = AllPrecomputations.BUTTON_CHIPSOFF_POSITION;

        this.visible = false;

        this.pressed = false;
    }

    @Override
    public void draw(Canvas canvas) {

        if(this.visible){

            // The bitmap is drawn at its natural size with its top-left at the rectangle's corner;
            // the rectangle's size only matters for hit testing.
            canvas.drawBitmap(rouletteScene.hideOthersChips ? RouletteResources.btn_ChipsOffPressed : RouletteResources.btn_ChipsOffNormal, this.rectangle.left, this.rectangle.top, this.paint);
        }
    }

    public boolean getVisible() {
        return this.visible;

    }

    @Override
    public boolean onTouch(MotionEvent event) {

        // Returns false only when no press is in progress and the button is hidden, so a press
        // begun before setVisible(false) still gets its UP or CANCEL and resets the scene flag.
        if(!this.pressed && !this.visible){


            return false;

        }

        switch(event.getAction()){

            case MotionEvent.ACTION_DOWN: {

                if(this.rectangle.contains(event.getX(), event.getY())){

                    rouletteScene.hideOthersChips = true;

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

            case MotionEvent.ACTION_UP: {

                if(this.pressed){
                    this.pressed = false;

                    rouletteScene.hideOthersChips= false;


                    if(this.rectangle.contains(event.getX(), event.getY())){
                        // clicked in
                        if(this.listener != null){
                            this.listener.onClick(event);
                        }

                    }

                    return true;

                }
                break;

            }

            case MotionEvent.ACTION_CANCEL: {

                if(this.pressed){
                    this.pressed = false;

                    rouletteScene.hideOthersChips = false;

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


    public void setVisible(Boolean visible) {
        this.visible = visible;

    }

}
