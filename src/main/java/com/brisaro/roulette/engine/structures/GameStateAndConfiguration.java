/*
 * Pairs the state a player can see with the game configuration, so both can be passed or returned
 * as one value. Both fields are final and public.
 */
package com.brisaro.roulette.engine.structures;

public class GameStateAndConfiguration
{
	public final GameStateKnownByPlayer state;
	public final GameConfiguration configuration;
	
	public GameStateAndConfiguration(GameStateKnownByPlayer state, GameConfiguration configuration) 
	{
		this.state = state;
		this.configuration = configuration;
	}

	public GameConfiguration getConfiguration() 
	{
		return this.configuration;
	}

	public GameStateKnownByPlayer getState()
	{
		return this.state;
	}		
}
