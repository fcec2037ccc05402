/*
 * Plays snakes-and-ladders matches from the lobby against a second player that talks to the
 * StandIns.snakes server over a plain socket. Match opens the game at the easy buy-in, waits until
 * the app sits waiting for a second player, then connects an Opponent whose reader thread queues
 * every room and emoji message. The server's randomness is replaced by script, which fixes who
 * begins and every die, so board positions can be asserted. Turns must alternate: Match.roll waits
 * for the app's enabled roll button, and opponentRolls waits until the app has shown its move.
 * Other tests cover a reconnect, a balance below the buy-in and releasing the music.
 */
package com.brisaro.jobs.snakes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.snakes.SnakesActivity;
import com.brisaro.gs.snake.protocol.Client;
import com.brisaro.gs.snake.protocol.Server;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class SnakesTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /** Two players roll in turn, the app climbs two ladders and wins, an emoji goes across; then a rebuy and the exit. */
    @Test
    public void twoPlayersRollInTurnAndTheWinnerSeesThePrize() throws Exception {
        // The app begins; its 3 climbs 3->18, its 2 climbs 20->24 and its 4 reaches 28; the opponent rolls 1s.
        Match match = new Match(script(0, 3, 1, 2, 1, 4));
        // The first value of the first buy-in row is the easy buy-in that both players use.
        long buyIn = StandIns.store.snakesBuyIns.get(0)[0];
        // Entering the match takes the buy-in from the account.
        assertEquals("the easy buy-in was taken", match.diamondsBefore - buyIn, match.me.diamonds);

        match.snakes.findViewById(R.id.snake_playerLeftEmoticon).performClick();
        ViewGroup faces = match.snakes.findViewById(R.id.snake_emoticonTopLL);
        AppRun.until("the emoticon panel", () -> match.snakes.findViewById(R.id.snake_emoticonWrapper).getAlpha() == 1f, 10000);
        // The fifth face has index 4, which is the data the opponent must receive.
        faces.getChildAt(4).performClick();
        AppRun.until("the emoji at the opponent", () -> !match.opponent.emojis.isEmpty(), 10000);
        Server.EmojiMessage emoji = match.opponent.emojis.poll();
        // The server relays the emoji with the sender's id and the face index as UTF-8 text, for
        // example "123:4".
        assertEquals(match.myId + ":4", emoji.getPlayerId() + ":" + emoji.getData().toStringUtf8());

        // From 0 the app rolls 3, lands on 3 and the ladder lifts it to 18.
        assertEquals("the ladder 3->18", 18, match.position(match.roll(), match.myId));
        match.opponentRolls();
        // 18 plus 2 is 20, and the ladder lifts it to 24.
        assertEquals("the ladder 20->24", 24, match.position(match.roll(), match.myId));
        match.opponentRolls();
        // 24 plus 4 reaches 28, which finishes the room with the app as winner.
        Server.RoomDataMessage end = match.roll();
        assertEquals(Server.RoomState.Finished, end.getState());
        assertEquals(match.myId, end.getWinnerId());

        View winnerPanel = match.snakes.findViewById(R.id.snake_winnerPanelParent);
        String won = "You won " + end.getPrize() + " diamonds!";
        AppRun.until("the winner's prize", () -> winnerPanel.isShown() && texts(winnerPanel).contains(won), 20000);
        // The final balance is the old one minus the buy-in plus the prize.
        assertEquals(match.diamondsBefore - buyIn + end.getPrize(), match.me.diamonds);

        // Rebuy: the app waits for a new opponent; then it leaves through the exit dialog.
        match.snakes.findViewById(R.id.snake_winnerPanel_replayButton).performClick();
        TextView right = match.snakes.findViewById(R.id.snake_playerRightName);
        AppRun.until("the rebuy waiting for a second player", () -> "Waiting to join".contentEquals(right.getText()), 10000);
        match.snakes.findViewById(R.id.snakes_exitBtn).performClick();
        GeneralMessageDialog exit = AppRun.dialog(GeneralMessageDialog.class, 5000);
        ((ViewGroup) exit.findViewById(R.id.general_message_dialog_buttons)).getChildAt(1).performClick();
        AppRun.until("the snakes screen to close", match.snakes::isFinishing, 5000);
        // Closing the socket ends the opponent's reader thread.
        match.opponent.close();
    }

    /** A lost connection shows "Reconnecting..."; the app resumes its room and the game goes on. */
    @Test
    public void aLostConnectionReconnectsAndResumes() throws Exception {
        // The opponent begins and rolls 2; the app then rolls 5.
        Match match = new Match(script(1, 2, 5));
        View panel = match.snakes.findViewById(R.id.snake_board_reconnectParent);
        TextView text = match.snakes.findViewById(R.id.snake_board_reconnectTxt);

        // Cuts the app's connection for 3,000 ms, long enough for the reconnect panel to show.
        StandIns.snakes.cut(match.me, 3000);
        AppRun.until("Reconnecting...", () -> panel.isShown() && "Reconnecting...".contentEquals(text.getText()), 10000);
        AppRun.until("the panel to go once resumed", () -> !panel.isShown(), 15000);

        match.opponent.roll();
        // The opponent begins with 2; the app then rolls 5 from 0 and lands on 5.
        assertEquals(5, match.position(match.roll(), match.myId));
        match.opponent.close();
    }

    /** A buy-in above the balance answers with the code's toast and starts no game. */
    @Test
    public void tooFewDiamondsForTheBuyInShowsTheToast() {
        AppRun.guestLobby();
        Account me = AppRun.account();
        long diamonds;
        synchronized (me) {
            diamonds = me.diamonds;
            // One diamond below the easy buy-in; the old balance is restored in finally, so later
            // use of the account sees it unchanged.
            me.diamonds = StandIns.store.snakesBuyIns.get(0)[0] - 1;
        }
        try {
            // Back in the lobby, which loads the profile again, the balance is below the easy buy-in.
            MainMenuActivity lobby = AppRun.launch(MainMenuActivity.class, new Intent());
            AppRun.until("the new balance", () -> CommonApplication.getInstance().getMainResponse().diamonds == me.diamonds, 10000);
            SnakesActivity snakes = open(lobby);
            snakes.findViewById(R.id.snake_startScreen_btnEasy).performClick();
            AppRun.until("the toast", () -> snakes.getString(R.string.not_enough_diamonds).equals(AppRun.toast()), 5000);
            // The start screen stays visible because no game starts.
            assertEquals(View.VISIBLE, snakes.findViewById(R.id.snake_startScreenPanel).getVisibility());
        } finally {
            synchronized (me) {
                me.diamonds = diamonds;
            }
        }
    }

    /** From the lobby's snakes button to the buy-in choice, after the art download. */
    @Test
    public void theMusicPlaysAndIsReleasedWhenTheScreenIsDestroyed() {
        // Every source gets default media info, so the shadow player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        SnakesActivity snakes = open(AppRun.guestLobby());
        MediaPlayer player = snakes.bgMusicPlayer;
        assertTrue(player.isPlaying());
        // Destroying the screen must release the player, which leaves the shadow in END.
        AppRun.controller(snakes).pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    private static SnakesActivity open(MainMenuActivity lobby) {
        lobby.findViewById(R.id.mm_bottom_snakesBtn).performClick();
        // The lobby button only requests the screen; the test launches it from the started intent.
        SnakesActivity snakes = AppRun.launch(SnakesActivity.class, AppRun.started(SnakesActivity.class, 10000));
        View choice = snakes.findViewById(R.id.snake_startScreen_selectGamePanel);
        // Waits up to 30 seconds, because the art downloads before the buy-in panel fades fully
        // in.
        AppRun.until("the art download and the buy-in choice", () -> choice.isShown() && choice.getAlpha() == 1f, 30000);
        return snakes;
    }

    /**
     * The stand-in's random, scripted: who begins (0 the app, which joins first), then each die in
     * the order rolled.
     */
    private static Random script(int first, int... dice) {
        // Values are handed out in order, whatever bound is asked; one more call than scripted
        // throws NoSuchElementException.
        Queue<Integer> values = new ArrayDeque<>();
        values.add(first);
        // Each die is stored minus one, matching nextInt's range of 0 to bound minus one, so a
        // scripted 3 is handed out as 2.
        for (int die : dice) values.add(die - 1);
        return new Random() {
            @Override
            public int nextInt(int bound) {
                return values.remove();
            }
        };
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Each text view's text is followed by a newline; group children are added depth first.
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The app from the lobby at the easy buy-in, matched with a second player. */
    private static class Match {
        final Account me;
        final String myId;
        final long diamondsBefore;
        final SnakesActivity snakes;
        final Opponent opponent;

        Match(Random random) throws IOException {
            MainMenuActivity lobby = AppRun.guestLobby();
            // A 30-second turn time keeps turns from timing out while the test waits, and the
            // scripted random is set before any match starts.
            StandIns.snakes.setTurnTime(30000);
            StandIns.snakes.setRandom(random);
            me = AppRun.account();
            myId = String.valueOf(me.uid);
            diamondsBefore = me.diamonds;

            snakes = open(lobby);
            snakes.findViewById(R.id.snake_startScreen_btnEasy).performClick();
            TextView right = snakes.findViewById(R.id.snake_playerRightName);
            AppRun.until("the app waiting for a second player", () -> "Waiting to join".contentEquals(right.getText()), 10000);

            // A fresh account from the store plays the opponent.
            opponent = new Opponent(StandIns.store.create(0));
            // The first room in the Playing state must hold both players.
            assertEquals(2, opponent.await(m -> m.getState() == Server.RoomState.Playing, "the match").getPlayersCount());
            AppRun.until("the opponent at the app", () -> opponent.account.name.contentEquals(right.getText()), 10000);
        }

        /** The app rolls once its button is live; answers the room the opponent then sees. */
        Server.RoomDataMessage roll() {
            View roll = snakes.findViewById(R.id.snake_btnRoll);
            AppRun.until("the roll button", () -> roll.isEnabled() && roll.getAlpha() == 1f, 20000);
            roll.performClick();
            // The answer is the first room in the opponent's queue that shows a die for the app.
            return opponent.await(m -> die(m, myId) != 0, "the app's roll");
        }

        /** The opponent rolls once the app has shown its move and the opponent's turn. */
        void opponentRolls() throws IOException {
            View waiting = snakes.findViewById(R.id.snake_playerLeftDiceOver);
            // This marker becomes visible once the app has shown its move and handed the turn
            // over.
            AppRun.until("the app's move shown", () -> waiting.getVisibility() == View.VISIBLE, 20000);
            opponent.roll();
        }

        int position(Server.RoomDataMessage room, String id) {
            // Fails the test if the id is not in the room.
            for (Server.PlayerData p : room.getPlayersList()) if (p.getId().equals(id)) return p.getPosition();
            throw new AssertionError(id);
        }

        static int die(Server.RoomDataMessage room, String id) {
            for (Server.PlayerData p : room.getPlayersList()) if (p.getId().equals(id)) return p.getDieValue();
            // 0 means the player is absent from the room or has no die shown.
            return 0;
        }
    }

    /** A second player on a plain socket, speaking the snakes protocol. */
    private static class Opponent {
        final Account account;
        final Socket socket;
        final BlockingQueue<Server.RoomDataMessage> rooms = new LinkedBlockingQueue<>();
        final BlockingQueue<Server.EmojiMessage> emojis = new LinkedBlockingQueue<>();

        Opponent(Account account) throws IOException {
            this.account = account;
            // Connects on the loopback address to the port the snakes server listens on.
            socket = new Socket("127.0.0.1", StandIns.snakes.getPort());
            // Authenticates with the same easy buy-in, board and mode, so the server seats it with
            // the app.
            Client.AuthenticateMessage auth = Client.AuthenticateMessage.newBuilder().setToken(account.accessCode)
                    .setBuyIn((int) StandIns.store.snakesBuyIns.get(0)[0]).setBoardId(1).setGameMode(1)
                    .setResume(false).setGame(Client.Game.Roulette).build();
            send(Client.MessageHolder.newBuilder().setType(Client.MessageType.Authenticate).setData(auth.toByteString()).build());
            Thread reader = new Thread(() -> {
                try {
                    while (true) {
                        // parseDelimitedFrom returns null at the end of the stream, which ends the
                        // thread; a closed socket ends it through the exception.
                        Server.ServerResponseHolder holder = Server.ServerResponseHolder.parseDelimitedFrom(socket.getInputStream());
                        if (holder == null) return;
                        if (holder.getType() == Server.ServerMessageType.RoomData) rooms.add(Server.RoomDataMessage.parseFrom(holder.getData()));
                        if (holder.getType() == Server.ServerMessageType.EmojiS) emojis.add(Server.EmojiMessage.parseFrom(holder.getData()));
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            // A daemon thread cannot keep the JVM alive after the tests.
            reader.setDaemon(true);
            reader.start();
        }

        void send(Client.MessageHolder message) throws IOException {
            // Length-delimited writes match the reader's parseDelimitedFrom; flushing sends the
            // message at once.
            message.writeDelimitedTo(socket.getOutputStream());
            socket.getOutputStream().flush();
        }

        void roll() throws IOException {
            send(Client.MessageHolder.newBuilder().setType(Client.MessageType.RollDie).build());
            // Returns only after a room shows the opponent's own die.
            await(m -> Match.die(m, String.valueOf(account.uid)) != 0, "the opponent's roll");
        }

        /** The next room that matches; earlier ones are passed over. */
        Server.RoomDataMessage await(Predicate<Server.RoomDataMessage> matching, String what) {
            // A one-element array lets the lambda hand back the room it found.
            Server.RoomDataMessage[] found = new Server.RoomDataMessage[1];
            AppRun.until(what, () -> {
                // Rooms that do not match are taken off the queue and dropped, so each await
                // consumes everything up to its match.
                Server.RoomDataMessage m = rooms.poll();
                if (m != null && matching.test(m)) found[0] = m;
                return found[0] != null;
            }, 20000);
            return found[0];
        }

        /**
         * Closing the socket also stops the reader thread.
         */
        void close() throws IOException { socket.close(); }
    }
}
