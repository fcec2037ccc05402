package com.brisaro.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cells of a VipTableFixHeaders. Row -1 is the top header row and column -1 the left header
 * column. A cell is made from getLayoutResource; its first TextView gets getCellText and its
 * first ImageView getImageResource (-1 for none). The cells of the selected column are selected.
 */
public abstract class VipTableAdapter {

	public Context				context;
	public int					selectedItem = -1;
	public VipTableFixHeaders	table;

	public VipTableAdapter(Context context) {
		this.context = context;
	}

	public abstract int getRowCount();

	public abstract int getColumnCount();

	public abstract int getWidth(int column);

	public abstract int getHeight(int row);

	public abstract String getCellText(int row, int column);

	public abstract int getImageResource(int row, int column);

	public abstract int getItemViewType(int row, int column);

	public abstract int getViewTypeCount();

	public abstract int getLayoutResource(int row, int column);

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}

	/**
	 * Makes the table build its cells again from the adapter.
	 */
	public void refresh() {
		if (table != null) {
			table.rebuild();
		}
	}

	public View getView(int row, int column, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(getLayoutResource(row, column), parent, false);
		TextView text = findFirst(view, TextView.class);
		if (text != null) {
			text.setText(getCellText(row, column));
		}
		ImageView image = findFirst(view, ImageView.class);
		if (image != null) {
			int res = getImageResource(row, column);
			if (res != -1) {
				image.setImageResource(res);
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.GONE);
			}
		}
		view.setSelected(column >= 0 && column == selectedItem);
		return view;
	}

	private static <T extends View> T findFirst(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = findFirst(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
