/*
 * Custom view drawing a horizontal gain/loss bar for a range of values, where 1 sits at a fixed
 * origin a quarter of the way along. Values from 0 to 1 map linearly left of the origin, and
 * values above 1 map on a logarithmic scale to its right. onDraw paints the part of the range
 * below 1 red and the part above 1 green, then the white origin marker and a grey border.
 */
package com.brisaro.roulette.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.brisaro.common.CommonApplication;

public class DrawGainBarView extends View {
    
    public int barHeight, barWidth;
    
    public float startValue, endValue;

    public float logBase;

    public float originX;
    
    public Paint fillPaint, strokePaint;
    
    public DrawGainBarView(Context context, float startValue, float endValue, int barWidth, int barHeight, float logBase) {
        super(context);
        this.startValue = startValue;
        this.endValue = endValue;
        this.barWidth = barWidth;
        this.barHeight = barHeight;
        this.logBase = logBase;
        // An empty range would draw zero-width bars, so the end is nudged up by a small
        // density-scaled amount.
        if(startValue == endValue) {
            this.endValue += CommonApplication.getInstance().getDisplayMetrics2().density * 0.025f;
        }
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Integer division: a 401 px bar puts the origin at 100.
        originX = barWidth/4;
    }
    
    /**
     * For barWidth 400 (origin 100) and logBase 10: 0.5 maps to 50, 1 maps to 100, and 10 gives
     * log 1 and maps to 100 + 300 = 400, so logBase is the value that reaches the right edge.
     */
    public final float mapValueToX(float value, float originX){
        // linear scale from 0 up to 1.0
        if(value >= 0 && value < 1){
            return (float) Math.floor(originX * value);
        }

        // logarithmic scale from 1.0 onwards
        float valueOnLogScale = logWithBase(value, logBase);

        return (float) (originX + Math.floor(valueOnLogScale * (barWidth - originX)));
    }
    
    public final float logWithBase(float value, float base){
        return (float) (Math.log10(value) / Math.log10(base));
    }

    @Override
    public void onDraw(Canvas canvas){
        canvas.drawColor(Color.BLACK);
        float leftX, rightX;
        
        // Paint the loss bar
        fillPaint.setColor(Color.RED);
        
        // Each bar is clipped to its side of the origin: with start 0.5 and end 2, red runs from
        // 50 to the origin and green from the origin to the mapped end.
        leftX = startValue < 1 ? mapValueToX(startValue, originX) : originX;
        rightX = endValue <= 1 ? mapValueToX(endValue, originX) : originX;
               
        canvas.drawRect(leftX, 2, rightX, barHeight - 2, fillPaint);
        
        // Paint the win bar
        fillPaint.setColor(Color.rgb(20, 140, 0));

        
        leftX = startValue >= 1 ? mapValueToX(startValue, originX) : originX;
        rightX = endValue > 1 ? mapValueToX(endValue, originX) : originX;
        
        canvas.drawRect(leftX, 2, rightX, barHeight - 2, fillPaint);
        
        // Paint the origin
        fillPaint.setColor(Color.WHITE);
        canvas.drawRect(new RectF(originX - 1, 2, originX + 1, barHeight - 2), fillPaint);
        
        // Paint the stroke
        strokePaint.setColor(Color.rgb(88, 88, 88));
        canvas.drawRoundRect(new RectF(new Rect(1, 1, barWidth - 1, barHeight - 1)), 4, 4, strokePaint);
    }
}
