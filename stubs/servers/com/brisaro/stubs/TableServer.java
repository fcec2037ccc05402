// Stand-in for the roulette table (game) server (test scope): roulette tables over TCP, one compact
// JSON object per line, as the app's connection/ and RouletteActivity speak it. Players are the
// platform stand-in's accounts (Store); a seat's buy-in is taken from the account's chips and
// given back when the player leaves.
package com.brisaro.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.LongSupplier;

/**
 * <pre>
 * TableServer server = new TableServer(store);      // the tables store.tables lists
 * server.setBettingTime(4000); server.setSpinTime(1000); server.setRoundEndTime(500);
 * server.start(0);                                   // 127.0.0.1, any free port
 * </pre>
 * Timings are read when each phase starts, so they can be changed at any time.
 */
public class TableServer {

    /** The running table server of each store, for the platform stand-in's gifts. */
    private static final Map<Store, TableServer> RUNNING = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    final Store store;
    final Gson gson = new Gson();
    final Map<Long, TableGame> tables = new LinkedHashMap<>();
    final List<Connection> connections = new CopyOnWriteArrayList<>();

    volatile long bettingTime = 20000;
    volatile long tableUpdateInterval = 2100;
    volatile long finalUpdateWait = 1500;
    volatile long spinTime = 13000;
    volatile long roundEndTime = 4000;
    volatile long heartbeatInterval = 1000;
    volatile LongSupplier clock = System::currentTimeMillis;
    volatile Random random = new Random();

    private volatile ServerSocket serverSocket;
    private ScheduledExecutorService heartbeats;
    private volatile boolean running;

    /**
     * Serves the tables the platform lists (store.tables: id, smallBet, bigBet, seats), all by
     * European rules.
     */
    public TableServer(Store store) {
        this.store = store;
        if (store != null) {
            for (Map<String, Object> t : store.tables) {
                add(new TableGame(this, ((Number) t.get("id")).longValue(), ((Number) t.get("smallBet")).longValue(),
                        ((Number) t.get("bigBet")).longValue(), ((Number) t.get("seats")).intValue(), t));
            }
        }
    }

    /**
     * Adds a six-seat table the platform does not list. smallBet must be one of the app's chip
     * values (5, 10, 20, 50, 100, 200, 500, 1000 ...); a straight-up bet may go up to bigBet.
     */
    public TableGame addTable(long id, long smallBet, long bigBet) {
        return add(new TableGame(this, id, smallBet, bigBet, 6, null));
    }

    private synchronized TableGame add(TableGame table) {
        tables.put(table.id, table);
        if (running) {
            table.start();
        }
        return table;
    }

    public synchronized List<TableGame> getTables() {
        return new ArrayList<>(tables.values());
    }

    public synchronized TableGame getTable(long id) {
        return tables.get(id);
    }

    /** How long the betting round lasts (ms); it ends earlier once every seated player has spun. */
    public void setBettingTime(long ms) {
        bettingTime = ms;
    }

    /** From ROULETTE_START to the result (the app's wheel runs about 12 s). */
    public void setSpinTime(long ms) {
        spinTime = ms;
    }

    /** Pause after the result before the next round. */
    public void setRoundEndTime(long ms) {
        roundEndTime = ms;
    }

    /** The source of winning numbers (0..36). */
    public void setRandom(Random random) {
        this.random = random;
    }

    public synchronized void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        running = true;
        for (TableGame table : tables.values()) {
            table.start();
        }
        heartbeats = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "TableServer-heartbeat");
            t.setDaemon(true);
            return t;
        });
        heartbeats.scheduleWithFixedDelay(() -> {
            for (Connection c : connections) {
                c.send("HEARTBEAT", null);
            }
        }, 0, heartbeatInterval, TimeUnit.MILLISECONDS);
        Thread acceptor = new Thread(this::acceptLoop, "TableServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        if (store != null) {
            store.setRouletteServer("127.0.0.1", getPort());
            RUNNING.put(store, this);
        }
    }

    /**
     * Drops every connection and takes none for ms, as a lost network would, then serves on the
     * same port again. Seated players keep their seats to come back to.
     */
    public void cut(long ms) throws IOException {
        int port = getPort();
        serverSocket.close();
        for (Connection c : connections) {
            c.close();
        }
        Thread reopen = new Thread(() -> {
            try {
                Thread.sleep(ms);
                serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
                acceptLoop();
            } catch (InterruptedException | IOException ignored) {
            }
        }, "TableServer-reopen");
        reopen.setDaemon(true);
        reopen.start();
    }

    /** The table server started on this store, or null. */
    public static TableServer of(Store store) {
        return RUNNING.get(store);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        running = false;
        if (store != null) {
            RUNNING.remove(store, this);
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        if (heartbeats != null) {
            heartbeats.shutdownNow();
        }
        for (TableGame table : tables.values()) {
            table.stop();
        }
        for (Connection c : connections) {
            c.close();
        }
    }

    boolean isRunning() {
        return running;
    }

    long now() {
        return clock.getAsLong();
    }

    /**
     * Shows a gift sent through the platform at a table: GIFT{giftId, fromPlayerId, toPlayerIds}
     * to everyone there. The platform stand-in calls it through TableServer.of(store).
     */
    public void gift(long tableId, long giftId, long fromPlayerId, long[] toPlayerIds) {
        TableGame table = getTable(tableId);
        if (table != null) {
            table.gift(giftId, fromPlayerId, toPlayerIds);
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Connection c = new Connection(socket);
                connections.add(c);
                Thread reader = new Thread(c::readLoop, "TableServer-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client socket. It joins a table with START_WATCHING_TABLE or JOIN_TABLE. */
    final class Connection {
        final Socket socket;
        final OutputStream out;
        long sequence;
        /** Set once the client has named its table and been accepted. */
        volatile TableGame table;
        volatile Account account;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        /** Writes {"type", "payload" (a JSON text), "sequence", "sentTime"} and a newline. */
        synchronized void send(String type, Object payload) {
            JsonObject m = new JsonObject();
            m.addProperty("type", type);
            if (payload != null) {
                m.addProperty("payload", payload instanceof String ? (String) payload : gson.toJson(payload));
            }
            m.addProperty("sequence", ++sequence);
            m.addProperty("sentTime", now());
            try {
                out.write((gson.toJson(m) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // The reader then ends and leaves the table; nothing is locked from here.
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        void close() {
            connections.remove(this);
            TableGame t = table;
            if (t != null) {
                t.disconnected(this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void readLoop() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    JsonObject m;
                    try {
                        m = JsonParser.parseString(line).getAsJsonObject();
                    } catch (RuntimeException e) {
                        continue;
                    }
                    String type = m.has("type") ? m.get("type").getAsString() : "";
                    String payload = m.has("payload") && !m.get("payload").isJsonNull() ? m.get("payload").getAsString() : null;
                    handle(type, payload);
                }
            } catch (IOException ignored) {
            } finally {
                close();
            }
        }

        private void handle(String type, String payload) {
            switch (type) {
                case "START_WATCHING_TABLE":
                case "JOIN_TABLE":
                    join(payload, type.equals("JOIN_TABLE"));
                    return;
                case "HEARTBEAT":
                    return;
                default:
                    break;
            }
            // Anything else counts only on a connection that has joined a table; what an old
            // connection's queue carries over before the join is dropped.
            TableGame t = table;
            if (t == null) {
                return;
            }
            JsonObject p = payload == null ? new JsonObject() : JsonParser.parseString(payload).getAsJsonObject();
            switch (type) {
                case "JOIN_CURRENT_TABLE":
                    t.sit(this, p.get("seat").getAsInt(), p.get("amount").getAsLong());
                    break;
                case "TABLE_UPDATE":
                    t.bets(this, p.has("amount") && p.get("amount").isJsonObject() ? p.getAsJsonObject("amount") : new JsonObject());
                    break;
                case "SPIN":
                    t.spin(this);
                    break;
                case "CHAT_MESSAGE":
                    t.chat(this, p.has("message") ? p.get("message").getAsString() : "");
                    break;
                case "LEAVE_TABLE":
                    t.leave(this);
                    break;
                default:
                    break;
            }
        }

        private void join(String payload, boolean sitAutomatically) {
            JsonObject p = JsonParser.parseString(payload).getAsJsonObject();
            String token = p.has("accessToken") && !p.get("accessToken").isJsonNull() ? p.get("accessToken").getAsString() : null;
            Account a = token == null || store == null ? null : store.byToken(token);
            if (a == null || (p.has("clientId") && p.get("clientId").getAsLong() != a.uid)) {
                send("AUTHENTICATION_FAILED", null);
                return;
            }
            TableGame t = getTable(p.get("tableId").getAsLong());
            if (t == null) {
                send("TABLE_NOT_FOUND", null);
                return;
            }
            account = a;
            table = t;
            t.watch(this, sitAutomatically);
        }
    }
}
