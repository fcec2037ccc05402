package com.brisaro.common.views;

/**
 * Supplies the views of one seasonal theme; getId is the seasonal resources id it serves.
 */
public interface SeasonalFactory {
	int getId();
}
