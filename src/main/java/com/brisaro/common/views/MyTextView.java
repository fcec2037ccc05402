/*
 * Gives the text view one of the application's shared typefaces. The one-argument constructor
 * always uses the bold font. The XML constructors read the type attribute through applyTypeface.
 * In edit mode all of this is skipped, so no font is fetched from CommonApplication there and the
 * view keeps its default typeface.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

/**
 * A TextView whose XML attribute type selects the typeface, as in MyButton. Bold is the default.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
		if (!isInEditMode()) {
			this.setTypeface(CommonApplication.getInstance().getBoldFont());
		}
	}

	public MyTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			applyTypeface(context, attrs);
		}
	}

	public MyTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			applyTypeface(context, attrs);
		}
	}

	/**
	 * 0 is regular, 2 to 6 are the named fonts, and 1, a missing value or anything else is bold.
	 */
	public final void applyTypeface(final Context context, final AttributeSet attrs) {
		// Reads only the attributes declared for MyTextView from this view's XML.
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
		// For example, a view with type 7, or with no type at all, falls through to the default
		// branch.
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
			default:
				this.setTypeface(CommonApplication.getInstance().getBoldFont());
				break;
		}
		// Returns the TypedArray for reuse, so it must come after the last read from a.
		a.recycle();
	}
}
