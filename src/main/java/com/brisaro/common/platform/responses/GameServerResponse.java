package com.brisaro.common.platform.responses;

/**
 * A roulette table server.
 */
public class GameServerResponse {
	public int		id;
	public String	ip;
	public int		port;
}
