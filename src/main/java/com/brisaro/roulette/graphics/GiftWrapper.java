/*
 * Pairs a server Gift with the Bitmap used to draw it; both references are fixed once constructed.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Bitmap;

import com.brisaro.roulette.server.communication.server2client.Gift;

public class GiftWrapper {
    public final Gift gift;
    public final Bitmap bitmap;

    public GiftWrapper(Gift gift, Bitmap bitmap) {
        this.gift = gift;
        this.bitmap = bitmap;
    }
}
