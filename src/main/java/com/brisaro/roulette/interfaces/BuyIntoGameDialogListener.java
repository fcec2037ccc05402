package com.brisaro.roulette.interfaces;

/**
 * Callbacks from the buy-in dialog: its outcome and the chosen buy-in amount.
 */
public interface BuyIntoGameDialogListener {
    /**
     * An on result callback.
     *
     * @param succeeded the succeeded
     */
    void onResult(boolean succeeded);

    /**
     * Call on buy in.
     *
     * @param amount the amount
     */
    void onBuyIn(long amount ,int refundType, boolean keepSeat);
}
