package com.brisaro.common.platform.responses;

import java.util.List;

/**
 * The prizes on the lucky wheel's segments.
 */
public class LuckyWheelWinningPointsResponse {
	public int			code;
	public List <Long>	winningPoints;
}
