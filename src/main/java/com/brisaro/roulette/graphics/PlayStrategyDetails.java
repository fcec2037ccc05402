/*
 * Groups a strategy's name, its bet responses and a multiplier into one carrier with final fields;
 * the list is stored by reference, so later changes to it by the caller show here.
 */
package com.brisaro.roulette.graphics;

import com.brisaro.roulette.responses.StrategyBetResponse;

import java.util.List;

public class PlayStrategyDetails{
    public final String strategyName;
    public final List<StrategyBetResponse> strategyBetsResponse;
    public final long multiplier;

    public PlayStrategyDetails(String strategyName, List<StrategyBetResponse> strategyBetsResponse, long multiplier) {
        this.strategyName = strategyName;
        this.strategyBetsResponse = strategyBetsResponse;
        this.multiplier = multiplier;
    }
}
