/*
 * Immutable set of identifiers a client supplies to join a table: its own id and access token, the
 * table and game server ids, and platform, game, sub-game, version and package strings.
 */
package com.brisaro.roulette.server.communication.client2server;

public class JoinTable {

	public final long tableId;
	public final long clientId;
	public final String accessToken;
	public final int gameServerId;
	public final String gameSubId;
	public final String gameId;
	public final String gameVersionNumber;
	public final String gameVersionName;
	public final String platformId;
	public final String gamePackage;

	/**
	 * Callers must pass clientId, accessToken, tableId, gameServerId, platformId, gameId,
	 * gameSubId, version name, version number, gamePackage in that order, which differs from the
	 * field order; swapping two strings, such as the version name and number, still compiles.
	 */
	public JoinTable(final long clientId, final String accessToken,
			final long tableId, final int gameServerId, final String platformId,
			final String gameId, final String gameSubId,
			final String gameVersionName, final String gameVersionNumber,
			final String gamePackage) {
		this.clientId = clientId;
		this.accessToken = accessToken;
		this.tableId = tableId;
		this.gameServerId = gameServerId;
		this.platformId = platformId;
		this.gameId = gameId;
		this.gameSubId = gameSubId;
		this.gameVersionName = gameVersionName;
		this.gameVersionNumber = gameVersionNumber;
		this.gamePackage = gamePackage;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getClientId() {
		return clientId;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGamePackage() {
		return gamePackage;
	}

	public int getGameServerId() {
		return gameServerId;
	}

	public String getGameSubId() {
		return gameSubId;
	}

	public String getGameVersionName() {
		return gameVersionName;
	}

	public String getGameVersionNumber() {
		return gameVersionNumber;
	}

	public String getPlatformId() {
		return platformId;
	}

	public long getTableId() {
		return tableId;
	}

	@Override
	public String toString() {
		// Prints only client id, access token, table id and server id; the platform, game, version
		// and package strings are left out.
		return "JoinTable [clientId=" + clientId + ", accessToken="
				+ accessToken + ", tableId=" + tableId + ", gameServerId="
				+ gameServerId + "]";
	}

}
