/*
 * Feeds a list view with player profile rows built from the shared leaderboard row layout. Callers
 * fill it with setItems or addItems, and each of them notifies the list to redraw. getView then
 * builds one row per position and sends taps and long taps to the listener until release clears
 * it.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.GeneralUserListAdapterListener;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.UserName;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of players. As a LEADERBOARD list each row shows the place, the avatar and the name; a
 * tap or a long tap on a row goes to the listener.
 */
public class GeneralUserListAdapter extends BaseAdapter {

	public enum Type {
		LEADERBOARD
	}

	public Context								context;
	public GeneralUserListAdapterListener		listener;
	/**
	 * LEADERBOARD is the enum's only value, and getView numbers the rows only while this field
	 * holds it.
	 */
	public Type									listType = Type.LEADERBOARD;
	public List<GeneralUserProfileResponse>		items = new ArrayList<GeneralUserProfileResponse>();

	public GeneralUserListAdapter(Context context, GeneralUserListAdapterListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Starts a new list rather than clearing the old one, then appends through addItems. The
	 * caller's list is copied, not kept, and a null argument leaves the adapter empty but still
	 * triggers a redraw.
	 */
	public void setItems(List<GeneralUserProfileResponse> items) {
		this.items = new ArrayList<GeneralUserProfileResponse>();
		addItems(items);
	}

	public void addItems(List<GeneralUserProfileResponse> items) {
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * After this call, taps on rows already drawn reach no one, because both handlers check the
	 * listener for null.
	 */
	public void release() {
		listener = null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public GeneralUserProfileResponse getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GeneralUserProfileResponse item = items.get(position);
		// Each call inflates a fresh row and ignores convertView, so no state carries over from
		// another position.
		final View row = LayoutInflater.from(context).inflate(R.layout.leaderboards_list_item, parent, false);
		((MyTextView) row.findViewById(R.id.leaderboards_order)).setText(listType == Type.LEADERBOARD ? String.valueOf(position + 1) : "");
		((MyTextView) row.findViewById(R.id.leaderboards_name)).setText(UserName.getDisplayName(item.generalUserLightResponse));
		((MyTextView) row.findViewById(R.id.leaderboards_points)).setText("");
		// The avatar is 40 density-independent pixels converted to device pixels and truncated:
		// density 1.5 gives 60, and density 2.625 gives 105.
		final int size = (int) (context.getResources().getDisplayMetrics().density * 40);
		AsyncDrawableMechanism.loadImage(context, (ImageView) row.findViewById(R.id.leaderboards_avatar),
				new GetGeneralUserProfileImageRequest(item.generalUserLightResponse.id, size), true);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onUserClicked(item);
				}
			}
		});
		// Returning true consumes the long press, so the tap handler does not also fire for it.
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onItemLongClick(item);
				}
				return true;
			}
		});
		return row;
	}
}
