/*
 * Kinds of roulette wheel the engine can be set up to play.
 */
package com.brisaro.roulette.engine.structures;

public enum GameRouletteType
{
	EUROPEAN,
	AMERICAN,
}
