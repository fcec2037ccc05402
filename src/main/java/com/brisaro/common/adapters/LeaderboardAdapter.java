/*
 * Supplies leaderboard rows to a list view for one tab of the leaderboards dialog. setData
 * replaces the entries and records the tab, addResponse appends a further page, and both notify
 * the list. getView builds each row and remembers the ListView it draws into, so getListView can
 * hand it out. Row taps reach the listener as the chosen user's id, and release drops both the
 * listener and that list reference.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.LeaderboardsDialog.enumTAB_COMBINATIONS;
import com.brisaro.common.interfaces.IListener_LeaderboardsDialog;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.LeaderboardResponse;
import com.brisaro.common.platform.responses.enumerations.LeaderboardEntry;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.UserName;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a weekly leaderboard: rank, avatar, name and points. An entry without a user is a
 * blank separator row. The current player's row is highlighted; a tap on a row selects its user.
 */
public class LeaderboardAdapter extends BaseAdapter {

	public Context						context;
	public IListener_LeaderboardsDialog	listener;
	public List<LeaderboardEntry>		entries = new ArrayList<LeaderboardEntry>();
	public enumTAB_COMBINATIONS			tab;
	/**
	 * Captured from getView's parent. It is null until the first row is drawn inside a ListView,
	 * and null again after release.
	 */
	public ListView						listView;

	public LeaderboardAdapter(Context context, IListener_LeaderboardsDialog listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setData(LeaderboardResponse response, enumTAB_COMBINATIONS tab) {
		this.tab = tab;
		entries = new ArrayList<LeaderboardEntry>();
		if (response != null && response.entries != null) {
			entries.addAll(response.entries);
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike setData, it keeps the existing entries, and it skips the redraw when the response or
	 * its entry list is null.
	 */
	public void addResponse(LeaderboardResponse response) {
		if (response != null && response.entries != null) {
			entries.addAll(response.entries);
			notifyDataSetChanged();
		}
	}

	/**
	 * The list this adapter last drew rows into.
	 */
	public ListView getListView() {
		return listView;
	}

	public void release() {
		listener = null;
		listView = null;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public LeaderboardEntry getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any other parent type leaves the last recorded ListView in place.
		if (parent instanceof ListView) {
			listView = (ListView) parent;
		}
		final LeaderboardEntry entry = entries.get(position);
		final View row = LayoutInflater.from(context).inflate(R.layout.leaderboards_list_item, parent, false);
		final MyTextView order = (MyTextView) row.findViewById(R.id.leaderboards_order);
		final MyTextView name = (MyTextView) row.findViewById(R.id.leaderboards_name);
		final MyTextView points = (MyTextView) row.findViewById(R.id.leaderboards_points);
		final ImageView avatar = (ImageView) row.findViewById(R.id.leaderboards_avatar);
		// An entry with no user becomes a blank spacer row: empty texts, an avatar that is
		// invisible but still takes its space, and no tap handler. It returns before any lookup on
		// the user.
		if (entry.generalUserLightResponse == null) {
			order.setText("");
			name.setText("");
			points.setText("");
			avatar.setVisibility(View.INVISIBLE);
			return row;
		}
		// The rank comes from the entry, not from the position, so spacer rows do not shift the
		// numbers of the rows after them.
		order.setText(String.valueOf(entry.rank));
		name.setText(UserName.getDisplayName(entry.generalUserLightResponse));
		points.setText(FormatMoney.formatWithCommas(entry.points) + " pts");
		// Highlights the row whose user id matches the signed-in player's id, taken from the
		// application's main response.
		if (entry.generalUserLightResponse.id == CommonApplication.getInstance().getMainResponse().general_uid) {
			row.findViewById(R.id.leaderboards_parent).setBackgroundResource(R.drawable.main_menu_friends_row_alt);
		}
		// The avatar is 40 density-independent pixels converted to device pixels and truncated, so
		// at density 3.0 the image request asks for 120.
		final int size = (int) (context.getResources().getDisplayMetrics().density * 40);
		AsyncDrawableMechanism.loadImage(context, avatar, new GetGeneralUserProfileImageRequest(entry.generalUserLightResponse.id, size), true);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onUserSelected(entry.generalUserLightResponse.id);
				}
			}
		});
		return row;
	}
}
