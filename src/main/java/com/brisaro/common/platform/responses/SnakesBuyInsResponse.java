package com.brisaro.common.platform.responses;

import java.util.List;

/**
 * The snakes game server and what a game costs.
 */
public class SnakesBuyInsResponse {
	public int					code;
	public String				gameServerHost;
	public int					gameServerPort;
	public List <BuyInOption>	buyInOptions;

	public static class BuyInOption {
		public int	diamonds;
		public long	minPrize;
		public long	maxPrize;

		public String	getMinMax () {
							return minPrize + " - " + maxPrize;
						}
	}
}
