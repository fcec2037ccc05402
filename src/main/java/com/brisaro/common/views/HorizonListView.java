/*
 * An AdapterView that makes a child for every adapter item each time the data changes, with no
 * view reuse. It measures each child at its own width and the list's height and lays the children
 * side by side, shifted left by scrollOffset. A GestureDetector gets the touches: drag distances
 * move scrollOffset within 0 to contentWidth minus the width, and a tap hit-tests the children to
 * call performItemClick. contentWidth is set only by onLayout, so before the first layout any
 * scroll clamps to 0.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out from left to right. Every item is made once per data change; a horizontal drag
 * or fling scrolls, a tap on an item calls the OnItemClickListener.
 */
public class HorizonListView extends AdapterView<ListAdapter> {

	public ListAdapter		adapter;
	/**
	 * Pixels the content is shifted left; 0 shows the first item at the left edge.
	 */
	public int				scrollOffset;
	/**
	 * Sum of the children's measured widths at the last layout.
	 */
	public int				contentWidth;
	public GestureDetector	gestureDetector;

	/**
	 * Any change or invalidation rebuilds every child; scrollOffset is kept.
	 */
	public final DataSetObserver	observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizonListView(Context context) {
		super(context);
		init(context);
	}

	public HorizonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down is what lets the detector report the scroll and tap that
				// follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging left gives a
				// positive value, a larger offset and later items.
				scrollByOffset((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// A child's index equals its adapter position because rebuild adds one child per
				// item, in order.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves from the old adapter to the new one, and scrolling restarts at the
		// first item.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollOffset = 0;
		rebuild();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	public void rebuild() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// convertView is always null, so each rebuild inflates or creates every item anew.
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// Items without their own params take their natural width and the list's full
					// height.
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// Adding in layout avoids one layout request per child; the single requestLayout
				// below covers them all.
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed width is kept; otherwise the width is unbounded so the child takes its
			// natural width. A fixed height is kept; otherwise the height is forced to the list's
			// height.
			int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int h = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			child.measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Example: widths 100 and 150 with offset 40 put child 0 at -40 to 60 and child 1 at
			// 60 to 210, giving a contentWidth of 250.
			child.layout(x - scrollOffset, 0, x - scrollOffset + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		contentWidth = x;
	}

	public void scrollByOffset(int dx) {
		int max = Math.max(0, contentWidth - getWidth());
		// Example: contentWidth 250 and width 200 give max 50; offset 40 plus dx 30 clamps to 50,
		// so delta is -10 and every child moves 10 pixels left.
		int newOffset = Math.max(0, Math.min(max, scrollOffset + dx));
		if (newOffset != scrollOffset) {
			int delta = scrollOffset - newOffset;
			scrollOffset = newOffset;
			for (int i = 0; i < getChildCount(); i++) {
				// Children are shifted in place rather than laid out again; the next onLayout puts
				// them at the same spots from scrollOffset.
				getChildAt(i).offsetLeftAndRight(delta);
			}
			invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because onDown returns true, the detector claims every gesture at its first down.
		// Children therefore get no touches, and item taps arrive only through onSingleTapUp.
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
