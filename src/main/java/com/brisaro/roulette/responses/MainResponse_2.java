package com.brisaro.roulette.responses;

import com.brisaro.common.platform.responses.MainResponse;

/**
 * The game's own main response: the platform's one plus what only roulette has.
 */
public class MainResponse_2 extends MainResponse {
	/**
	 * 1 when the player bought the bet meter.
	 */
	public int hand_meter_purchased;
}
