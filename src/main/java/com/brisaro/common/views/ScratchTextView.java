/*
 * Draws the view's text as three stacked passes, each centered in the view: a shadow glow, an
 * outline stroke and a vertical gradient fill. It animates their colors between a normal look and
 * a win or lose look. onDraw picks start and end colors from the mode, blends them by progress
 * into the shared current fields, and only then calls the three draw methods that read those
 * fields. setMode and setProgress are the inputs, and each one requests a redraw. TextView's own
 * text rendering never appears, because onDraw does not call the superclass.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Utilities;

public class ScratchTextView extends TextView {
    /**
     * NORMAL, WIN and LOSE are steady looks. The two NORMAL_TO modes blend from the normal look
     * toward the win or lose look as progress changes.
     */
    public enum  ScratchTextViewMode {
        NORMAL,NORMAL_TO_WIN,NORMAL_TO_LOSE,WIN,LOSE
    }
    public static final int NORMAL_COLOR = 0xFF06192A;
    /**
     * Zero alpha, so in the normal look the glow shadow paints nothing visible.
     */
    public static final int NORMAL_GLOW_COLOR = 0x00FFFFFF;
    public static final int WIN_COLOR = 0xFF005600;
    public static final int WIN_GLOW_COLOR = 0xFF06DB14;
    public static final int LOSE_COLOR = 0xFF60002E;
    public static final int LOSE_GLOW_COLOR = 0xFFFA2991;
    /**
     * Each gradient has three stops spread evenly from the view's top to its bottom, because no
     * positions are passed to LinearGradient.
     */
    public static final int[] NORMAL_GRADIENT = {0xFFFBD81E, 0xFFFBD81E, 0xFFFBD81E};
    public static final int[] WIN_GRADIENT = {0xFF06DB14, 0xFF6EFD70, 0xFF06DB14};
    public static final int[] LOSE_GRADIENT = {0xFFFA2991, 0xFFFF8BBF, 0xFFFA2991};
    public RectF rectF = new RectF();
    public ScratchTextViewMode mode;
    /**
     * Refilled in place on every draw and handed to the fill shader. onDraw indexes the gradient
     * constants by this array's length, so they must have at least as many entries.
     */
    public final int currentGradient[] = {0,0,0};
    public int currentGlowColor = 0;
    public int currentStrokeColor = 0;
    public int basicStroke;
    public float progress;
    public Rect rectangleForDrawText = new Rect();
    public Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint paintGlow = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Matrix matrix = new Matrix();
    public float currentGlowRadius;
    public ScratchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CommonApplication.getInstance().getBoldFont());
        paintFill.setTypeface(getTypeface());
        paintStroke.setTypeface(getTypeface());
        paintGlow.setTypeface(getTypeface());
        // Stroke width scales with text size: at 60px text, 60/30*2.6 = 5.2, truncated to 5.
        basicStroke = (int)(getTextSize()/30 * 2.6f);
        // The three paints draw at 90% of the view's text size, for example 54px for 60px text.
        float size = getTextSize()*0.9f;
        paintFill.setTextSize(size);
        paintStroke.setTextSize(size);
        paintGlow.setTextSize(size);
    }

    /**
     * Centers the text's measured box in bounds and fills it with the current gradient, clipped to
     * bounds. save and restore stop the clip and the shift from leaking into the other passes.
     */
    public void drawFillText(final Canvas canvas, final String text, final RectF bounds){
        paintFill.getTextBounds(text, 0, text.length(), rectangleForDrawText);
        float textCenterX = (rectangleForDrawText.left + rectangleForDrawText.right) / 2.0f;
        float textCenterY = (rectangleForDrawText.top + rectangleForDrawText.bottom) / 2.0f;
        float boundsCenterX = (bounds.left + bounds.right) / 2.0f;
        float boundsCenterY = (bounds.top + bounds.bottom) / 2.0f;
        canvas.save();
        Region.Op operation;
        // From API 28, clipRect accepts only INTERSECT or DIFFERENCE for apps targeting that
        // level, so REPLACE is used only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            operation = Region.Op.INTERSECT;
        }
        else {
            operation = Region.Op.REPLACE;
        }
        canvas.clipRect(bounds, operation);
        // Moves the origin so that the center of the text box meets the center of bounds, and text
        // is then drawn with its baseline start at 0,0. For example, bounds 0..200 wide and a text
        // box from -2 to 98 give a shift of 100 - 48 = 52.
        canvas.translate(boundsCenterX - textCenterX, boundsCenterY - textCenterY);

        paintFill.setStyle(Paint.Style.FILL);
        LinearGradient linearGradient = new LinearGradient(0f, 0f, 0, getHeight(), currentGradient, null, Shader.TileMode.CLAMP);
        matrix.reset();
        // Cancels the canvas shift for the shader, so the gradient spans from the view's top to
        // its full height instead of moving with the text.
        matrix.postTranslate(-boundsCenterX+ textCenterX, -boundsCenterY+ textCenterY);
        linearGradient.setLocalMatrix(matrix);
        paintFill.setShader(linearGradient);
        canvas.drawText(text, 0, 0, paintFill);
        canvas.restore();
    }

    /**
     * Draws black glyphs that cast a colored shadow. The later stroke and fill passes cover the
     * black body, which leaves only the halo visible.
     */
    public void drawGlowText(final Canvas canvas, final String text, final RectF bounds){
        paintGlow.getTextBounds(text, 0, text.length(), rectangleForDrawText);
        float textCenterX = (rectangleForDrawText.left + rectangleForDrawText.right) / 2.0f;
        float textCenterY = (rectangleForDrawText.top + rectangleForDrawText.bottom) / 2.0f;
        float boundsCenterX = (bounds.left + bounds.right) / 2.0f;
        float boundsCenterY = (bounds.top + bounds.bottom) / 2.0f;
        canvas.save();
        Region.Op operation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            operation = Region.Op.INTERSECT;
        }
        else {
            operation = Region.Op.REPLACE;
        }
        canvas.clipRect(bounds, operation);
        canvas.translate(boundsCenterX - textCenterX, boundsCenterY - textCenterY);
        // A radius of zero removes the shadow layer, so at progress 0 no glow is drawn.
        paintGlow.setShadowLayer(currentGlowRadius, 0f, 0f, currentGlowColor);
        paintGlow.setStyle(Paint.Style.FILL);
        paintGlow.setColor(Color.BLACK);
        canvas.drawText(text, 0, 0, paintGlow);
        canvas.restore();
    }

    /**
     * Draws only the glyph outlines, in the current stroke color, using the width set in onDraw.
     */
    public void drawStrokeText(final Canvas canvas, final String text, final RectF bounds){
        paintStroke.getTextBounds(text, 0, text.length(), rectangleForDrawText);
        float textCenterX = (rectangleForDrawText.left + rectangleForDrawText.right) / 2.0f;
        float textCenterY = (rectangleForDrawText.top + rectangleForDrawText.bottom) / 2.0f;
        float boundsCenterX = (bounds.left + bounds.right) / 2.0f;
        float boundsCenterY = (bounds.top + bounds.bottom) / 2.0f;
        canvas.save();
        Region.Op operation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            operation = Region.Op.INTERSECT;
        }
        else {
            operation = Region.Op.REPLACE;
        }
        canvas.clipRect(bounds, operation);
        canvas.translate(boundsCenterX - textCenterX, boundsCenterY - textCenterY);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(currentStrokeColor);
        canvas.drawText(text, 0, 0, paintStroke);
        canvas.restore();
    }

    public ScratchTextViewMode getMode() {
        return mode;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The stroke straddles each outline and the fill pass covers its inner half, so doubling
        // the width leaves basicStroke visible outside the glyphs.
        paintStroke.setStrokeWidth(basicStroke*2);
        rectF.set(0,0,getWidth(),getHeight());
        // In layout previews the view draws nothing at all.
        if(isInEditMode())
        {
            return;
        }
        int[] gradientFrom = null;
        int[] gradientTo = null;
        int glowColorFrom = 0;
        int strokeColorFrom = 0;
        int glowColorTo = 0;
        int strokeColorTo = 0;
        // Steady modes use the same value for both ends of each blend, but the glow radius still
        // follows progress.
        switch (mode) {
            case NORMAL:
                gradientFrom = gradientTo = NORMAL_GRADIENT;
                glowColorFrom = glowColorTo = NORMAL_GLOW_COLOR;
                strokeColorFrom = strokeColorTo = NORMAL_COLOR;
                break;
            case NORMAL_TO_WIN:
                gradientFrom = NORMAL_GRADIENT;
                gradientTo = WIN_GRADIENT;
                glowColorFrom = NORMAL_GLOW_COLOR;
                strokeColorFrom = NORMAL_COLOR;
                glowColorTo = WIN_GLOW_COLOR;
                strokeColorTo = WIN_COLOR;
                break;
            case NORMAL_TO_LOSE:
                gradientFrom = NORMAL_GRADIENT;
                gradientTo = LOSE_GRADIENT;
                glowColorFrom = NORMAL_GLOW_COLOR;
                strokeColorFrom = NORMAL_COLOR;
                glowColorTo = LOSE_GLOW_COLOR;
                strokeColorTo = LOSE_COLOR;
                break;
            case WIN:
                gradientFrom = gradientTo = WIN_GRADIENT;
                glowColorFrom = glowColorTo = WIN_GLOW_COLOR;
                strokeColorFrom = strokeColorTo = WIN_COLOR;
                break;
            case LOSE:
                gradientFrom = gradientTo = LOSE_GRADIENT;
                glowColorFrom = glowColorTo = LOSE_GLOW_COLOR;
                strokeColorFrom = strokeColorTo = LOSE_COLOR;
                break;
        }
        // Blend the start colors towards the end colors by the current progress
        for(int i = 0;i<currentGradient.length;i++) {
            currentGradient[i] = Utilities.blendColors(gradientFrom[i],gradientTo[i],progress);
        }
        currentGlowColor = Utilities.blendColors(glowColorFrom,glowColorTo,progress);
        currentStrokeColor = Utilities.blendColors(strokeColorFrom,strokeColorTo,progress);
        // Glow radius grows linearly with progress: for example, 0.5 gives a radius of 5.
        currentGlowRadius = progress*10.0f;
        // The order matters: glow goes first so its black body gets hidden, then the stroke, and
        // the fill goes last, over the stroke's inner half.
        drawGlowText(canvas,getText().toString(),rectF);
        drawStrokeText(canvas,getText().toString(),rectF);
        drawFillText(canvas, getText().toString(), rectF);
    }

    /**
     * Stores the mode and requests a redraw, where the colors are picked again.
     */
    public void setMode(ScratchTextViewMode mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Stores the blend ratio and requests a redraw; the same value also sets the glow radius.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
