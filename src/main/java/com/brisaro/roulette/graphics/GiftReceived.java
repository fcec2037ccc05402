/*
 * Animates a gift shown at one seat, driven by fields other code sets: state, progress, the sender
 * seat index from, and the current and previous gift bitmaps. draw switches on state each frame
 * and hands off to drawGift, which centres a bitmap on a point at a given scale and alpha. During
 * FADE_IN the new gift grows at the sender's seat and then slides to this seat's gift centre,
 * while any old gift shrinks and fades in place.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import com.brisaro.common.util.Utilities;

public class GiftReceived extends GraphicsNode {

    public State state;

    public float progress;

    public int from;

    public PointF position;

    /* used while fading in */
    public PointF currentPosition;

    public Bitmap currentGift;

    public Bitmap oldGift;

    public Paint paint;

    public Matrix matrix;

    public GiftReceived(int seatIndex){

        this.paint = new Paint();

        this.paint.setAntiAlias(true);

        this.matrix = new Matrix();

        this.paint.setAntiAlias(true);

        // Shares the precomputed PointF for this seat rather than copying it; seatIndex must be a
        // valid index into GIFT_CENTERS.
        this.position = AllPrecomputations.GIFT_CENTERS[seatIndex];

        this.currentPosition = new PointF();

        this.state = State.INVISIBLE;

    }

    /**
     * Requires currentGift to be set, and oldGift too when drawOldGiftExit is true. The old gift
     * is drawn at this.position with the inverse scale and alpha, so the two cross-fade.
     */
    private void drawGift(Canvas canvas, Paint paint, final PointF position, final float scale, final int alpha, final boolean drawOldGiftExit){

        paint.setAlpha(alpha);

        canvas.save();

        canvas.translate(position.x - this.currentGift.getWidth() / 2f, position.y - this.currentGift.getHeight() / 2f);

        // Scaling about the bitmap's centre in the translated frame keeps a shrinking gift centred
        // on position instead of pulling it toward its top-left corner.
        canvas.scale(scale, scale, this.currentGift.getWidth() / 2f, this.currentGift.getHeight() / 2f);

        canvas.drawBitmap(this.currentGift, matrix, paint);

        canvas.restore();

        if(drawOldGiftExit){

            paint.setAlpha(0xff - alpha);

            canvas.save();

            canvas.translate(this.position.x - this.oldGift.getWidth() / 2f, this.position.y - this.oldGift.getHeight() / 2f);

            canvas.scale(1 - scale, 1 - scale, this.oldGift.getWidth() / 2f, this.oldGift.getHeight() / 2f);

            canvas.drawBitmap(this.oldGift, matrix, paint);

            canvas.restore();

        }

    }

    @Override
    public void draw(Canvas canvas) {

       switch (this.state){
           case INVISIBLE:{
               break;
           }
           case FADE_IN:{
               if(this.progress <= 0.5f){
                   // First half: progress 0.25 gives scale 0.5 and alpha (int)(255 * 0.5) = 127 at
                   // the sender's seat, while the old gift gets scale 0.5 and alpha 128.
                   drawGift(canvas, this.paint, AllPrecomputations.SEAT_CENTER[this.from], this.progress / 0.5f, (int) (0xff * this.progress / 0.5f), this.oldGift != null);
               }else{
                   // Second half: progress 0.75 maps to fraction 0.5 of the way from the sender's
                   // seat to this seat; the old gift now gets scale 0 and alpha 0.
                   Utilities.interpolatePoint(this.currentPosition, AllPrecomputations.SEAT_CENTER[this.from], this.position, (this.progress - 0.5f) / 0.5f);
                   drawGift(canvas, this.paint, this.currentPosition, 1f, 0xff, this.oldGift != null);
               }
               break;
           }
           case VISIBLE:{
               drawGift(canvas, this.paint, this.position, 1f, 0xff, false);
               break;
           }
           case FADE_OUT:{
               // Progress 0.5 gives scale 0.5 and alpha (int)(255 - 127.5) = 127; progress 1
               // reaches scale 0 and alpha 0.
               drawGift(canvas, this.paint, this.position, 1f - this.progress, (int) (0xff - 0xff * this.progress), false);
               break;
           }
       }

    }

    public Bitmap getCurrentGift() {
        return currentGift;
    }

    public int getFrom() {
        return from;
    }

    public Bitmap getOldGift() {
        return oldGift;
    }

    public float getProgress() {
        return progress;
    }

    public State getState() {
        return state;
    }

    public void setCurrentGift(Bitmap currentGift) {
        this.currentGift = currentGift;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setOldGift(Bitmap oldGift) {
        this.oldGift = oldGift;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setState(State state) {
        this.state = state;
    }

    public static enum State{
        INVISIBLE,
        VISIBLE,
        FADE_IN,
        FADE_OUT,
    }
}
