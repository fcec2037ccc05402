/*
 * Renders strategy entries as list rows showing a name, a gain range, a risk bar, an unlock level
 * and a locked or unlocked state, and reports taps to a StrategyAdapterListener. Data arrives
 * through setStrategies; until then the adapter reports no rows. getView inflates a row once and
 * caches its child views in a ViewHolder kept as the row's tag. On every bind it resets
 * visibility, refills the values and attaches fresh click handlers. Unlocked strategies report
 * taps through onStrategyClicked, and locked ones show a price and report buy taps through
 * onUnlockRequested.
 */
package com.brisaro.roulette.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.responses.StrategyResponse;
import com.brisaro.roulette.views.DrawGainBarView;
import com.brisaro.tango.roulette.R;

import java.util.List;

public class StrategiesAdapter extends BaseAdapter {

	/**
	 * Keeps one row's child views so findViewById runs only when the row is first inflated. Access
	 * goes through static getters and setters that take the holder, and each setter returns the
	 * view it stored; seekBar is assigned directly instead.
	 */
	public static class ViewHolder {

		public static MyTextView getDiamondsPriceText(ViewHolder holder) {
			return holder.diamondsPriceText;
		}

		public static LinearLayout getPlayButton(ViewHolder holder) {
			return holder.playButton;
		}

		public static RelativeLayout getBetNotHighEnoughLayout(ViewHolder holder) {
			return holder.betNotHighEnoughLayout;
		}

		public static RelativeLayout getBetAmountLayout(ViewHolder holder) {
			return holder.betAmountLayout;
		}

		public static RelativeLayout getLockerLayout(ViewHolder holder) {
			return holder.lockerLayout;
		}

		public static MyTextView getLevelUnlocksText(ViewHolder holder) {
			return holder.levelUnlocksText;
		}

		public static FrameLayout getWinSpreadLayout(ViewHolder holder) {
			return holder.winSpreadLayout;
		}

	    public static ImageView getLockerImage(ViewHolder holder) {
	        return holder.lockerImage;
	    }

		public static ImageView getBoughtImage(ViewHolder holder) {
			return holder.boughtImage;
		}

		public static MyTextView getNameText(ViewHolder holder) {
			return holder.nameText;
		}

		public static MyTextView getGainText(ViewHolder holder) {
			return holder.gainText;
		}

		public static MyTextView getRiskText(ViewHolder holder) {
			return holder.riskText;
		}

		public static ProgressBar getRiskBar(ViewHolder holder) {
			return holder.riskBar;
		}

		public static Button getInfoButton(ViewHolder holder) {
			return holder.infoButton;
		}

	    public SeekBar seekBar;
	    public MyTextView nameText;
	    public MyTextView gainText;
	    public MyTextView riskText;
	    public MyTextView levelUnlocksText;
	    public MyTextView betAmountText;
	    public MyTextView seekText;
	    public MyTextView diamondsPriceText;

	    public ImageView boughtImage;
	    public ImageView lockerImage;

	    public RelativeLayout betNotHighEnoughLayout;
	    public RelativeLayout betAmountLayout;
	    public RelativeLayout lockerLayout;

	    public LinearLayout listItemLayout;
	    public LinearLayout playButton;

	    public FrameLayout winSpreadLayout;
	    public FrameLayout buyButton;

	    public ProgressBar riskBar;

	    public Button infoButton;

		public static LinearLayout getListItemLayout(ViewHolder holder) {
			return holder.listItemLayout;
		}

		public static FrameLayout getBuyButton(ViewHolder holder) {
			return holder.buyButton;
		}

		public static LinearLayout setListItemLayout(ViewHolder holder, LinearLayout listItemLayout) {
			holder.listItemLayout = listItemLayout;
			return listItemLayout;
		}

		public static MyTextView setDiamondsPriceText(ViewHolder holder, MyTextView diamondsPriceText) {
			holder.diamondsPriceText = diamondsPriceText;
			return diamondsPriceText;
		}

		public static MyTextView setSeekText(ViewHolder holder, MyTextView seekText) {
			holder.seekText = seekText;
			return seekText;
		}

		public static MyTextView setBetAmountText(ViewHolder holder, MyTextView betAmountText) {
			holder.betAmountText = betAmountText;
			return betAmountText;
		}

		public static MyTextView setNameText(ViewHolder holder, MyTextView nameText) {
			holder.nameText = nameText;
			return nameText;
		}

		public static MyTextView setGainText(ViewHolder holder, MyTextView gainText) {
			holder.gainText = gainText;
			return gainText;
		}

		public static MyTextView setRiskText(ViewHolder holder, MyTextView riskText) {
			holder.riskText = riskText;
			return riskText;
		}

		public static MyTextView setLevelUnlocksText(ViewHolder holder, MyTextView levelUnlocksText) {
			holder.levelUnlocksText = levelUnlocksText;
			return levelUnlocksText;
		}

		public static LinearLayout setPlayButton(ViewHolder holder, LinearLayout playButton) {
			holder.playButton = playButton;
			return playButton;
		}

		public static RelativeLayout setLockerLayout(ViewHolder holder, RelativeLayout lockerLayout) {
			holder.lockerLayout = lockerLayout;
			return lockerLayout;
		}

		public static Button setInfoButton(ViewHolder holder, Button infoButton) {
			holder.infoButton = infoButton;
			return infoButton;
		}

		public static RelativeLayout setBetAmountLayout(ViewHolder holder, RelativeLayout betAmountLayout) {
			holder.betAmountLayout = betAmountLayout;
			return betAmountLayout;
		}

		public static RelativeLayout setBetNotHighEnoughLayout(ViewHolder holder, RelativeLayout betNotHighEnoughLayout) {
			holder.betNotHighEnoughLayout = betNotHighEnoughLayout;
			return betNotHighEnoughLayout;
		}

		public static FrameLayout setBuyButton(ViewHolder holder, FrameLayout buyButton) {
			holder.buyButton = buyButton;
			return buyButton;
		}

		public static FrameLayout setWinSpreadLayout(ViewHolder holder, FrameLayout winSpreadLayout) {
			holder.winSpreadLayout = winSpreadLayout;
			return winSpreadLayout;
		}

		public static ImageView setBoughtImage(ViewHolder holder, ImageView boughtImage) {
			holder.boughtImage = boughtImage;
			return boughtImage;
		}

		public static ImageView setLockerImage(ViewHolder holder, ImageView lockerImage) {
			holder.lockerImage = lockerImage;
			return lockerImage;
		}


		public static ProgressBar setRiskBar(ViewHolder holder, ProgressBar riskBar) {
			holder.riskBar = riskBar;
			return riskBar;
		}
	}

	/**
	 * Null until setStrategies is called. The adapter keeps the caller's list itself, so later
	 * changes to that list show up on the next redraw.
	 */
	public List<StrategyResponse> strategies;

	public StrategyAdapterListener listener;

	public LayoutInflater inflater;

	public Context context;

	public StrategiesAdapter(Context context, StrategyAdapterListener listener) {
		this.context = context;
		this.listener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws nothing before data arrives.
		return (strategies == null) ? 0 : strategies.size();
	}

	@Override
	public StrategyResponse getItem(int position) {
		// Performs no null or range check. It relies on the list asking only for positions below
		// getCount, which is 0 while strategies is null.
		return strategies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// The view lookups below run only for a freshly inflated row. A recycled row gets its
		// holder back from the tag instead.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stratedy_list_item, parent, false);

			holder = new ViewHolder();
			ViewHolder.setListItemLayout(holder, (LinearLayout)convertView.findViewById(R.id.lvStrategyListItem));
			ViewHolder.setInfoButton(holder, (Button)convertView.findViewById(R.id.infoButton));
			ViewHolder.setWinSpreadLayout(holder, (FrameLayout)convertView.findViewById(R.id.winspreadlayout));
			ViewHolder.setBuyButton(holder, (FrameLayout)convertView.findViewById(R.id.buyButton));

			ViewHolder.setLockerImage(holder, (ImageView)convertView.findViewById(R.id.imLocker));
			ViewHolder.setBoughtImage(holder, (ImageView)convertView.findViewById(R.id.boughtImg));

			ViewHolder.setNameText(holder, (MyTextView)convertView.findViewById(R.id.msg_inbox_name));
			ViewHolder.setGainText(holder, (MyTextView)convertView.findViewById(R.id.gain));
			ViewHolder.setRiskText(holder, (MyTextView)convertView.findViewById(R.id.risk));
			ViewHolder.setRiskBar(holder, (ProgressBar)convertView.findViewById(R.id.riskBar));
			ViewHolder.setLevelUnlocksText(holder, (MyTextView)convertView.findViewById(R.id.level_unlocks));
			ViewHolder.setDiamondsPriceText(holder, (MyTextView)convertView.findViewById(R.id.diamondsPrice));

			ViewHolder.setPlayButton(holder, (LinearLayout)convertView.findViewById(R.id.playButton));

			ViewHolder.setSeekText(holder, (MyTextView)convertView.findViewById(R.id.seekText));
			holder.seekBar = (SeekBar)convertView.findViewById(R.id.seekBar);

			ViewHolder.setBetNotHighEnoughLayout(holder, (RelativeLayout)convertView.findViewById(R.id.rlBetNotHighEnough));
			ViewHolder.setBetAmountLayout(holder, (RelativeLayout)convertView.findViewById(R.id.rlBetAmount));
			ViewHolder.setLockerLayout(holder, (RelativeLayout)convertView.findViewById(R.id.rlLocker));

			ViewHolder.setBetAmountText(holder, (MyTextView)convertView.findViewById(R.id.txtBetAmount));

			// Storing the holder as the tag is what lets the else branch recover it when this row
			// is reused.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		final StrategyResponse strategy = getItem(position);

		//Reset visibility of the item parts
		ViewHolder.getPlayButton(holder).setVisibility(View.GONE);
		// The bought image, bet amount and bet-not-high-enough panels are hidden and the locker
		// panel is forced visible on each bind, so a recycled row starts from the same state. Only
		// the bought image is shown again below, for unlocked strategies.
		ViewHolder.getBoughtImage(holder).setVisibility(View.GONE);
		ViewHolder.getBetAmountLayout(holder).setVisibility(View.GONE);
		ViewHolder.getLockerLayout(holder).setVisibility(View.VISIBLE);
		ViewHolder.getBetNotHighEnoughLayout(holder).setVisibility(View.GONE);

		//Set Strategy Name
		ViewHolder.getNameText(holder).setText(String.valueOf(strategy.name));

		//Set Win Spread Interval
		String minWinStr = String.format("%.02f", strategy.min_gain)+"x";
		// %.02f gives two decimals in the default locale, so a min_gain of 1.5 becomes "1.50x".
		String maxWinStr = String.format("%.02f", strategy.max_gain)+"x";

		// Equal bounds show a single value: gains of 2 and 2 give "2.00x", while 1.5 and 3 give
		// "1.50x - 3.00x". The test compares the raw values, not the formatted strings.
		String winSpreadInterval =
				(strategy.min_gain!=strategy.max_gain) ?
						minWinStr + " - " + maxWinStr : minWinStr;

		ViewHolder.getGainText(holder).setText(winSpreadInterval);

		//Set Risk
		int intRisk=(int)(strategy.risk*100);
		// Risk is scaled by 100 and the int cast truncates it, so a risk of 0.257 becomes 25 and
		// shows as "25%".
		ViewHolder.getRiskText(holder).setText(String.valueOf(intRisk+"%"));

		// With the maximum at 100, the bar's progress equals the percentage shown in the text.
		ViewHolder.getRiskBar(holder).setMax(100);
		ViewHolder.getRiskBar(holder).setProgress(intRisk);
		ViewHolder.getRiskBar(holder).invalidate();

		//Set Required level
		ViewHolder.getLevelUnlocksText(holder).setText(String.valueOf(strategy.level_unlocks));

		//Draw Win Spread
		// A recycled row drops the previous strategy's bar first.
		ViewHolder.getWinSpreadLayout(holder).removeAllViews();
		// The gain bar is built from the strategy's min and max gain, sized from the frame's
		// layout-param width and height, and given 8.3f as a further argument.
		ViewHolder.getWinSpreadLayout(holder).addView(new DrawGainBarView(context,
				strategy.min_gain, strategy.max_gain,
				ViewHolder.getWinSpreadLayout(holder).getLayoutParams().width, ViewHolder.getWinSpreadLayout(holder).getLayoutParams().height, 8.3f));
		ViewHolder.getWinSpreadLayout(holder).invalidate();

		// Only a locked value of 0 takes the unlocked branch; any other value is treated as
		// locked.
		if(strategy.locked==0){//0 unlocked
			ViewHolder.getInfoButton(holder).setEnabled(true);
			ViewHolder.getBuyButton(holder).setVisibility(View.GONE);
			ViewHolder.getBoughtImage(holder).setVisibility(View.VISIBLE);
			// The locker icon is set by raw resource id, with a different id in each branch.
			ViewHolder.getLockerImage(holder).setImageResource(2131166085);
			// The listeners are created again on every bind so they capture this row's strategy
			// and holder rather than those of an earlier strategy.
			ViewHolder.getInfoButton(holder).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A row recycled from an unlocked strategy into a locked one keeps this
					// listener. The locked branch disables the button, so this check stops the old
					// listener from firing.
					if (ViewHolder.getInfoButton(holder).isEnabled()) {
						// The strategy id is cast to int and passed as the strategy type, along
						// with the tapped button and its parent view.
						listener.onStrategyClicked(strategy.name, strategy.description, (int) strategy.id, view, (View) view.getParent());
					}
				}
			});

			ViewHolder.getListItemLayout(holder).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Uses the same enabled test as the info button, so a stale row listener stays
					// silent once the row shows a locked strategy.
					if (ViewHolder.getInfoButton(holder).isEnabled()) {
						// A tap on the row passes the info button and its parent, so the listener
						// receives the same views as for a direct tap on the button.
						listener.onStrategyClicked(strategy.name, strategy.description, (int) strategy.id, ViewHolder.getInfoButton(holder), (View)ViewHolder.getInfoButton(holder).getParent());
					}
				}
			});
		} else {
			// Disabling the info button is what silences any info-button or row listener left over
			// from an unlocked bind of this recycled row.
			ViewHolder.getInfoButton(holder).setEnabled(false);
			ViewHolder.getLockerImage(holder).setImageResource(2131166084);
			// The price text is set only in this branch, and the buy button showing it is hidden
			// for unlocked rows.
			ViewHolder.getDiamondsPriceText(holder).setText(String.valueOf(strategy.price));
			ViewHolder.getBuyButton(holder).setVisibility(View.VISIBLE);
			ViewHolder.getBoughtImage(holder).setVisibility(View.GONE);
			// The buy listener is attached only here. On unlocked rows the buy button is hidden,
			// so a listener left over from a locked bind cannot be reached.
			ViewHolder.getBuyButton(holder).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onUnlockRequested(strategy.id, strategy.price);
				}
			});
		}
		return convertView;
	}

	/**
	 * Replacing the list reference and calling notifyDataSetChanged makes the list view query
	 * getCount again and rebind its visible rows.
	 */
	public void setStrategies(List<StrategyResponse> strategies) {
		this.strategies = strategies;
		notifyDataSetChanged();
	}

	/**
	 * Implemented by the screen that hosts the list. Both callbacks run on the view click handlers
	 * created in getView.
	 */
	public static interface StrategyAdapterListener {
		void onUnlockRequested(long id, int price);
		void onStrategyClicked(String strategyName, String strategyDescription, int strategyType,
							   View starButton, View strategiesLvListItem);
	}

}
