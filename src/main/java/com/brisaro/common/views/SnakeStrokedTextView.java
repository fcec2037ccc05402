/*
 * A TextView that paints its own text twice, an outline stroke and then a fill on top, centred in
 * the view in a fixed font. The outline colour and letter spacing come from XML attributes, the
 * fill colour from the text colour at construction time.
 */
package com.brisaro.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

@SuppressLint("AppCompatCustomView")
public class SnakeStrokedTextView extends TextView {

    public Paint outlinePaint = new Paint();
    public Paint fillPaint = new Paint();
    public RectF textRect = new RectF();
    public Rect textBounds = new Rect();

    public SnakeStrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(CommonApplication.getInstance().getPassionOneFont());
        // Styled attributes are not read in the layout editor preview.
        if (!isInEditMode())
            readAttributes(context, attrs);
        // The outline scales with text size: textSize / 30 * 3, so 60 px text gets a 6 px stroke.
        int borderWidth = (int) ((getTextSize() / 30.0f) * 3);
        outlinePaint.setTypeface(getTypeface());
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(borderWidth);
        outlinePaint.setAntiAlias(true);
        fillPaint.setTypeface(getTypeface());
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getCurrentTextColor());
        fillPaint.setAntiAlias(true);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.SnakeStrokedTextView);
        // The colorOut attribute must hold a string that Color.parseColor accepts.
        outlinePaint.setColor(Color.parseColor(styleAttrs.getString(R.styleable.SnakeStrokedTextView_colorOut)));
        setLetterSpacing(styleAttrs.getFloat(R.styleable.SnakeStrokedTextView_letterSpacing, 0));
        styleAttrs.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the two passes below draw text; the outline goes
        // first so the fill covers its inner half.
        float textSize = getTextSize();
        outlinePaint.setTextSize(textSize);
        fillPaint.setTextSize(textSize);
        textRect.left = 0;
        textRect.top = 0;
        textRect.right = getWidth();
        textRect.bottom = getHeight();
        try {
            drawCenteredText(canvas, getText().toString(), textRect, outlinePaint);
            drawCenteredText(canvas, getText().toString(), textRect, fillPaint);
        } catch (Exception e) {
        }
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        // The paints are still null while TextView's constructor runs, before this class's field
        // initializers; the check skips those calls, and below API 21 letter spacing is not
        // applied.
        if (Build.VERSION.SDK_INT >= 21 && outlinePaint != null) {
            super.setLetterSpacing(letterSpacing);
            outlinePaint.setLetterSpacing(letterSpacing);
            fillPaint.setLetterSpacing(letterSpacing);
        }
    }

    /**
     * Centres the text's measured bounds on rect's centre: bounds from left 2 to 102 and top -40
     * to 10 give a shift of (52, -15), so in a 200 by 100 rect the baseline origin lands at (48,
     * 65).
     */
    public void drawCenteredText(Canvas c, String text, RectF rect, Paint p) {
        p.getTextBounds(text, 0, text.length(), textBounds);
        float xShift = (textBounds.right + textBounds.left) / 2f;
        float yShift = (textBounds.bottom + textBounds.top) / 2f;
        float clipXShift = (rect.right + rect.left) / 2f;
        float clipYShift = (rect.bottom + rect.top) / 2f;
        c.save();
        // From API 28 clipRect accepts only intersecting or difference ops, so INTERSECT is used
        // there and REPLACE on older versions.
        c.clipRect(rect, Build.VERSION.SDK_INT >= 28 ? Region.Op.INTERSECT : Region.Op.REPLACE);
        c.translate(clipXShift - xShift, clipYShift - yShift);
        c.drawText(text, 0, 0, p);
        c.restore();
    }
}
