package com.brisaro.roulette.interfaces;

/**
 * The interface Explore strategies dialog listener.
 */
public interface ExploreStrategiesDialogListener {
    /**
     * Call when a strategy has selected
     *
     * @param strategyId the selected strategy id
     */
    void onStrategySelected(int strategyId, Object selectedObject);

    /**
     * Call when a strategy has purchased
     *
     * @param strategyId the strategy id
     * @param strategyType the strategy type
     */
    void onStrategyPurchased(long strategyId,int strategyType);


}
