// Stand-in for the REST platform's data: accounts and everything the platform sells, lists and
// counts, in memory. The platform stand-in changes it on each call; the table and snakes
// stand-ins find players here by access code and move their chips and diamonds.
package com.brisaro.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Store {
    public static final long START_CHIPS = 10_000;
    public static final long START_DIAMONDS = 50;

    public final List<Account> accounts = new CopyOnWriteArrayList<>();
    /** Price points as CheckoutPricePointResponse fields; mixed_price_point_id is the SKU. */
    public final List<Map<String, Object>> pricePoints = new ArrayList<>();
    /** Tables as TableResponse_2 fields; the table stand-in may update seatsPlaying. */
    public final List<Map<String, Object>> tables = new CopyOnWriteArrayList<>();
    /** Strategies as StrategyResponse fields, without locked. */
    public final List<Map<String, Object>> strategies = new ArrayList<>();
    /** Gifts as VirtualGiftResponse fields; price in diamonds. */
    public final List<Map<String, Object>> gifts = new ArrayList<>();
    /** VIP levels as LoyaltyLevelDetails fields, ids 1..5. */
    public final List<Map<String, Object>> loyaltyLevels = new ArrayList<>();
    /** Coupon code to {wonChips, wonDiamonds, expired}. */
    public final Map<String, long[]> coupons = new LinkedHashMap<>();
    /** Snakes buy-ins: {diamonds, minPrize, maxPrize}. */
    public final List<long[]> snakesBuyIns = new ArrayList<>();
    /** The season's id (0: none) and the versions of its menu, particles, purchases and sound. */
    public int seasonalId = 1;
    public int[] seasonalVersions = {1, 1, 1, 1};
    public final long[] dailyChips = {1_000, 1_500, 2_000, 3_000, 5_000};
    public final long[] dailyDiamonds = {0, 1, 2, 3, 5};
    public final long hourlyChips = 500;
    public final long hourlyIntervalMillis = 3600_000L;
    /** The diamonds a watched rewarded video gives, and the wait before the next one. */
    public final long videoRewardDiamonds = 5;
    public final long videoIntervalMillis = 3600_000L;
    /** The screen (a Popup id, 0 none) the next main response asks the lobby to open; answering clears it. */
    public volatile int popup;

    /** The table each seated player sits at (uid to table id), for the friends the lobby lists. */
    public final Map<Long, Long> seatedAt = new java.util.concurrent.ConcurrentHashMap<>();
    /** Last week's standings: the points of each player (uid) who played that week. */
    public final Map<Long, Long> lastWeek = new java.util.concurrent.ConcurrentHashMap<>();

    public volatile String rouletteHost = "127.0.0.1";
    public volatile int roulettePort;
    public volatile String snakesHost = "127.0.0.1";
    public volatile int snakesPort;

    private long nextUid = 1000;

    public Store() {
        String[][] points = {
                // sku, type, value, price, loyalty points
                {"chips_1", "CHIPS", "20000", "1.99", "20"}, {"chips_2", "CHIPS", "60000", "4.99", "50"},
                {"chips_3", "CHIPS", "150000", "9.99", "100"}, {"chips_4", "CHIPS", "500000", "19.99", "200"},
                {"diamonds_1", "DIAMONDS", "50", "1.99", "20"}, {"diamonds_2", "DIAMONDS", "150", "4.99", "50"},
                {"diamonds_3", "DIAMONDS", "400", "9.99", "100"},
        };
        long id = 1;
        for (String[] p : points) {
            Map<String, Object> pp = new LinkedHashMap<>();
            pp.put("id", id++);
            pp.put("mixed_price_point_id", p[0]);
            pp.put("virtual_good_type", p[1]);
            pp.put("price_point_type", 0);
            pp.put("value", Long.parseLong(p[2]));
            pp.put("price", Double.parseDouble(p[3]));
            pp.put("xprice", Math.round(Double.parseDouble(p[3]) * 150) / 100.0);
            pp.put("description", p[2] + " " + p[1].toLowerCase());
            pp.put("loyalty_points", Long.parseLong(p[4]));
            pp.put("expires_in", 3600_000L);
            pricePoints.add(pp);
        }
        addTable(1, "EUROPEAN", 10, 1_000);
        addTable(2, "EUROPEAN", 100, 5_000);
        addTable(3, "AMERICAN", 10, 1_000);
        addStrategy(1, "Lucky sevens", "Three numbers ending in seven.", 0, 0, new int[][]{{1, 7}, {1, 17}, {1, 27}});
        addStrategy(2, "Zero game", "Zero and its neighbours.", 1, 10, new int[][]{{1, 0}, {1, 3}, {1, 12}, {1, 15}, {1, 26}, {1, 32}, {1, 35}});
        addStrategy(3, "Dozen spread", "One number of each dozen, twice.", 3, 25, new int[][]{{2, 5}, {2, 17}, {2, 29}});
        String[] giftNames = {"Rose", "Cocktail", "Cigar", "Diamond ring"};
        for (int i = 0; i < giftNames.length; i++) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("id", i + 1);
            g.put("name", giftNames[i]);
            g.put("price", (long) (i * 2));
            g.put("category_id", i < 2 ? 1 : 2);
            g.put("category_name", i < 2 ? "Drinks" : "Luxury");
            gifts.add(g);
        }
        String[] levelNames = {"Bronze", "Silver", "Gold", "Platinum", "Diamond"};
        long[] minPoints = {0, 100, 500, 2_000, 10_000, 50_000};
        for (int i = 0; i < levelNames.length; i++) {
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("id", i + 1);
            l.put("name", levelNames[i]);
            l.put("minPoints", minPoints[i]);
            l.put("maxPoints", minPoints[i + 1]);
            l.put("pointsNeeded", (int) minPoints[i]);
            l.put("pointsToUnlockVIPRepresentative", i >= 3 ? 0L : minPoints[3] - minPoints[i]);
            l.put("dailyBonusBoostPercentage", i * 10);
            l.put("hourlyBonusBoostPercentage", 100 + i * 50);
            l.put("hourlyBonusIntervalInHours", Math.max(1, 4 - i));
            l.put("storeChipsBonusPercentage", i * 5);
            loyaltyLevels.add(l);
        }
        coupons.put("WELCOME", new long[]{5_000, 10, 0});
        coupons.put("OLDNEWS", new long[]{1_000, 0, 1});
        snakesBuyIns.add(new long[]{5, 8, 10});
        snakesBuyIns.add(new long[]{10, 16, 20});
        snakesBuyIns.add(new long[]{25, 40, 50});
    }

    private void addTable(long id, String type, long smallBet, long bigBet) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", id);
        t.put("gameRouletteType", type);
        t.put("game_server_id", 1);
        t.put("seats", 5);
        t.put("seatsPlaying", 0);
        t.put("smallBet", smallBet);
        t.put("bigBet", bigBet);
        tables.add(t);
    }

    private void addStrategy(long id, String name, String description, int levelUnlocks, int price, int[][] bets) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", id);
        s.put("name", name);
        s.put("description", description);
        s.put("min_gain", -1.0f * bets.length);
        s.put("max_gain", 35.0f);
        s.put("risk", bets.length < 4 ? 0.8f : 0.5f);
        s.put("level_unlocks", levelUnlocks);
        s.put("price", price);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int[] bet : bets) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("value", bet[0]);
            // Each bet is {value, number}; the app places it on the number's straight-up position.
            b.put("position", TableLayout.straight(bet[1]));
            list.add(b);
        }
        s.put("strategyBetsResponse", list);
        strategies.add(s);
    }

    public void setRouletteServer(String host, int port) {
        rouletteHost = host;
        roulettePort = port;
    }

    public void setSnakesServer(String host, int port) {
        snakesHost = host;
        snakesPort = port;
    }

    /** A new account with the starting balance and a fresh access code. */
    public synchronized Account create(int userType) {
        Account account = new Account(nextUid++, UUID.randomUUID().toString());
        account.userType = userType;
        account.name = "Player" + account.uid;
        account.chips = START_CHIPS;
        account.diamonds = START_DIAMONDS;
        accounts.add(account);
        return account;
    }

    public Account byToken(String accessCode) {
        if (accessCode == null) return null;
        for (Account a : accounts) if (accessCode.equals(a.accessCode)) return a;
        return null;
    }

    public Account byUid(long uid) {
        for (Account a : accounts) if (a.uid == uid) return a;
        return null;
    }

    /** The guest account of a device. */
    public Account byUdid(String udid) {
        if (udid == null) return null;
        for (Account a : accounts) if (udid.equals(a.udid) && a.userType == 0) return a;
        return null;
    }

    public Account byName(String name) {
        if (name == null) return null;
        for (Account a : accounts) if (a.userType == 2 && name.equalsIgnoreCase(a.name)) return a;
        return null;
    }

    public Account byEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts) if (email.equalsIgnoreCase(a.email)) return a;
        return null;
    }

    public Account byFacebook(String token) {
        if (token == null) return null;
        for (Account a : accounts) if (token.equals(a.facebookToken)) return a;
        return null;
    }

    public Map<String, Object> pricePoint(String sku) {
        for (Map<String, Object> pp : pricePoints) if (pp.get("mixed_price_point_id").equals(sku)) return pp;
        return null;
    }

    public Map<String, Object> table(long id) {
        for (Map<String, Object> t : tables) if (((Number) t.get("id")).longValue() == id) return t;
        return null;
    }

    /** The VIP level (1..5) that a number of loyalty points reaches. */
    public int loyaltyLevel(long points) {
        int level = 1;
        for (Map<String, Object> l : loyaltyLevels) {
            if (points >= ((Number) l.get("minPoints")).longValue()) level = ((Number) l.get("id")).intValue();
        }
        return level;
    }
}
