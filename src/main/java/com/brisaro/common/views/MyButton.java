/*
 * A Button subclass that sets its typeface from fonts held by CommonApplication. Buttons inflated
 * from XML read an integer type attribute to choose the font, and the context-only constructor
 * applies bold directly. Every constructor skips the font step when isInEditMode is true, so
 * layout previews never reach CommonApplication.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

/**
 * Use it to select typefaces in XML properties. Bold is the default.
 */
public class MyButton extends Button {
    public MyButton(Context context) {
        super(context);
        if (!isInEditMode()) {
            this.setTypeface(CommonApplication.getInstance().getBoldFont());
        }
    }

    public MyButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            applyTypeface(context, attrs);
        }
    }

    public MyButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            applyTypeface(context, attrs);
        }
    }

    /**
     * Maps the type value to a font: 0 is regular, 2 to 6 are the named fonts, and 1, a missing
     * attribute or any other value falls through to bold. For example, type 3 gives PassionOne.
     * The TypedArray is recycled after the lookup.
     */
    public final void applyTypeface(final Context context, final AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyButton);
        final int type = a.getInt(R.styleable.MyTextView_type, 1);
        switch (type) {
            case 0:
                this.setTypeface(CommonApplication.getInstance().getRegularFont());
                break;
            case 2:
                this.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
                break;
            case 3:
                this.setTypeface(CommonApplication.getInstance().getPassionOneFont());
                break;
            case 4:
                this.setTypeface(CommonApplication.getInstance().getJosefinRegularFont());
                break;
            case 5:
                this.setTypeface(CommonApplication.getInstance().getJosefinSemiBoldFont());
                break;
            case 6:
                this.setTypeface(CommonApplication.getInstance().getRobotoSlabBoldFont());
                break;
            default:            // bold
                this.setTypeface(CommonApplication.getInstance().getBoldFont());
                break;
        }

        a.recycle();
    }

    /**
     * Passes null attrs, so no XML value is read and the default of 1 selects bold.
     */
    public MyButton(final Context context, final int defStyle){
        super(context, null, defStyle);
        if (!isInEditMode()) {
            applyTypeface(context, null);
        }
    }
}
