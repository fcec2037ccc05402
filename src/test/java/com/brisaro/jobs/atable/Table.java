package com.brisaro.jobs.atable;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brisaro.common.activities.LoginActivity;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.graphics.Seat;
import com.brisaro.roulette.graphics.TouchNode;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Logs in as a guest from the app's start, plays from the lobby and sits at the table it opens. */
final class Table {
    private Table() { }

    /** Guest login, lobby, Play: the table the lobby opens, with its scene built. */
    static RouletteActivity open() {
        AppRun.standIns();
        AppRun.launch(LoginActivity.class, new Intent());
        Intent lobbyIntent = AppRun.started(MainMenuActivity.class, 20000);
        MainMenuActivity lobby = AppRun.launch(MainMenuActivity.class, lobbyIntent);
        AppRun.until("the profile", () -> !lobby.firstProfileLoad, 20000);
        AppRun.until("the play button", () -> lobby.playButton != null && lobby.playButton.isEnabled(), 20000);
        lobby.playButton.performClick();
        Intent tableIntent = AppRun.started(RouletteActivity.class, 20000);
        RouletteActivity table = AppRun.launch(RouletteActivity.class, tableIntent);
        AppRun.until("the table's scene", () -> scene(table) != null && scene(table).lastGameState != null, 20000);
        return table;
    }

    /** Opens the table and sits in the first empty seat through the seat tap and the buy-in dialog. */
    static RouletteActivity seated() {
        RouletteActivity table = open();
        RouletteScene scene = scene(table);
        if (scene.getIsPlayerSeated()) return table; // the same guest, still seated from an earlier test
        Seat empty = null;
        for (Seat seat : scene.getSeats()) {
            if (empty == null && seat.getState() == Seat.State.EMPTY) empty = seat;
        }
        tap(table, empty);
        AppRun.until("the buy-in dialog", () -> table.buyIntoGameDialog.isShowing(), 10000);
        table.buyIntoGameDialog.findViewById(R.id.buyIntoGameDialogRoulette_btnBuyIntoGame).performClick();
        AppRun.until("the seat", () -> scene(table).getIsPlayerSeated(), 10000);
        return table;
    }

    /** Waits for a betting round with at least ten seconds left. */
    static void betting(RouletteActivity table) {
        AppRun.until("a betting round", () -> scene(table).lastGameState.bettingRound == BettingRound.BETTING
                && scene(table).lastGameState.bettingTimeEnd - System.currentTimeMillis() > 10000, 60000);
    }

    static RouletteScene scene(RouletteActivity table) {
        return table.rouletteView.rouletteThread == null ? null : table.rouletteView.rouletteThread.scene;
    }

    /** A finger down and up in the middle of a scene node, as the view hands it to the scene. */
    static void tap(RouletteActivity table, Object node) {
        RectF r = rectangle(node);
        float x = r.centerX(), y = r.centerY();
        // The scene hands a touch to the first node that takes it: aim where no node before this one lies.
        search:
        for (float py = r.top + 1; py < r.bottom; py += 1) {
            for (float px = r.left + 1; px < r.right; px += 1) {
                boolean free = true;
                for (TouchNode other : scene(table).getTouchNodes()) {
                    if (other == node) break;
                    if (other != null && other.isTouchable() && rectangleOrNull(other) != null && rectangleOrNull(other).contains(px, py)) free = false;
                }
                if (free) {
                    x = px;
                    y = py;
                    break search;
                }
            }
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        table.rouletteView.onTouchEvent(down);
        table.rouletteView.onTouchEvent(up);
    }

    static RectF rectangleOrNull(Object node) {
        try {
            return rectangle(node);
        } catch (AssertionError e) {
            return null;
        }
    }

    static RectF rectangle(Object node) {
        for (Class<?> c = node.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("rectangle");
                f.setAccessible(true);
                return (RectF) f.get(node);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no rectangle in " + node);
    }

    /** A finger down and up at a point of the scene. */
    static void tapAt(RouletteActivity table, float x, float y) {
        long now = SystemClock.uptimeMillis();
        table.rouletteView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        table.rouletteView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Another player at the same table, on a plain socket speaking the table protocol: JOIN_TABLE
     * seats it in a free seat. close() sends LEAVE_TABLE.
     */
    static AutoCloseable otherPlayer(RouletteActivity table, Account player) throws IOException {
        Socket socket = new Socket("127.0.0.1", StandIns.tables.getPort());
        Thread reader = new Thread(() -> {
            try {
                while (socket.getInputStream().read(new byte[4096]) >= 0) { }
            } catch (IOException ignored) {
            }
        }, "other-player");
        reader.setDaemon(true);
        reader.start();
        JsonObject join = new JsonObject();
        join.addProperty("tableId", table.tableId);
        join.addProperty("clientId", player.uid);
        join.addProperty("accessToken", player.accessCode);
        send(socket.getOutputStream(), "JOIN_TABLE", join.toString());
        return () -> {
            send(socket.getOutputStream(), "LEAVE_TABLE", "{}");
            socket.close();
        };
    }

    private static void send(OutputStream out, String type, String payload) throws IOException {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("payload", payload);
        out.write((m + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
