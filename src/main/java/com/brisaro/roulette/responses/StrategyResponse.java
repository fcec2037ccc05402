package com.brisaro.roulette.responses;

import java.util.List;

/**
 * One betting strategy: its gain range and risk, how it unlocks, and the bets it places.
 * locked is 0 once the player owns it.
 */
public class StrategyResponse {
	public long id;
	public String name;
	public String description;
	public float min_gain;
	public float max_gain;
	public float risk;
	public int level_unlocks;
	public int locked;
	public int price;
	public List<StrategyBetResponse> strategyBetsResponse;

	@Override
	public String toString() {
		return "StrategyResponse [id=" + id + ", name=" + name + ", locked=" + locked + ", price=" + price + "]";
	}
}
