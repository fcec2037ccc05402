/*
 * Lists a player's past leaderboard finishes using the shared leaderboard row layout. The avatar
 * slot holds a trophy and the name slot holds the date. The list is filled through setItems or
 * addItems, and a tap on a row passes that row's entry to the listener.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.RegularLeaderboardEntry;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Trophies won in past leaderboards: the place, a gold, silver or bronze trophy for the first
 * three, the date and the points. A tap on a row goes to the listener.
 */
public class LeaderboardTrophiesAdapter extends BaseAdapter {

	/**
	 * Callback for taps on a trophy row; it receives the entry the row was built from.
	 */
	public interface IListener_BaseAdapter_LeaderboardTrophies {
		void onTrophyClicked(RegularLeaderboardEntry leaderboardEntry);
	}

	public Context										context;
	public IListener_BaseAdapter_LeaderboardTrophies	listener;
	public List<RegularLeaderboardEntry>				items = new ArrayList<RegularLeaderboardEntry>();

	public LeaderboardTrophiesAdapter(Context context, IListener_BaseAdapter_LeaderboardTrophies listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Replaces the list rather than clearing it, then appends through addItems; a null argument
	 * leaves the list empty but still redraws.
	 */
	public void setItems(List<RegularLeaderboardEntry> items) {
		this.items = new ArrayList<RegularLeaderboardEntry>();
		addItems(items);
	}

	public void addItems(List<RegularLeaderboardEntry> items) {
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public RegularLeaderboardEntry getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RegularLeaderboardEntry item = items.get(position);
		final View row = LayoutInflater.from(context).inflate(R.layout.leaderboards_list_item, parent, false);
		((MyTextView) row.findViewById(R.id.leaderboards_order)).setText(String.valueOf(item.rank));
		((MyTextView) row.findViewById(R.id.leaderboards_name)).setText(Utilities.formatDate(item.timestamp));
		((MyTextView) row.findViewById(R.id.leaderboards_points)).setText(FormatMoney.formatWithCommas(item.points) + " pts");
		// The avatar view is reused as the trophy icon.
		final ImageView trophy = (ImageView) row.findViewById(R.id.leaderboards_avatar);
		// Only ranks 1, 2 and 3 get a trophy image. Any other rank, such as 4 or 0, hides the view
		// with INVISIBLE, which keeps its space so the columns stay aligned.
		switch (item.rank) {
			case 1:
				trophy.setImageResource(R.drawable.user_profile_statistics_gold_trophy);
				break;
			case 2:
				trophy.setImageResource(R.drawable.user_profile_statistics_silver_trophy);
				break;
			case 3:
				trophy.setImageResource(R.drawable.user_profile_statistics_bronze_trophy);
				break;
			default:
				trophy.setVisibility(View.INVISIBLE);
				break;
		}
		// The handler captures this row's entry, so the listener gets that entry even if items is
		// replaced later.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTrophyClicked(item);
				}
			}
		});
		return row;
	}
}
