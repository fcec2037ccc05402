package com.brisaro.jobs.snakes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.snakes.SnakesActivity;
import com.brisaro.gs.snake.protocol.Client;
import com.brisaro.gs.snake.protocol.Server;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class SnakesTest {

    /** From the lobby's snakes button: art download, buy-in, a match with a second player, and a roll. */
    @Test
    public void theLobbyStartsAMatchAndThePlayerRolls() throws Exception {
        MainMenuActivity lobby = AppRun.guestLobby();
        StandIns.snakes.setTurnTime(20000);
        Account me = StandIns.store.byToken(CommonApplication.getInstance().getMainResponse().access_code);
        long diamondsBefore = me.diamonds;

        lobby.findViewById(R.id.mm_bottom_snakesBtn).performClick();
        Intent start = AppRun.started(SnakesActivity.class, 10000);
        SnakesActivity snakes = AppRun.launch(SnakesActivity.class, start);
        View easy = snakes.findViewById(R.id.snake_startScreen_btnEasy);
        AppRun.until("the art download and the buy-in choice", () -> easy.isShown() && easy.isEnabled(), 20000);
        easy.performClick();

        Opponent opponent = new Opponent(StandIns.store.create(0));
        Server.RoomDataMessage room = opponent.await(Server.RoomState.Playing, 30000);
        assertEquals(2, room.getPlayersCount());
        assertEquals("the easy buy-in was taken", diamondsBefore - StandIns.store.snakesBuyIns.get(0)[0], me.diamonds);

        if (!room.getActivePlayerId().equals(String.valueOf(me.uid))) {
            opponent.send(Client.MessageHolder.newBuilder().setType(Client.MessageType.RollDie).build());
            room = opponent.awaitTurn(String.valueOf(me.uid), 10000);
        }
        View roll = snakes.findViewById(R.id.snake_btnRoll);
        AppRun.until("the roll button", () -> roll.isEnabled() && roll.getAlpha() == 1f, 10000);
        roll.performClick();
        Server.RoomDataMessage after = opponent.awaitTurn(String.valueOf(opponent.account.uid), 10000);
        Server.PlayerData mine = after.getPlayers(0).getId().equals(String.valueOf(me.uid)) ? after.getPlayers(0) : after.getPlayers(1);
        assertTrue("the player's die was rolled", mine.getDieValue() >= 1 && mine.getDieValue() <= 6);
        opponent.close();
    }

    /** A second player on a plain socket, speaking the snakes protocol. */
    private static class Opponent {
        final Account account;
        final Socket socket;
        final BlockingQueue<Server.RoomDataMessage> rooms = new LinkedBlockingQueue<>();

        Opponent(Account account) throws IOException {
            this.account = account;
            socket = new Socket("127.0.0.1", StandIns.snakes.getPort());
            Client.AuthenticateMessage auth = Client.AuthenticateMessage.newBuilder().setToken(account.accessCode)
                    .setBuyIn((int) StandIns.store.snakesBuyIns.get(0)[0]).setBoardId(1).setGameMode(1)
                    .setResume(false).setGame(Client.Game.Roulette).build();
            send(Client.MessageHolder.newBuilder().setType(Client.MessageType.Authenticate).setData(auth.toByteString()).build());
            Thread reader = new Thread(() -> {
                try {
                    while (true) {
                        Server.ServerResponseHolder holder = Server.ServerResponseHolder.parseDelimitedFrom(socket.getInputStream());
                        if (holder == null) return;
                        if (holder.getType() == Server.ServerMessageType.RoomData) rooms.add(Server.RoomDataMessage.parseFrom(holder.getData()));
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        void send(Client.MessageHolder message) throws IOException {
            message.writeDelimitedTo(socket.getOutputStream());
            socket.getOutputStream().flush();
        }

        Server.RoomDataMessage await(Server.RoomState state, long timeoutMillis) {
            Server.RoomDataMessage[] found = new Server.RoomDataMessage[1];
            AppRun.until("room state " + state, () -> {
                Server.RoomDataMessage m = rooms.poll();
                if (m != null && m.getState() == state) found[0] = m;
                return found[0] != null;
            }, timeoutMillis);
            return found[0];
        }

        Server.RoomDataMessage awaitTurn(String playerId, long timeoutMillis) {
            Server.RoomDataMessage[] found = new Server.RoomDataMessage[1];
            AppRun.until("the turn of " + playerId, () -> {
                Server.RoomDataMessage m = rooms.poll();
                if (m != null && m.getActivePlayerId().equals(playerId)) found[0] = m;
                return found[0] != null;
            }, timeoutMillis);
            return found[0];
        }

        void close() throws IOException { socket.close(); }
    }
}
