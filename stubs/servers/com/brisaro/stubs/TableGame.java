// Stand-in for one roulette table of the table server (test scope): seats, the betting round,
// the spin, the payouts and the history, sent to each watcher as the state it sees.
package com.brisaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One European table with six seats. Its round runs on its own thread: BETTING (the players' bets
 * are polled with TABLE_UPDATE and shown to the others with BET), BETTING_END (a last poll),
 * ROULETTE_START (the winning number), ROULETTE_END (payouts), then again; WAITING while nobody
 * sits. Everything here runs under the table's lock.
 */
public class TableGame {

    public static final int HISTORY = 7;

    final TableServer server;
    public final long id;
    public final long smallBet;
    public final long bigBet;
    public final int seatCount;
    /** The platform's listing of this table (Store.tables), kept up to date with seatsPlaying. */
    final Map<String, Object> listing;

    /** Player id per seat, 0 for an empty one. */
    final long[] seats;
    final String[] names;
    final Account[] accounts;
    /** Each seat's chips at the table before this round's bets. */
    final long[] stakes;
    /** Each seat's bets of this round: position to value, in the order placed. */
    final List<Map<Integer, Long>> bets = new ArrayList<>();
    final String[] playersState;
    final boolean[] spin;
    final int[] history = new int[HISTORY];
    String bettingRound = "WAITING";
    int winningNumber;
    long bettingTimeEnd;
    long globalBettingTime;

    /** Who is at the table, seated or watching, by player id. */
    final Map<Long, TableServer.Connection> watchers = new LinkedHashMap<>();
    /** Seats that answered the last TABLE_UPDATE. */
    final Set<Integer> replied = new HashSet<>();

    private Thread thread;
    private volatile boolean running;

    TableGame(TableServer server, long id, long smallBet, long bigBet, int seatCount, Map<String, Object> listing) {
        this.server = server;
        this.id = id;
        this.smallBet = smallBet;
        this.bigBet = bigBet;
        this.seatCount = seatCount;
        this.listing = listing;
        seats = new long[seatCount];
        names = new String[seatCount];
        accounts = new Account[seatCount];
        stakes = new long[seatCount];
        playersState = new String[seatCount];
        spin = new boolean[seatCount];
        for (int s = 0; s < seatCount; s++) {
            bets.add(new LinkedHashMap<>());
            playersState[s] = "EMPTY";
        }
        Arrays.fill(history, -1);
    }

    public synchronized int getSeatsPlaying() {
        int n = 0;
        for (long uid : seats) {
            if (uid != 0) {
                n++;
            }
        }
        return n;
    }

    /** The seat of a player, or -1. */
    public synchronized int seatOf(long uid) {
        for (int s = 0; s < seatCount; s++) {
            if (uid != 0 && seats[s] == uid) {
                return s;
            }
        }
        return -1;
    }

    /** A seated player's chips at the table now (stake less this round's open bets). */
    public synchronized long balanceOf(long uid) {
        int s = seatOf(uid);
        return s < 0 ? 0 : balance(s);
    }

    /** A seated player's bets of this round as the server took them: position to value. */
    public synchronized Map<Integer, Long> betsOf(long uid) {
        int s = seatOf(uid);
        return s < 0 ? new LinkedHashMap<>() : new LinkedHashMap<>(bets.get(s));
    }

    /**
     * Frees a player's seat as LEAVE_TABLE does, also one whose connection has dropped (tests
     * start over with the same player).
     */
    public synchronized void unseat(long uid) {
        leave(uid, watchers.get(uid));
    }

    public synchronized String getBettingRound() {
        return bettingRound;
    }

    void start() {
        running = true;
        thread = new Thread(this::run, "TableGame-" + id);
        thread.setDaemon(true);
        thread.start();
    }

    synchronized void stop() {
        running = false;
        notifyAll();
    }

    // ---- messages from a player ----

    synchronized void watch(TableServer.Connection c, boolean sitAutomatically) {
        long uid = c.account.uid;
        watchers.put(uid, c);
        boolean seatedNow = false;
        if (seatOf(uid) < 0 && sitAutomatically) {
            int free = freeSeat();
            long amount;
            synchronized (c.account) {
                amount = Math.min(c.account.chips, 10 * bigBet);
                if (free >= 0 && amount >= 10 * smallBet) {
                    c.account.chips -= amount;
                }
            }
            if (free < 0) {
                error(c, "SIT_IN_FAILED", "SEAT_ALREADY_TAKEN");
            } else if (amount < 10 * smallBet) {
                error(c, "SIT_IN_FAILED", "NOT_ENOUGH_STAKES");
            } else {
                seat(free, c.account, amount);
                seatedNow = true;
            }
        }
        JsonObject gsc = new JsonObject();
        gsc.add("state", server.gson.toJsonTree(state(c)));
        gsc.add("configuration", configuration());
        c.send("GAME_STATE_AND_CONFIGURATION", server.gson.toJson(gsc));
        if (seatedNow) {
            int s = seatOf(uid);
            for (TableServer.Connection other : watchers.values()) {
                if (other != c) {
                    other.send("PLAYER_ACTION", action(other, "SIT_IN", uid, s, false));
                }
            }
            notifyAll();
        }
    }

    synchronized void sit(TableServer.Connection c, int seat, long amount) {
        Account a = c.account;
        if (seatOf(a.uid) >= 0) {
            error(c, "SIT_IN_FAILED", "ALREADY_SEATED");
            return;
        }
        if (seat < 0 || seat >= seatCount || seats[seat] != 0) {
            error(c, "SIT_IN_FAILED", "SEAT_ALREADY_TAKEN");
            return;
        }
        if (amount <= 0) {
            error(c, "SIT_IN_FAILED", "INVALID_ARGUMENT");
            return;
        }
        synchronized (a) {
            if (amount > a.chips) {
                error(c, "SIT_IN_FAILED", "NOT_ENOUGH_STAKES");
                return;
            }
            a.chips -= amount;
        }
        seat(seat, a, amount);
        for (TableServer.Connection w : watchers.values()) {
            w.send("PLAYER_ACTION", action(w, "SIT_IN", a.uid, seat, false));
        }
        notifyAll();
    }

    /** The player's whole layout of this round, from its reply to TABLE_UPDATE. */
    synchronized void bets(TableServer.Connection c, JsonObject amount) {
        int s = seatOf(c.account.uid);
        if (s < 0 || !(bettingRound.equals("BETTING") || bettingRound.equals("BETTING_END"))) {
            return;
        }
        replied.add(s);
        notifyAll();
        JsonArray positions = amount.has("position") && amount.get("position").isJsonArray() ? amount.getAsJsonArray("position") : new JsonArray();
        JsonArray values = amount.has("value") && amount.get("value").isJsonArray() ? amount.getAsJsonArray("value") : new JsonArray();
        if (positions.size() != values.size()) {
            error(c, "BET_FAILED", "INVALID_ARGUMENT");
            return;
        }
        Map<Integer, Long> layout = new LinkedHashMap<>();
        long sum = 0;
        for (int i = 0; i < positions.size(); i++) {
            int position = positions.get(i).getAsInt();
            long value = values.get(i).getAsLong();
            if (!TableLayout.isValid(position) || value <= 0 || layout.containsKey(position)
                    || value > TableLayout.maxUnits(position) * bigBet) {
                error(c, "BET_FAILED", "INVALID_ARGUMENT");
                return;
            }
            layout.put(position, value);
            sum += value;
        }
        if (sum > stakes[s]) {
            error(c, "BET_FAILED", "NOT_ENOUGH_STAKES");
            return;
        }
        if (!layout.equals(bets.get(s))) {
            bets.set(s, layout);
            broadcast("BET", c.account.uid, s, false);
        }
    }

    synchronized void spin(TableServer.Connection c) {
        int s = seatOf(c.account.uid);
        if (s < 0 || !bettingRound.equals("BETTING") || spin[s]) {
            return;
        }
        spin[s] = true;
        broadcast("BET", c.account.uid, s, false);
        notifyAll();
    }

    synchronized void chat(TableServer.Connection c, String message) {
        int s = seatOf(c.account.uid);
        // Only seated players chat; the app draws each line at its sender's seat.
        if (s < 0) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("message", message);
        m.addProperty("playerId", c.account.uid);
        m.addProperty("seat", s);
        m.addProperty("playerName", names[s]);
        String payload = server.gson.toJson(m);
        for (TableServer.Connection w : watchers.values()) {
            w.send("CHAT_MESSAGE", payload);
        }
    }

    synchronized void gift(long giftId, long fromPlayerId, long[] toPlayerIds) {
        JsonObject m = new JsonObject();
        m.addProperty("giftId", giftId);
        m.addProperty("fromPlayerId", fromPlayerId);
        m.add("toPlayerIds", server.gson.toJsonTree(toPlayerIds));
        String payload = server.gson.toJson(m);
        for (TableServer.Connection w : watchers.values()) {
            w.send("GIFT", payload);
        }
    }

    /**
     * Gives the seat's chips back to the account (bets already closed for the spin stay on the
     * table), acknowledges, and tells the others the seat is free.
     */
    synchronized void leave(TableServer.Connection c) {
        leave(c.account.uid, c);
    }

    /** c is null for a seated player without a connection: the seat is freed all the same. */
    private void leave(long uid, TableServer.Connection c) {
        int s = seatOf(uid);
        if (s >= 0) {
            boolean betsClosed = bettingRound.equals("BETTING_END") || bettingRound.equals("ROULETTE_START");
            long back = betsClosed ? balance(s) : stakes[s];
            Account a = accounts[s];
            synchronized (a) {
                a.chips += back;
            }
            seats[s] = 0;
            if (listing != null) {
                listing.put("seatsPlaying", getSeatsPlaying());
            }
            names[s] = null;
            accounts[s] = null;
            stakes[s] = 0;
            bets.set(s, new LinkedHashMap<>());
            spin[s] = false;
            playersState[s] = "EMPTY";
        }
        if (c != null) {
            c.send("ACK_LEAVE_TABLE", null);
        }
        if (c != null && watchers.get(uid) == c) {
            watchers.remove(uid);
        }
        if (s >= 0) {
            for (TableServer.Connection w : watchers.values()) {
                w.send("PLAYER_ACTION", action(w, "SIT_OUT", uid, s, false));
            }
        }
        notifyAll();
    }

    /** A lost connection only stops watching; a seated player keeps the seat to come back to. */
    synchronized void disconnected(TableServer.Connection c) {
        if (c.account != null && watchers.get(c.account.uid) == c) {
            watchers.remove(c.account.uid);
        }
    }

    // ---- the round ----

    private void run() {
        synchronized (this) {
            try {
                while (running && server.isRunning()) {
                    if (getSeatsPlaying() == 0) {
                        if (!bettingRound.equals("WAITING")) {
                            bettingRound = "WAITING";
                            broadcast("BETTING_ROUND_CHANGED", null, null, true);
                        }
                        wait(500);
                        continue;
                    }
                    round();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void round() throws InterruptedException {
        for (int s = 0; s < seatCount; s++) {
            bets.set(s, new LinkedHashMap<>());
            spin[s] = false;
            if (seats[s] != 0) {
                playersState[s] = "PLAYING";
            }
        }
        long bettingTime = server.bettingTime;
        long interval = server.tableUpdateInterval;
        bettingRound = "BETTING";
        globalBettingTime = bettingTime;
        bettingTimeEnd = server.now() + bettingTime;
        broadcast("BETTING_ROUND_CHANGED", null, null, true);

        long end = System.currentTimeMillis() + bettingTime;
        long lastPoll = 0;
        while (running && getSeatsPlaying() > 0 && !allSpun()) {
            long now = System.currentTimeMillis();
            if (now >= end) {
                break;
            }
            if (now - lastPoll >= interval) {
                poll();
                lastPoll = now;
            }
            wait(Math.max(1, Math.min(end - now, lastPoll + interval - now)));
        }
        if (!running || getSeatsPlaying() == 0) {
            return;
        }

        bettingRound = "BETTING_END";
        broadcast("BETTING_ROUND_CHANGED", null, null, false);
        // The app answers a poll at most every 2 s, so the last one waits for its turn.
        pause(lastPoll + interval - System.currentTimeMillis());
        poll();
        long waitEnd = System.currentTimeMillis() + server.finalUpdateWait;
        while (running && !allReplied() && System.currentTimeMillis() < waitEnd) {
            wait(Math.max(1, waitEnd - System.currentTimeMillis()));
        }

        winningNumber = server.random.nextInt(37);
        bettingRound = "ROULETTE_START";
        broadcast("ROULETTE_START", null, null, false);
        pause(server.spinTime);

        for (int s = 0; s < seatCount; s++) {
            if (seats[s] == 0) {
                continue;
            }
            long bet = 0;
            long won = 0;
            for (Map.Entry<Integer, Long> e : bets.get(s).entrySet()) {
                bet += e.getValue();
                won += TableLayout.returnFor(e.getKey(), e.getValue(), winningNumber);
            }
            count(accounts[s], bets.get(s).keySet(), bet, won);
            stakes[s] = stakes[s] - bet + won;
            playersState[s] = won > 0 ? "WINNER" : "PLAYING";
            // The round is settled: the balance shown from here on is the new stake.
            bets.set(s, new LinkedHashMap<>());
        }
        System.arraycopy(history, 0, history, 1, HISTORY - 1);
        history[0] = winningNumber;
        bettingRound = "ROULETTE_END";
        broadcast("BETTING_ROUND_CHANGED", null, null, false);
        pause(server.roundEndTime);
    }

    /** Adds a settled round with bets to the player's statistics, which the platform answers. */
    private static void count(Account a, Set<Integer> positions, long bet, long won) {
        if (bet == 0) {
            return;
        }
        synchronized (a) {
            a.roundsPlayed++;
            a.roundsWon += won > 0 ? 1 : 0;
            a.amountBet += bet;
            a.amountWon += won;
            for (int position : positions) {
                int[] numbers = TableLayout.numbers(position);
                if (numbers.length == 1) {
                    a.numbersPlayed[numbers[0] == 0 ? 36 : numbers[0] - 1]++;
                }
                // 155 to 158 are EVEN, RED, BLACK and ODD (TableLayout).
                a.evenPlayed += position == 155 ? 1 : 0;
                a.redPlayed += position == 156 ? 1 : 0;
                a.blackPlayed += position == 157 ? 1 : 0;
                a.oddPlayed += position == 158 ? 1 : 0;
            }
        }
    }

    /** Waits ms under the table's lock, whatever wakes it meanwhile. */
    private void pause(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        long left;
        while (running && (left = end - System.currentTimeMillis()) > 0) {
            wait(left);
        }
    }

    /** Asks every seated player's connection for its bets. */
    private void poll() {
        replied.clear();
        for (int s = 0; s < seatCount; s++) {
            TableServer.Connection c = seats[s] == 0 ? null : watchers.get(seats[s]);
            if (c != null) {
                c.send("TABLE_UPDATE", null);
            }
        }
    }

    private boolean allSpun() {
        for (int s = 0; s < seatCount; s++) {
            if (seats[s] != 0 && !spin[s]) {
                return false;
            }
        }
        return true;
    }

    private boolean allReplied() {
        for (int s = 0; s < seatCount; s++) {
            if (seats[s] != 0 && watchers.containsKey(seats[s]) && !replied.contains(s)) {
                return false;
            }
        }
        return true;
    }

    // ---- what is sent ----

    private int freeSeat() {
        for (int s = 0; s < seatCount; s++) {
            if (seats[s] == 0) {
                return s;
            }
        }
        return -1;
    }

    private void seat(int s, Account a, long amount) {
        if (listing != null) {
            listing.put("seatsPlaying", getSeatsPlaying() + 1);
        }
        seats[s] = a.uid;
        names[s] = a.name != null ? a.name : "Player " + a.uid;
        accounts[s] = a;
        stakes[s] = amount;
        bets.set(s, new LinkedHashMap<>());
        spin[s] = false;
        playersState[s] = "PLAYING";
    }

    private long balance(int s) {
        long sum = 0;
        for (long v : bets.get(s).values()) {
            sum += v;
        }
        return stakes[s] - sum;
    }

    private void error(TableServer.Connection c, String code, String description) {
        JsonObject m = new JsonObject();
        m.addProperty("errorCode", code);
        m.addProperty("errorDescription", description);
        c.send("ERROR_MESSAGE", server.gson.toJson(m));
    }

    private void broadcast(String type, Long playerId, Integer playerSeat, boolean roundEnded) {
        for (TableServer.Connection w : watchers.values()) {
            w.send("PLAYER_ACTION", action(w, type, playerId, playerSeat, roundEnded));
        }
    }

    private String action(TableServer.Connection to, String type, Long playerId, Integer playerSeat, boolean roundEnded) {
        Action a = new Action();
        a.state = state(to);
        a.type = type;
        a.playerId = playerId;
        a.playerSeat = playerSeat;
        a.roundEnded = roundEnded;
        return server.gson.toJson(a);
    }

    /** The table as one watcher sees it: its own seat, or -1. */
    private State state(TableServer.Connection to) {
        State st = new State();
        st.seats = seats.clone();
        st.playerNames = names.clone();
        st.balance = new long[seatCount];
        st.bets = new Bets[seatCount];
        for (int s = 0; s < seatCount; s++) {
            st.balance[s] = seats[s] == 0 ? 0 : balance(s);
            Map<Integer, Long> layout = bets.get(s);
            if (!layout.isEmpty()) {
                st.bets[s] = new Bets();
                st.bets[s].position = layout.keySet().toArray(new Integer[0]);
                st.bets[s].value = layout.values().toArray(new Long[0]);
            }
        }
        st.playersState = playersState.clone();
        st.spin = spin.clone();
        st.seatOfPlayer = to.account == null ? -1 : seatOf(to.account.uid);
        st.bettingRound = bettingRound;
        st.winningNumber = winningNumber;
        st.previousNumbers = new History();
        st.previousNumbers.numberHistory = history.clone();
        st.bettingTimeEnd = bettingTimeEnd;
        st.globalBettingTime = globalBettingTime;
        return st;
    }

    private JsonObject configuration() {
        JsonObject c = new JsonObject();
        c.addProperty("numberOfSeats", seatCount);
        c.addProperty("smallBet", smallBet);
        c.addProperty("bigBet", bigBet);
        c.addProperty("timeOut", 5000L);
        c.addProperty("bettingAnimationDuration", 1000L);
        c.addProperty("roundedTextAnimationDuration", 1000L);
        c.addProperty("seatWinnerAnimationDuration", 1000L);
        c.addProperty("giftAnimationDuration", 1000L);
        c.addProperty("chatFadeInAnimationDuration", 300L);
        c.addProperty("chatFadeOutAnimationDuration", 300L);
        c.addProperty("chatFadeOutDelayAnimationDuration", 3000L);
        return c;
    }

    static final class State {
        long[] seats;
        String[] playerNames;
        long[] balance;
        Bets[] bets;
        String[] playersState;
        boolean[] spin;
        int seatOfPlayer;
        String bettingRound;
        int winningNumber;
        History previousNumbers;
        long bettingTimeEnd;
        long globalBettingTime;
    }

    static final class Bets {
        Integer[] position;
        Long[] value;
    }

    static final class History {
        int[] numberHistory;
    }

    static final class Action {
        State state;
        String type;
        Long playerId;
        Integer playerSeat;
        Long amount;
        Boolean roundEnded;
    }
}
