package com.brisaro.roulette.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brisaro.common.dialogs.GeneralBigDialog;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.adapters.StrategiesInGameAdapter;
import com.brisaro.roulette.graphics.PlayStrategyDetails;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.interfaces.ExploreStrategiesDialogListener;
import com.brisaro.roulette.responses.StrategyBetResponse;
import com.brisaro.roulette.responses.StrategyResponse;
import com.brisaro.tango.roulette.R;

import java.util.List;

/**
 * Strategies at the table. Playing an owned strategy hands the scene thread message 8228 with the
 * strategy's bets and the stake per unit; a locked one offers its unlock, which the listener buys.
 */
public class ExploreStrategiesInGameDialog extends GeneralBigDialog {

    /**
     * The adapter's multiplier is applied as multiplier * 0.1 of the largest stake the table
     * limits allow; 1 plays a tenth of it.
     */
    public static final int STAKE_MULTIPLIER = 1;

    public final ExploreStrategiesDialogListener listener;
    public final StrategiesInGameAdapter adapter;
    public ListView listView;
    public MyTextView descriptionText;

    public ExploreStrategiesInGameDialog(final Context context, final RouletteScene scene,
                                         final ExploreStrategiesDialogListener listener) {
        super(context, R.layout.explore_strategies_dialog_layout);
        this.listener = listener;
        adapter = new StrategiesInGameAdapter(context, scene, new StrategiesInGameAdapter.StrategyInGameAdapterListener() {
            @Override
            public void onStrategyClicked(String strategyName, String strategyDescription, int strategyId,
                                          View buyBtnAnchor, View container) {
                if (descriptionText != null) {
                    descriptionText.setText(strategyName + ": " + strategyDescription);
                }
            }

            @Override
            public void onBuyStrategy(long strategyId, int price) {
                ExploreStrategiesInGameDialog.this.listener.onStrategyPurchased(strategyId, price);
            }

            @Override
            public void onPlaceStrategyBet(String strategyName, List<StrategyBetResponse> strategyBets, long betValue) {
                // The activity posts what it is given as the message code to the scene thread.
                ExploreStrategiesInGameDialog.this.listener.onStrategySelected(8228,
                        new PlayStrategyDetails(strategyName, strategyBets, betValue));
            }

            @Override
            public void onPlayCompleted() {
                hide();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = (ListView) findViewById(R.id.strategies_ListView);
        descriptionText = (MyTextView) findViewById(R.id.strategies_tvDescription);
        listView.setAdapter(adapter);
    }

    /**
     * The smallest chip and the largest stake one square takes (a straight-up is limited to the
     * big bet).
     */
    public void setBetLimits(long smallBet, long bigBet) {
        adapter.setLimits(smallBet, bigBet);
    }

    /**
     * Refreshes the list for the player's current table balance and shows the dialog.
     */
    public void setStrategies(List<StrategyResponse> strategies, long balance) {
        adapter.setStrategies(strategies);
        adapter.setBalance(balance, STAKE_MULTIPLIER);
        adapter.notifyDataSetChanged();
        show();
    }
}
