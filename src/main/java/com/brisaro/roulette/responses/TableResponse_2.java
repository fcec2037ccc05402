package com.brisaro.roulette.responses;

import com.brisaro.roulette.engine.structures.GameRouletteType;

/**
 * One roulette table as the platform lists it: its wheel type, game server, seats and bets.
 */
public class TableResponse_2 {
	public long id;
	public GameRouletteType gameRouletteType;
	public int game_server_id;
	public int seats;
	public int seatsPlaying;
	public long smallBet;
	public long bigBet;

	@Override
	public String toString() {
		return "TableResponse_2 [id=" + id + ", gameRouletteType=" + gameRouletteType + ", game_server_id=" + game_server_id
				+ ", seats=" + seats + ", seatsPlaying=" + seatsPlaying + ", smallBet=" + smallBet + ", bigBet=" + bigBet + "]";
	}
}
