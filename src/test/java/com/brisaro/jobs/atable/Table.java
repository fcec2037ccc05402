package com.brisaro.jobs.atable;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.graphics.AllPrecomputations;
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

/** At the table AppRun opens: a seat, scene nodes to tap, a betting round, another player. */
final class Table {
    private Table() { }

    /** Opens the table and sits in the first empty seat through the seat tap and the buy-in dialog. */
    static RouletteActivity seated() {
        return seated(AppRun.openTable());
    }

    /** As seated(), at a table the app has opened and whose state is in. */
    static RouletteActivity seated(RouletteActivity table) {
        RouletteScene scene = AppRun.scene(table);
        if (scene.getIsPlayerSeated()) return table; // the same guest, still seated from an earlier test
        Seat empty = null;
        for (Seat seat : scene.getSeats()) {
            if (empty == null && seat.getState() == Seat.State.EMPTY) empty = seat;
        }
        tapNode(table, empty);
        AppRun.until("the buy-in dialog", () -> table.buyIntoGameDialog.isShowing(), 10000);
        table.buyIntoGameDialog.findViewById(R.id.buyIntoGameDialogRoulette_btnBuyIntoGame).performClick();
        AppRun.until("the seat", () -> AppRun.scene(table).getIsPlayerSeated(), 10000);
        return table;
    }

    /** Waits for a betting round with at least ten seconds left. */
    static void betting(RouletteActivity table) {
        AppRun.until("a betting round", () -> AppRun.scene(table).lastGameState.bettingRound == BettingRound.BETTING
                && AppRun.scene(table).lastGameState.bettingTimeEnd - System.currentTimeMillis() > 10000, 60000);
    }

    /** A finger down and up in the middle of a scene node, as the view hands it to the scene. */
    static void tapNode(RouletteActivity table, Object node) {
        RectF r = rectangle(node);
        float x = r.centerX(), y = r.centerY();
        // The scene hands a touch to the first node that takes it: aim where no node before this one lies.
        search:
        for (float py = r.top + 1; py < r.bottom; py += 1) {
            for (float px = r.left + 1; px < r.right; px += 1) {
                boolean free = true;
                for (TouchNode other : AppRun.scene(table).getTouchNodes()) {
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
        AppRun.tapAt(table, x, y);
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

    /** A canvas on a screen-sized bitmap that keeps the alpha each rounded shape and text is drawn with. */
    static final class Recorder extends Canvas {
        int shapeAlpha = -1, textAlpha = -1;

        Recorder() {
            super(Bitmap.createBitmap(AllPrecomputations.WIDTH, AllPrecomputations.HEIGHT, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            shapeAlpha = paint.getAlpha();
            super.drawRoundRect(rect, rx, ry, paint);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            textAlpha = paint.getAlpha();
            super.drawText(text, x, y, paint);
        }
    }
}
