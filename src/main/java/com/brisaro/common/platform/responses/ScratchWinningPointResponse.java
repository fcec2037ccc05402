/*
 * An amount and its description, listed for each scratch card.
 */
package com.brisaro.common.platform.responses;

public class ScratchWinningPointResponse {
	public long		amount;
	public String	description;
}
