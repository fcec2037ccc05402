package com.brisaro.roulette.interfaces;

import com.brisaro.roulette.engine.structures.GameRouletteType;

/**
 * The interface when a sub game has selected.
 */
public interface ExploreTablesDialogListener {
    /**
     * Call when a sub game has selected to open it
     *
     * @param rouletteType the roulette type
     * @param gameID       the game id
     * @param gameSubID    the game sub id
     * @param isLive       is the game live
     */
    void onTableSelected(GameRouletteType rouletteType, long gameID, int gameSubID, boolean isLive);

    /**
     * On sub games dialog closed.
     */
    void onClose();

    /**
     * Call refresh list with new sorting.
     */
    void onRefresh();
}
