/*
 * Backs a list of fixed quick-message strings, drawing each one as a centred text row. The
 * constructor reads the string-array resource once and caches its length in count. getCount,
 * getItem and getItemId all work against that one array, and the row position doubles as the item
 * id.
 */
package com.brisaro.roulette.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.views.MyTextView;
import com.brisaro.tango.roulette.R;

public class QuickMessagesAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public String[] messages;
	/**
	 * Set once from the array length, so the row count cannot change after construction.
	 */
	public final int count;

	public QuickMessagesAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		messages = context.getResources().getStringArray(R.array.quick_messages);
		count = messages.length;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public String getItem(int position) {
		return messages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is none to recycle. The background, text, font and
		// gravity are applied on every call, so a reused row shows its new message.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.quick_message_text_view_layout, parent, false);
		}
		MyTextView msgTextView = (MyTextView) convertView.findViewById(R.id.quickMessageTextViewId);
		msgTextView.setBackgroundResource(R.drawable.quick_message_left_right_shape_selector);
		msgTextView.setText(getItem(position));
		msgTextView.setTypeface(CommonApplication.getInstance().getRegularFont());
		msgTextView.setGravity(Gravity.CENTER);
		return convertView;
	}

}
