/*
 * Read-only groups of PlayerState values to test states against. Each one wraps an EnumSet in an
 * unmodifiable view, so any call to add or remove throws.
 */
package com.brisaro.roulette.engine.structures;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class PlayerStateGroups 
{
	public static final Set<PlayerState> NORMAL = 
			Collections.unmodifiableSet (
					EnumSet.of
					(
							PlayerState.PLAYING
					)
			);
	
	/**
	 * Built as the complement of EMPTY, so it holds WAITING, PLAYING and WINNER and will include
	 * any state added to the enum later.
	 */
	public static final Set<PlayerState> NOT_EMPTY = 
			Collections.unmodifiableSet (
					EnumSet.complementOf (EnumSet.of (PlayerState.EMPTY))
			);	
	
	public static final Set<PlayerState> EMPTY_OR_WAITING = 
			Collections.unmodifiableSet
			(
					EnumSet.of
					(
							PlayerState.EMPTY,
							PlayerState.WAITING
					)
			);
}
