/*
 * Shows the strategies list in a dialog, with a line for the chosen description. The list adapter
 * is created in onCreate, and its callbacks are forwarded to the listener. An unlock request
 * becomes onStrategyPurchased with the id and price. A tap writes "name: description" into the
 * text view and reports the strategy's type and description.
 */
package com.brisaro.roulette.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brisaro.common.dialogs.GeneralBigDialog;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.adapters.StrategiesAdapter;
import com.brisaro.roulette.interfaces.ExploreStrategiesDialogListener;
import com.brisaro.roulette.responses.StrategyResponse;
import com.brisaro.tango.roulette.R;

import java.util.List;

/**
 * Lobby list of strategies. A tap on an owned strategy shows its description; a locked one offers
 * its unlock, which the listener buys.
 */
public class ExploreStrategiesDialog extends GeneralBigDialog {

    public ExploreStrategiesDialogListener listener;
    public StrategiesAdapter adapter;
    /**
     * Keeps the last list given so that onCreate can hand it to the adapter it creates.
     */
    public List<StrategyResponse> strategies;
    public ListView listView;
    public MyTextView descriptionText;

    public ExploreStrategiesDialog(final Context context) {
        super(context, R.layout.explore_strategies_dialog_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = (ListView) findViewById(R.id.strategies_ListView);
        descriptionText = (MyTextView) findViewById(R.id.strategies_tvDescription);

        adapter = new StrategiesAdapter(getContext(), new StrategiesAdapter.StrategyAdapterListener() {
            @Override
            public void onUnlockRequested(long id, int price) {
                // If no listener has been set yet, the unlock request is dropped.
                if (listener != null) {
                    listener.onStrategyPurchased(id, price);
                }
            }

            @Override
            public void onStrategyClicked(String strategyName, String strategyDescription, int strategyType,
                                          View starButton, View strategiesLvListItem) {
                // The description is shown whether or not a listener is set.
                descriptionText.setText(strategyName + ": " + strategyDescription);
                if (listener != null) {
                    listener.onStrategySelected(strategyType, strategyDescription);
                }
            }
        });
        listView.setAdapter(adapter);
        // Hands over the list stored by setStrategies, which is null if that was never called.
        adapter.setStrategies(strategies);
    }

    public void setListener(ExploreStrategiesDialogListener listener) {
        this.listener = listener;
    }

    /**
     * May be called before the dialog is first shown; the list is handed to the adapter once it
     * exists.
     */
    public void setStrategies(List<StrategyResponse> strategies) {
        this.strategies = strategies;
        if (adapter != null) {
            adapter.setStrategies(strategies);
        }
    }
}
