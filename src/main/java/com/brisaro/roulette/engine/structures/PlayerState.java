package com.brisaro.roulette.engine.structures;

/**
 * An enum to represent the current state of a player
 */
public enum PlayerState 
{
	EMPTY,										//<! the current position does not have a player
	WAITING,									//<! the current position is occupied by a player, but for some reason is not playing
	
	/**
	 * This is the only state in PlayerStateGroups.NORMAL, so WINNER and WAITING fall outside it.
	 */
	PLAYING,									//<! the player is currently playing in the game
	
	WINNER,										//<! the player has won
	
}
