/*
 * A status code and a balance; MegaBonusResponse adds its prize to these fields.
 */
package com.brisaro.common.platform.responses;

public class UserBalanceResponse {
	public int	code;
	public long	chips;
	public long	diamonds;
	public int	feedfm_enabled;
	public int	feedfm_privilege;
}
