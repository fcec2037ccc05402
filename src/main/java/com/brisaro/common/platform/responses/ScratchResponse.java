package com.brisaro.common.platform.responses;

import java.util.List;

/**
 * One scratch card: nine cells; three cells of amount_won win it.
 */
public class ScratchResponse {
	public long								id;
	public long								amount_won;
	public long								amount_almost_won;
	public List <ScratchWinningPointResponse>	scratchWinningPointsResponse;
}
