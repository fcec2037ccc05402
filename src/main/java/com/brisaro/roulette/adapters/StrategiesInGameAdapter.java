/*
 * Fills each row of a strategy list with one strategy's name, gain range, risk and unlock level,
 * then switches the row between a playable state and a locked buy state. The owner supplies data
 * through setStrategies, setBalance and setLimits; setLimits should come before rows are drawn,
 * because with a zero chip value the division in computeAffordableBet throws and every unlocked
 * row shows as not affordable. For an unlocked strategy the row shows the largest stake that the
 * balance and budget allow, and the play button hands a per-unit stake to the listener. Every tap
 * goes out through StrategyInGameAdapterListener, and the click handlers call it without a null
 * check.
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

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.responses.StrategyBetResponse;
import com.brisaro.roulette.responses.StrategyResponse;
import com.brisaro.roulette.views.DrawGainBarView;
import com.brisaro.tango.roulette.R;
import com.crashlytics.android.Crashlytics;

import java.util.List;

public class StrategiesInGameAdapter extends BaseAdapter {
    public Context context;

    public List<StrategyResponse> strategies;

    public StrategyInGameAdapterListener listener;

    public RouletteScene scene;

    public LayoutInflater inflater;

    /**
     * Last balance given to setBalance; it caps the affordable stake, and a change to it redraws
     * the list.
     */
    public long balance;

    public long chipValue;

    public long budget;

    /**
     * Largest single bet value over every list passed to setStrategies; it is never reset, so it
     * can only grow across calls.
     */
    public int maxBetValue = 0;

    /**
     * Scales the budget-based cap in computeAffordableBet; setBalance stores it even when no
     * redraw follows.
     */
    public int multiplier;

    public interface StrategyInGameAdapterListener {
        void onStrategyClicked(String strategyName, String strategyDescription, int strategyId, View buyBtnAnchor, View container);
        void onBuyStrategy(long strategyId, int price);
        /**
         * betValue is the affordable total divided by the sum of the bets' values, so it is the
         * stake for one unit of bet value.
         */
        void onPlaceStrategyBet(String strategyName, List<StrategyBetResponse> strategyBets, long betValue);
        void onPlayCompleted();
    }

    public StrategiesInGameAdapter(Context context, RouletteScene scene, StrategyInGameAdapterListener listener) {
        this.context = context;

        this.listener = listener;

        this.scene = scene;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Before setStrategies is called the list is null and the adapter reports no rows.
        return strategies == null ? 0 : strategies.size();
    }

    @Override
    public StrategyResponse getItem(int i) {
        return strategies.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup){
        final ViewHolder clickHolder;

        // A new row is inflated and its holder is cached in the view tag; a recycled row takes the
        // holder back from that tag.
        if (view == null) {
            view = inflater.inflate(R.layout.stratedy_list_item, viewGroup, false);

            final ViewHolder holder = new ViewHolder();

            holder.strategyItemLayout = view.findViewById(R.id.lvStrategyListItem);
            holder.infoButton = view.findViewById(R.id.infoButton);
            holder.winSpreadLayout = view.findViewById(R.id.winspreadlayout);
            holder.buyButton = view.findViewById(com.tapjoy.android.R.id.buyButton);
            holder.lockerImage = view.findViewById(R.id.imLocker);
            holder.boughtImage = view.findViewById(R.id.boughtImg);
            holder.nameText = view.findViewById(R.id.name);
            holder.gainText = view.findViewById(R.id.gain);
            holder.riskText = view.findViewById(R.id.risk);
            holder.riskBar = view.findViewById(R.id.riskBar);
            holder.levelUnlocksText = view.findViewById(R.id.level_unlocks);
            holder.diamondsPriceText = view.findViewById(R.id.diamondsPrice);
            holder.playButton = view.findViewById(R.id.playButton);
            holder.seekText = view.findViewById(R.id.seekText);
            holder.seekBar = view.findViewById(R.id.seekBar);
            holder.notEnoughBetLayout = view.findViewById(R.id.rlBetNotHighEnough);
            holder.betAmountLayout = view.findViewById(R.id.rlBetAmount);
            holder.lockerLayout = view.findViewById(R.id.rlLocker);
            holder.betAmountText = view.findViewById(R.id.txtBetAmount);

            view.setTag(holder);

            clickHolder = holder;
        } else {
            clickHolder = (ViewHolder)view.getTag();
        }

        final StrategyResponse strategy = getItem(i);

        // Recycled rows may carry state from another strategy, so the bought image is hidden again
        // on every bind.
        clickHolder.boughtImage.setVisibility(View.GONE);

        final String strategyName = String.valueOf(strategy.name);

        String gain;

        clickHolder.nameText.setText(strategyName);

        String minGain = String.format("%.02f", strategy.min_gain) + "x";

        String maxGain = String.format("%.02f", strategy.max_gain) + "x";

        gain = minGain;

        // For example, min 1.5 and max 3 give "1.50x - 3.00x", while equal values give just
        // "1.50x".
        if (strategy.min_gain != strategy.max_gain) {
            gain = minGain + " - " + maxGain;
        }

        clickHolder.gainText.setText(gain);

        // Risk is a fraction truncated to a whole percent: 0.5 shows "50%" and sets the bar to 50
        // of 100.
        clickHolder.riskText.setText(String.valueOf((int) (strategy.risk * 100) + "%"));

        clickHolder.riskBar.setMax(100);

        clickHolder.riskBar.setProgress((int) (strategy.risk * 100));

        clickHolder.levelUnlocksText.setText(String.valueOf(strategy.level_unlocks));

        DrawGainBarView drawGainBarView = new DrawGainBarView(this.context, strategy.min_gain, strategy.max_gain,
                clickHolder.winSpreadLayout.getLayoutParams().width, clickHolder.winSpreadLayout.getLayoutParams().height, 8.3f);

        // A recycled row drops the previous strategy's bar first.
        clickHolder.winSpreadLayout.removeAllViews();
        clickHolder.winSpreadLayout.addView(drawGainBarView);

        // Zero takes the playable branch; any other value shows the locker and the buy button.
        if (strategy.locked == 0){

            clickHolder.infoButton.setEnabled(true);

            clickHolder.buyButton.setVisibility(View.GONE);

            clickHolder.playButton.setVisibility(View.VISIBLE);

            clickHolder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A recycled row that later turned locked keeps this listener, so the enabled
                    // check stops a locked strategy from opening its info.
                    if (clickHolder.infoButton.isEnabled()) {
                        listener.onStrategyClicked(strategy.name, strategy.description, (int) strategy.id, view, (View) view.getParent());
                    }
                }
            });

            clickHolder.strategyItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickHolder.infoButton.isEnabled()) {
                        // The row tap passes the info button and its parent, giving the listener
                        // the same anchor as a tap on the info button itself.
                        listener.onStrategyClicked(strategy.name, strategy.description, (int) strategy.id, clickHolder.infoButton, (View) clickHolder.infoButton.getParent());
                    }
                }
            });

            int totalMultiplier = 0;

            for (StrategyBetResponse bet : strategy.strategyBetsResponse) {
                totalMultiplier += bet.value;
            }

            long maxAffordableBet = computeAffordableBet(strategy);

            clickHolder.lockerLayout.setVisibility(View.GONE);

            // Zero covers both a stake below one full step and any exception caught inside
            // computeAffordableBet.
            if (maxAffordableBet == 0) {
                clickHolder.playButton.setEnabled(false);

                clickHolder.notEnoughBetLayout.setVisibility(View.VISIBLE);

                clickHolder.betAmountLayout.setVisibility(View.GONE);
            } else {

                // A non-zero result is a multiple of chipValue times totalMultiplier, so
                // totalMultiplier is non-zero here; for example, 960 over a total of 6 gives a
                // unit of 160.
                final long unitBet = maxAffordableBet / totalMultiplier;

                clickHolder.playButton.setEnabled(true);

                // The row shows the total stake, while the click handler passes the per-unit
                // value.
                clickHolder.betAmountText.setText(FormatMoney.formatCompact(maxAffordableBet));

                clickHolder.notEnoughBetLayout.setVisibility(View.GONE);

                clickHolder.betAmountLayout.setVisibility(View.VISIBLE);

                clickHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //Check if we can place a bet
                        if(scene.isCanPlayStrategy()){
                            // The bet is placed before the completion callback runs, so the
                            // listener sees them in that order.
                            listener.onPlaceStrategyBet(String.valueOf(strategy.name), strategy.strategyBetsResponse, unitBet);
                            listener.onPlayCompleted();
                        }
                        else {
                            CommonApplication.getInstance().showToast("Betting not allowed at this phase.\nPlease wait for the next round", false);
                        }

                    }
                });

            }

        } else {

            clickHolder.infoButton.setEnabled(false);

            clickHolder.lockerLayout.setVisibility(View.VISIBLE);

            clickHolder.notEnoughBetLayout.setVisibility(View.GONE);

            clickHolder.betAmountLayout.setVisibility(View.GONE);

            clickHolder.diamondsPriceText.setText(String.valueOf(strategy.price));

            clickHolder.buyButton.setVisibility(View.VISIBLE);

            clickHolder.playButton.setVisibility(View.GONE);

            clickHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row only reports the purchase; unlocking and redrawing are left to the
                    // listener.
                    listener.onBuyStrategy(strategy.id, strategy.price);
                }
            });
        }

        return view;
    }

    public void setStrategies(List<StrategyResponse> strategies) {
        this.strategies = strategies;

        for (StrategyResponse strategyResponse : strategies) {
            for (StrategyBetResponse strategyBetResponse : strategyResponse.strategyBetsResponse) {
                if (maxBetValue < strategyBetResponse.value) {
                    maxBetValue = strategyBetResponse.value;
                }
            }
        }
    }

    public void setBalance(long balance, int multiplier) {
        this.multiplier = multiplier;
        // Only a change in balance triggers a redraw, so a new multiplier alone shows up at the
        // next redraw.
        if (this.balance != balance) {
            this.balance = balance;
            notifyDataSetChanged();
        }
    }

    /**
     * No redraw is triggered here; new limits take effect the next time rows are bound.
     */
    public void setLimits(long chipValue, long budget) {
        this.chipValue = chipValue;
        this.budget = budget;
    }

    public class ViewHolder {
        public LinearLayout strategyItemLayout;
        public Button infoButton;
        public MyTextView nameText;
        public ImageView lockerImage;
        public ImageView boughtImage;
        public FrameLayout winSpreadLayout;
        public FrameLayout buyButton;
        public MyTextView gainText;
        public MyTextView riskText;
        public MyTextView levelUnlocksText;
        public MyTextView diamondsPriceText;
        public LinearLayout playButton;
        public ProgressBar riskBar;
        public RelativeLayout lockerLayout;
        public MyTextView seekText;
        public SeekBar seekBar;
        public RelativeLayout notEnoughBetLayout;
        public RelativeLayout betAmountLayout;
        public MyTextView betAmountText;
    }

    /**
     * Returns the largest multiple of one full strategy stake (chipValue times the sum of the bet
     * values) that fits under the smaller of the balance and a budget-derived cap. For example,
     * chip 10 with bet values 1, 2 and 3 gives a step of 60; budget 1000 gives 1000 / 30 = 33
     * iterations, the cap is 10*6*33*0.1*10 = 1980 with multiplier 10, and with balance 1000 the
     * limit is 1000, so the result is 960.
     */
    public final long computeAffordableBet(StrategyResponse strategy) {
        try {
            int totalMultiplier = 0;
            int totalRoundingAmount = 0;
            int sum = 0;

            for (StrategyBetResponse bet : strategy.strategyBetsResponse) {
                totalMultiplier += bet.value;
                // totalRoundingAmount ends as the largest single bet value of the strategy.
                if (totalRoundingAmount < bet.value) {
                    totalRoundingAmount = bet.value;
                }
            }

            // The division is already an integer division, so floor changes nothing; a zero chip
            // value or largest bet value throws ArithmeticException, which is caught and yields 0.
            long iterations = (long)Math.floor(this.budget / (this.chipValue * totalRoundingAmount));
            // The product is converted to float for the 0.1 factor and truncated back to a whole
            // number.
            long multipliedBalance = (long)(chipValue * totalMultiplier * iterations * 0.1f * multiplier);
            long innerIterations = Math.min(multipliedBalance, this.balance);

            // largest multiple of the strategy's total stake that does not exceed the limit
            for (; ; ) {
                long newSum = (long)this.chipValue * totalMultiplier * sum;
                int next = sum + 1;
                long nextSum = (long)this.chipValue * totalMultiplier * next;
                // The count starts at zero and rises by one each pass, so the number of passes
                // grows with the limit divided by the step.
                if (newSum <= innerIterations && nextSum > innerIterations) {
                    return newSum;
                }
                sum++;
            }

        } catch (Exception ex) {
            // Any failure is logged and falls through to 0, which the row treats as not
            // affordable.
            Crashlytics.logException(ex);
        }
        return 0;
    }
}
