// Stand-in for the Snakes & Ladders game server: two-player games over TCP on 127.0.0.1. Frames
// both ways are protobuf messages with their varint length in front (Client.MessageHolder in,
// Server.ServerResponseHolder out), as the app's snakes TCPConnection writes and reads them.
package com.brisaro.stubs;

import com.brisaro.gs.snake.protocol.Client;
import com.brisaro.gs.snake.protocol.Server;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SnakesServer {

    public static final int FINISH = 28;
    /** Snakes 21->7, 25->17, 13->4 and ladders 3->18, 6->10, 14->27, 20->24: {from, to}. */
    private static final int[][] JUMPS = {{21, 7}, {25, 17}, {13, 4}, {3, 18}, {6, 10}, {14, 27}, {20, 24}};

    private final Store store;
    /** How long a turn lasts before the server rolls for the player, in ms. */
    private volatile long turnMillis = 15000;
    private volatile Random random = new Random();
    private final List<Room> rooms = new ArrayList<>();
    private final List<Session> sessions = new ArrayList<>();
    private ScheduledExecutorService timers;
    private ServerSocket serverSocket;

    public SnakesServer(Store store) {
        this.store = store;
    }

    public void setTurnTime(long ms) {
        turnMillis = ms;
    }

    /** The dice and the first player come from this; a seeded one makes a game repeatable. */
    public void setRandom(Random random) {
        this.random = random;
    }

    public void start(int port) throws IOException {
        timers = Executors.newSingleThreadScheduledExecutor();
        listen(port);
    }

    private void listen(int port) throws IOException {
        ServerSocket listening = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        serverSocket = listening;
        Thread acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Session session = new Session(listening.accept());
                    synchronized (this) {
                        sessions.add(session);
                    }
                    session.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "SnakesServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * A network outage for one player: that player's connections break and the server takes no new
     * connections for the given time. The rooms stay, so the player can resume afterwards.
     */
    public void cut(Account account, long millis) throws IOException {
        int port = getPort();
        serverSocket.close();
        synchronized (this) {
            for (Session session : sessions) {
                if (session.account == account) session.close();
            }
        }
        timers.schedule(() -> {
            try {
                listen(port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
        synchronized (this) {
            for (Session session : new ArrayList<>(sessions)) {
                session.close();
            }
            rooms.clear();
        }
        timers.shutdownNow();
    }

    // ---- game ----

    private static class Seat {
        final Account account;
        Session session;
        int position;

        Seat(Account account, Session session) {
            this.account = account;
            this.session = session;
        }

        String id() {
            return String.valueOf(account.uid);
        }
    }

    private static class Room {
        final int buyIn;
        final List<Seat> seats = new ArrayList<>();
        Server.RoomState state = Server.RoomState.Waiting;
        int active;
        /** When the active player's turn runs out (epoch ms). */
        long deadline;
        ScheduledFuture<?> turnTimer;
        Seat winner;
        long prize;

        Room(int buyIn) {
            this.buyIn = buyIn;
        }
    }

    private synchronized void authenticate(Session session, Client.AuthenticateMessage auth) {
        Account account = store.byToken(auth.getToken());
        if (account == null) {
            session.sendError(Server.ErrorData.ErrorType.AUTH_FAILED);
            return;
        }
        // A newer connection of the same player replaces the older one, which is told to close.
        for (Session other : sessions) {
            if (other != session && other.account == account) {
                other.send(Server.ServerResponseHolder.newBuilder().setType(Server.ServerMessageType.Close).build());
                other.account = null;
            }
        }
        session.account = account;

        if (auth.getResume()) {
            Seat seat = seatOf(account, true);
            if (seat == null) {
                session.sendError(Server.ErrorData.ErrorType.RESUME_FAILED);
                return;
            }
            seat.session = session;
            session.send(roomData(roomOf(seat), null, 0));
            return;
        }

        // A new game: leave any room still waiting; a running one plays on (the turn timer rolls for
        // the absent player).
        Seat old = seatOf(account, false);
        if (old != null && roomOf(old).state == Server.RoomState.Waiting) {
            rooms.remove(roomOf(old));
        }
        long diamonds;
        synchronized (account) {
            diamonds = account.diamonds;
        }
        if (auth.getBuyIn() <= 0 || diamonds < auth.getBuyIn()) {
            session.sendError(Server.ErrorData.ErrorType.AUTH_FAILED);
            return;
        }

        Room room = null;
        for (Room r : rooms) {
            if (r.state == Server.RoomState.Waiting && r.buyIn == auth.getBuyIn()) {
                room = r;
                break;
            }
        }
        if (room == null) {
            room = new Room(auth.getBuyIn());
            room.seats.add(new Seat(account, session));
            rooms.add(room);
            session.send(roomData(room, null, 0));
            return;
        }

        // Matched: both pay the buy-in, both pawns start on 0, a random player begins.
        room.seats.add(new Seat(account, session));
        for (Seat seat : room.seats) {
            synchronized (seat.account) {
                seat.account.diamonds -= room.buyIn;
            }
        }
        // The winner takes both buy-ins less a tenth for the house.
        room.prize = room.buyIn * 2L * 9 / 10;
        room.state = Server.RoomState.Playing;
        room.active = random.nextInt(2);
        startTurn(room);
        broadcast(room, roomData(room, null, 0));
    }

    private void startTurn(Room room) {
        if (room.turnTimer != null) room.turnTimer.cancel(false);
        room.deadline = System.currentTimeMillis() + turnMillis;
        final Seat seat = room.seats.get(room.active);
        room.turnTimer = timers.schedule(() -> {
            synchronized (SnakesServer.this) {
                // The turn ran out: the server rolls for the player.
                if (rooms.contains(room) && room.state == Server.RoomState.Playing && room.seats.get(room.active) == seat) {
                    roll(room);
                }
            }
        }, turnMillis, TimeUnit.MILLISECONDS);
    }

    private synchronized void rollDie(Session session) {
        Seat seat = seatOf(session.account, true);
        if (seat == null || seat.session != session) return;
        Room room = roomOf(seat);
        // Only the active player of a running game may roll.
        if (room.state != Server.RoomState.Playing || room.seats.get(room.active) != seat) return;
        roll(room);
    }

    private void roll(Room room) {
        Seat seat = room.seats.get(room.active);
        int die = 1 + random.nextInt(6);
        // Overshoot rule: a roll past the last square stops on it and wins (the client caps its walk
        // at 28 the same way).
        int position = Math.min(seat.position + die, FINISH);
        for (int[] jump : JUMPS) {
            if (jump[0] == position) {
                position = jump[1];
                break;
            }
        }
        seat.position = position;
        if (position == FINISH) {
            room.state = Server.RoomState.Finished;
            room.winner = seat;
            room.turnTimer.cancel(false);
            synchronized (seat.account) {
                seat.account.diamonds += room.prize;
            }
            // The game is over; a later resume finds no room. The clients disconnect themselves
            // once their last move has been shown.
            rooms.remove(room);
        } else {
            room.active = 1 - room.active;
            startTurn(room);
        }
        broadcast(room, roomData(room, seat, die));
    }

    private synchronized void emoji(Session session, ByteString data) {
        Seat seat = seatOf(session.account, true);
        if (seat == null) return;
        Server.EmojiMessage emoji = Server.EmojiMessage.newBuilder().setPlayerId(seat.id()).setData(data).build();
        broadcast(roomOf(seat), Server.ServerResponseHolder.newBuilder()
                .setType(Server.ServerMessageType.EmojiS).setData(emoji.toByteString()).build());
    }

    private synchronized void closed(Session session) {
        sessions.remove(session);
        // A player who leaves before being matched leaves the waiting room.
        Seat seat = seatOf(session.account, false);
        if (seat != null && seat.session == session && roomOf(seat).state == Server.RoomState.Waiting) {
            rooms.remove(roomOf(seat));
        }
    }

    /**
     * The room as one player sees it. Only the player who just rolled carries a die value, so the
     * other pawn does not move again. turn_start_time carries the turn's deadline: the client takes
     * |now - turn_start_time| as the time left on the turn bar.
     */
    private Server.ServerResponseHolder roomData(Room room, Seat roller, int die) {
        Server.RoomDataMessage.Builder data = Server.RoomDataMessage.newBuilder().setState(room.state);
        for (Seat seat : room.seats) {
            data.addPlayers(Server.PlayerData.newBuilder()
                    .setId(seat.id())
                    .setName(seat.account.name == null ? "Player " + seat.id() : seat.account.name)
                    .setDieValue(seat == roller ? die : 0)
                    .setPosition(seat.position));
        }
        if (room.state == Server.RoomState.Playing) {
            data.setActivePlayerId(room.seats.get(room.active).id()).setTurnStartTime(room.deadline);
        } else if (room.state == Server.RoomState.Finished) {
            data.setWinnerId(room.winner.id()).setPrize(room.prize);
        }
        return Server.ServerResponseHolder.newBuilder()
                .setType(Server.ServerMessageType.RoomData).setData(data.build().toByteString()).build();
    }

    private void broadcast(Room room, Server.ServerResponseHolder message) {
        for (Seat seat : room.seats) {
            if (seat.session != null) seat.session.send(message);
        }
    }

    private Seat seatOf(Account account, boolean startedOnly) {
        if (account == null) return null;
        for (Room room : rooms) {
            if (startedOnly && room.state == Server.RoomState.Waiting && room.seats.size() < 2) continue;
            for (Seat seat : room.seats) {
                if (seat.account == account) return seat;
            }
        }
        return null;
    }

    private Room roomOf(Seat seat) {
        for (Room room : rooms) {
            if (room.seats.contains(seat)) return room;
        }
        return null;
    }

    // ---- connections ----

    private class Session extends Thread {
        private final Socket socket;
        private final OutputStream output;
        volatile Account account;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.output = new BufferedOutputStream(socket.getOutputStream());
            setName("SnakesServer-session");
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                InputStream input = socket.getInputStream();
                Client.MessageHolder holder;
                while ((holder = Client.MessageHolder.parseDelimitedFrom(input)) != null) {
                    if (holder.getType() == Client.MessageType.Authenticate) {
                        authenticate(this, Client.AuthenticateMessage.parseFrom(holder.getData()));
                    } else if (account == null) {
                        sendError(Server.ErrorData.ErrorType.AUTH_FAILED);
                    } else if (holder.getType() == Client.MessageType.RollDie) {
                        rollDie(this);
                    } else if (holder.getType() == Client.MessageType.EmojiC) {
                        emoji(this, holder.getData());
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // a malformed frame ends the session
            } catch (IOException e) {
                // connection lost
            } finally {
                close();
                closed(this);
            }
        }

        void sendError(Server.ErrorData.ErrorType type) {
            send(Server.ServerResponseHolder.newBuilder()
                    .setError(Server.ErrorData.newBuilder().setType(type)).build());
        }

        synchronized void send(Server.ServerResponseHolder message) {
            try {
                message.writeDelimitedTo(output);
                output.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
