/*
 * Lays out adapter cells in the grid cells, where index 0 on each axis is a header and adapter
 * indices are one lower. rebuild is called by setAdapter and by the adapter's refresh, and it
 * inflates every cell. onMeasure sizes each cell exactly to the adapter's width and height.
 * onLayout then places the cells, shifting every column except column 0 left by scrollX. All
 * touches go to a GestureDetector, which turns horizontal flings into page callbacks.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A table whose top header row and left header column stay in place while the body columns
 * scroll sideways. The scroll is set through setScrollTo (an animatable "scrollTo" property); a
 * horizontal fling asks the listener for the previous or next page.
 */
public class VipTableFixHeaders extends ViewGroup {

	public interface TableFixHeadersListener {
		void onPreviousPage();

		void onNextPage();
	}

	public VipTableAdapter			adapter;
	public TableFixHeadersListener	listener;
	public int						scrollX;
	public View[][]					cells;
	public GestureDetector			gestureDetector;

	public VipTableFixHeaders(Context context) {
		super(context);
		init(context);
	}

	public VipTableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector follow the rest of the gesture and
				// report a fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A mostly vertical fling, for example vx 300 and vy -900, is ignored.
				if (listener == null || Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				// A swipe to the left has negative x velocity and moves to the next page.
				if (velocityX < 0) {
					listener.onNextPage();
				} else {
					listener.onPreviousPage();
				}
				return true;
			}
		});
	}

	public void setAdapter(VipTableAdapter adapter) {
		this.adapter = adapter;
		// The back link lets the adapter's refresh rebuild this table. adapter must not be null
		// here.
		adapter.table = this;
		rebuild();
	}

	public void setTableFixHeadersListener(TableFixHeadersListener listener) {
		this.listener = listener;
	}

	public void setScrollTo(int x) {
		scrollX = x;
		// Only a relayout is needed, because onLayout applies the offset; no cells are rebuilt.
		requestLayout();
	}

	public void rebuild() {
		removeAllViews();
		cells = null;
		if (adapter == null) {
			return;
		}
		// The +1 adds the header row and column, so 3 body rows and 4 body columns give a 4 by 5
		// grid.
		final int rows = adapter.getRowCount() + 1;
		final int columns = adapter.getColumnCount() + 1;
		cells = new View[rows][columns];
		// Body cells first, header row, then the header column, so the fixed headers draw on top
		// of the scrolled body.
		for (int r = 1; r < rows; r++) {
			for (int c = 1; c < columns; c++) {
				addCell(r, c);
			}
		}
		for (int c = 1; c < columns; c++) {
			addCell(0, c);
		}
		for (int r = 0; r < rows; r++) {
			addCell(r, 0);
		}
	}

	private void addCell(int r, int c) {
		// Grid indices go back to adapter indices, so grid row 0 asks the adapter for header row
		// -1.
		View cell = adapter.getView(r - 1, c - 1, this);
		cells[r][c] = cell;
		addView(cell);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The table takes whatever size the parent offers, whatever the spec mode.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		if (cells == null) {
			return;
		}
		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < cells[r].length; c++) {
				// Index 0 passes -1, so getWidth(-1) and getHeight(-1) give the header column
				// width and header row height.
				cells[r][c].measure(MeasureSpec.makeMeasureSpec(adapter.getWidth(c - 1), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(adapter.getHeight(r - 1), MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (cells == null) {
			return;
		}
		int y = 0;
		for (int row = 0; row < cells.length; row++) {
			final int h = adapter.getHeight(row - 1);
			int x = 0;
			for (int column = 0; column < cells[row].length; column++) {
				final int w = adapter.getWidth(column - 1);
				// Only column 0 stays in place. For example, with column 0 at 100 wide and scrollX
				// at 50, column 1 starts at x 50 and slides under the header column, which is
				// added later and so drawn on top.
				final int left = column == 0 ? x : x - scrollX;
				cells[row][column].layout(left, y, left + w, y + h);
				x += w;
			}
			y += h;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because onDown returns true, the detector claims each down event, so touches are
		// intercepted from the cells at the start of every gesture.
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
