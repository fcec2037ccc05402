/*
 * Identifies a released game by its id and package, with a URL.
 */
package com.brisaro.common.platform.responses;

public class ReleasedAppResponse {
	public int		released_game_id;
	public String	released_game_package;
	public String	url;
}
