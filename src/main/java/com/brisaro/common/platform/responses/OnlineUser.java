/*
 * Holds an online friend's id, display name, game server, table and bet range in public fields,
 * with a setter for each field and a getter only for showName.
 */
package com.brisaro.common.platform.responses;

/**
 * A friend who is online, and the table they sit at.
 */
public class OnlineUser {
	public long		id;
	public String	showName;
	public int		game_server_id;
	public int		table_id;
	/**
	 * Neither setter compares minBet with maxBet, so the two are stored exactly as given.
	 */
	public long		minBet;
	public long		maxBet;

	public void		setId (long id) {
						this.id = id;
					}

	public String	getShowName () {
						return showName;
					}

	public void		setShowName (String showName) {
						this.showName = showName;
					}

	public void		setGame_server_id (int game_server_id) {
						this.game_server_id = game_server_id;
					}

	public void		setTable_id (int table_id) {
						this.table_id = table_id;
					}

	public void		setMinBet (long minBet) {
						this.minBet = minBet;
					}

	public void		setMaxBet (long maxBet) {
						this.maxBet = maxBet;
					}
}
