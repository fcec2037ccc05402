package com.brisaro.roulette.interfaces;

/**
 * Callbacks from the French bets wheel, with the betting positions of the segment under the touch.
 */
public interface FrenchBetListener {
    /**
     * The touch is over a segment.
     */
    void onBetHovered(int[] betPositions);

    /**
     * The touch was released over a segment.
     */
    void onBetSelected(int[] betPositions);
}
