/*
 * A bitmap button that shows a normal or pressed image stretched into its rectangle. It calls a
 * ClickListener when a press that started inside ends with ACTION_UP inside. The constructor does
 * not set the rectangle, so it must be assigned before draw or onTouch runs, and the button starts
 * hidden until setVisible(true).
 */
package com.brisaro.roulette.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

public class ImgBtn extends TouchNode {

    public boolean pressed;

    public Boolean visible;

    public RectF rectangle;

    public Paint paint;

    public String text;

    public Bitmap bitmapNormal;

    public Bitmap bitmapPressed;

    public ClickListener listener;

    public ImgBtn(Bitmap bitmapNormal, Bitmap bitmapPressed){

        this.paint = new Paint();

        this.paint.setAntiAlias(true);

        this.paint.setDither(true);

        this.visible = false;

        this.bitmapNormal = bitmapNormal;

        this.bitmapPressed = bitmapPressed;
    }

    @Override
    public void draw(Canvas canvas) {

        if(this.visible){

            // The image follows pressed, so it switches when ACTION_DOWN lands inside and switches
            // back on UP or CANCEL, even after the finger has left the rectangle.
            canvas.drawBitmap(this.pressed?this.bitmapPressed:this.bitmapNormal, null, this.rectangle, this.paint);

        }
    }

    public boolean getVisible() {
        return this.visible;

    }


    @Override
    public boolean onTouch(MotionEvent event) {

        // A press in progress is still completed after the button is hidden, so pressed cannot
        // stay stuck at true.
        if(!this.pressed && !this.visible){

            return false;

        }

        switch(event.getAction()){

            case MotionEvent.ACTION_DOWN: {

                if(this.rectangle.contains(event.getX(), event.getY())){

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

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

                if(this.pressed){
                    this.pressed = false;

                    if(event.getAction() == MotionEvent.ACTION_UP && this.rectangle.contains(event.getX(), event.getY())){
                        // clicked in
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

    /**
     * The value is unboxed by draw and onTouch, so passing null can make them throw
     * NullPointerException.
     */
    public void setVisible(Boolean visible) {
        this.visible = visible;

    }

}
