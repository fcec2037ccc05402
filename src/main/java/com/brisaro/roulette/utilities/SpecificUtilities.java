/*
 * Android helpers for starting the roulette screen and for shortening large chip amounts into
 * compact labels. launchRoulette packs connection and table details into an Intent extra by extra
 * and starts RouletteActivity for a result, and the European shortcut only forwards to it.
 * abbreviateAmount picks a unit suffix by magnitude and rounds to a whole number.
 */
package com.brisaro.roulette.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.engine.structures.GameRouletteType;

/**
 * Suppresses the lint warning about String.format using the device's default locale in
 * abbreviateAmount.
 */
@SuppressLint("DefaultLocale")
public class SpecificUtilities {

    public static void launchRoulette(Activity activity, GameRouletteType type, String serverAddress, int serverPort, long realLobbyId,
            int gameServerId, boolean sitAutomatically) {
        Intent intent = new Intent(activity, RouletteActivity.class);

        // Only EUROPEAN (0) and AMERICAN (1) write a type extra; any other enum value leaves that
        // extra unset.
        switch (type) {
            case EUROPEAN:
                intent.putExtra("type", 0);
                break;
            case AMERICAN:
                intent.putExtra("type", 1);
                break;
            default:
                break;
        }
        intent.putExtra("address", serverAddress);
        intent.putExtra("port", serverPort);
        intent.putExtra("tableId", realLobbyId);
        intent.putExtra("gameServerId", gameServerId);
        intent.putExtra("sitAutomatically", sitAutomatically);

        // The activity is started for a result with this request code, so the caller's result
        // handler has to match the same value.
        activity.startActivityForResult(intent, 0x00020000);

        // Test mode is switched on after the activity has been started, on each launch.
        CommonApplication.getInstance().setTestMode(true);
    }
    
    public static void launchEuropeanRoulette(Activity activity, String serverAddress, int serverPort, long realLobbyId,
            int gameServerId, boolean sitAutomatically) {
        launchRoulette( activity, GameRouletteType.EUROPEAN, serverAddress, serverPort, realLobbyId, gameServerId, sitAutomatically);
    }

    /**
     * Values below 1,000, including every negative amount, are printed in full; otherwise the
     * value is divided by its unit and %.0f rounds half up to a whole number, so 1,500 becomes 1.5
     * and then 2K, and 12,345,678 becomes 12M. Amounts of 10^18 or more fall through to the full
     * digits.
     */
    public static String abbreviateAmount(final long amount) {
        if (amount < 1_000l)
            return String.valueOf(amount);
        else if (amount < 10_000l)
            return String.format("%.0fK", (double) amount / 1_000.0);
        else if (amount < 100_000l)
            return String.format("%.0fK", (double) amount / 1_000.0);
        else if (amount < 1_000_000l)
            return String.format("%.0fK", (double) amount / 1_000.0);
        else if (amount < 10_000_000l)
            return String.format("%.0fM", (double) amount / 1_000_000.0);
        else if (amount < 100_000_000l)
            return String.format("%.0fM", (double) amount / 1_000_000.0);
        else if (amount < 1_000_000_000l)
            return String.format("%.0fM", (double) amount / 1_000_000.0);
        else if (amount < 10_000_000_000l)
            return String.format("%.0fB", (double) amount / 1000_000_000.0);
        else if (amount < 100_000_000_000l)
            return String.format("%.0fB", (double) amount / 1000_000_000.0);
        else if (amount < 1000_000_000_000l)
            return String.format("%.0fB", (double) amount / 1000_000_000.0);
        else if (amount < 10_000_000_000_000l)
            return String.format("%.0fT", (double) amount / 1000_000_000_000.0);
        else if (amount < 100_000_000_000_000l)
            return String.format("%.0fT", (double) amount / 1000_000_000_000.0);
        else if (amount < 1_000_000_000_000_000l)
            return String.format("%.0fT", (double) amount / 1000_000_000_000.0);
        else if (amount < 10_000_000_000_000_000l)
            return String.format("%.0fQ", (double) amount / 1000_000_000_000_000.0);
        else if (amount < 100_000_000_000_000_000l)
            return String.format("%.0fQ", (double) amount / 1000_000_000_000_000.0);
        else if (amount < 1_000_000_000_000_000_000l)
            return String.format("%.0fQ", (double) amount / 1000_000_000_000_000.0);
        else
            return String.valueOf(amount);
    }

}
