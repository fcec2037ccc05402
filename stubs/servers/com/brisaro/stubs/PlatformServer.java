// Stand-in for the REST platform server: HTTP on 127.0.0.1, one route per resource the app's
// request classes build (see RestResource), answering JSON with the field names of the app's
// response classes from the in-memory Store, which each call changes. Images are plain generated
// PNGs; the snakes art zip is SnakesArt's. Point the app at it with -Dbrisaro.platform.url=url()
// (and -Dbrisaro.snakes.cdn=url() for the art).
package com.brisaro.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class PlatformServer {

    static final int OK = 200, MISSING = 201, NO_USER = 101;
    static final long MYSTERY_BONUS = 250_000L;

    private final Store store;
    private final Gson gson = new Gson();
    private HttpServer server;

    public PlatformServer() {
        this(new Store());
    }

    public PlatformServer(Store store) {
        this.store = store;
    }

    public Store store() {
        return store;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL, ending in "/", for brisaro.platform.url and brisaro.snakes.cdn. */
    public String url() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** What a route hands back: a status, a content type and the body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), p);
            byte[] in = exchange.getRequestBody().readAllBytes();
            parse(new String(in, StandardCharsets.UTF_8), p);
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            reply = route(path.split("/"), p);
        } catch (RuntimeException e) {
            reply = json(Map.of("code", 500, "message", String.valueOf(e)));
        }
        if (reply == null) reply = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private Reply code(int code) {
        return json(Map.of("code", code));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static long num(Map<String, String> p, String key, long otherwise) {
        try {
            return Long.parseLong(p.get(key));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static final Pattern SNAKES_ZIP = Pattern.compile("android\\.b\\d+\\.drawable-(\\w+)\\.zip");

    private Reply route(String[] s, Map<String, String> p) {
        String resource = s[0];
        String action = s.length > 1 ? s[1] : "";
        if (resource.equals("accounts")) return accounts(action, p);
        if (resource.equals("snakes") && s.length > 1) {
            Matcher zip = SNAKES_ZIP.matcher(action);
            if (zip.matches()) return new Reply(200, "application/zip", SnakesArt.zip(zip.group(1)));
        }
        if (resource.equals("users") && (action.equals("image") || action.equals("avatar")) && s.length > 3) {
            Account a = store.byUid(Long.parseLong(s[2]));
            return a == null ? new Reply(404, "text/plain", new byte[0]) : png((int) num(Map.of("s", s[3]), "s", 64), (int) a.uid * 7919);
        }
        if (resource.equals("gifts") && (action.equals("image") || action.equals("category")) && s.length > 3) {
            return png((int) num(Map.of("s", s[3]), "s", 64), Integer.parseInt(s[2]) * 104729 + (action.equals("category") ? 55 : 0) + Integer.parseInt(s[3]));
        }
        if (resource.equals("roulette") && action.equals("strategy") && s.length > 4 && s[3].equals("preview")) {
            return png(96, Integer.parseInt(s[2]) * 31337);
        }
        if (resource.equals("seasonal") && s.length > 2) {
            if (Integer.parseInt(s[1]) != store.seasonalId || store.seasonalId == 0) return new Reply(404, "text/plain", new byte[0]);
            return s[2].equals("sound") ? new Reply(200, "audio/wav", silentWav()) : png(128, s[2].hashCode());
        }
        Account a = store.byToken(p.get("access_code"));
        if (a == null) return p.get("access_code") == null ? code(MISSING) : code(resource.equals("roulette") && s[1].equals("strategy") ? 102 : NO_USER);
        synchronized (a) {
            switch (resource) {
                case "users": return users(a, action, s, p);
                case "checkout": return checkout(a, action, s.length > 2 ? s[2] : "", p);
                case "gifts": return gifts(a, action, p);
                case "messages": return message(a, p);
                case "chat": a.reports.add("chat:" + p.get("user_id") + ":" + p.get("reason") + ":" + p.get("message")); return code(OK);
                case "offers": {
                    long quantity = a.offerWallPending;
                    a.offerWallPending = 0;
                    if ("DIAMONDS".equals(p.get("virtual_good_type"))) a.diamonds += quantity; else a.chips += quantity;
                    return json(map("code", OK, "quantity", quantity));
                }
                case "coupons": return coupon(a, p);
                case "roulette": return roulette(a, action, s, p);
                case "bonuses": return bonuses(a, action, p);
                case "leaderboards": return leaderboard(a, action, p);
                case "loyalty": return loyalty(a);
                case "snakes": return snakes(a);
                default: return null;
            }
        }
    }

    // ---------------------------------------------------------------- accounts

    private Reply accounts(String action, Map<String, String> p) {
        String udid = p.get("udid");
        switch (action) {
            case "spy": {
                if (udid == null) return code(MISSING);
                boolean guest = false, facebook = false, email = false;
                for (Account a : store.accounts) {
                    if (!udid.equals(a.udid)) continue;
                    guest |= a.userType == 0;
                    facebook |= a.userType == 1;
                    email |= a.userType == 2;
                }
                int known = guest || facebook || email ? 0 : 1;
                return json(map("code", OK, "androidMigrated", true, "is_facebook", facebook ? 1 : 0, "is_abzorba", email ? 1 : 0,
                        "is_guest", guest ? 1 : 0, "is_new_user", known));
            }
            case "guest": {
                if (udid == null) return code(MISSING);
                Account a = store.byUdid(udid);
                if (a == null) {
                    a = store.create(0);
                    a.udid = udid;
                    a.name = "Guest" + a.uid;
                }
                return login(a);
            }
            case "facebook": {
                String token = p.get("facebook_access_token");
                if (token == null) return code(MISSING);
                if (token.startsWith("invalid") || token.startsWith("expired")) return code(104);
                Account a = store.byFacebook(token);
                if (a == null) {
                    a = store.create(1);
                    a.facebookToken = token;
                    a.udid = udid;
                    a.name = "Facebook" + a.uid;
                }
                return login(a);
            }
            case "login": {
                String name = p.get("username"), password = p.get("password");
                if (name == null || password == null) return code(MISSING);
                Account a = store.byName(name);
                if (a == null) a = store.byEmail(name);
                if (a == null) return code(101);
                if (!password.equals(a.password)) return code(102);
                a.udid = udid;
                return login(a);
            }
            case "signup": {
                String name = p.get("username"), password = p.get("password"), email = p.get("email");
                if (name == null || password == null || email == null) return code(MISSING);
                if (store.byName(name) != null) return code(106);
                if (store.byEmail(email) != null) return code(107);
                // The device's guest account becomes the email account, keeping its balance.
                Account a = store.byUdid(udid);
                if (a == null) {
                    a = store.create(2);
                    a.udid = udid;
                }
                synchronized (a) {
                    a.userType = 2;
                    a.name = name;
                    a.password = password;
                    a.email = email;
                }
                return login(a);
            }
            case "recover": {
                String email = p.get("email");
                if (email == null) return code(MISSING);
                return code(store.byEmail(email) == null ? 204 : OK);
            }
            default:
                return null;
        }
    }

    private Reply login(Account a) {
        a.lastLogin = System.currentTimeMillis();
        List<Map<String, Object>> released = new ArrayList<>();
        released.add(map("released_game_id", 4, "released_game_package", "com.brisaro.tango.roulette", "url", "https://play.google.com/store/apps/details?id=com.brisaro.tango.roulette"));
        return json(map("code", OK, "access_code", a.accessCode, "segmentId", "segment" + (a.uid % 4),
                "releasedAppsResponse", released, "facebookPageId", "0", "gameMarketUrl", "market://details?id=com.brisaro.tango.roulette",
                "feedbackEmail", "support@127.0.0.1", "testFbUser", 0, "termsUrl", "http://127.0.0.1/terms", "privacyUrl", "http://127.0.0.1/privacy"));
    }

    // ---------------------------------------------------------------- users

    private Map<String, Object> pricePointFor(String sku) {
        Map<String, Object> pp = store.pricePoint(sku);
        return pp == null ? null : new LinkedHashMap<>(pp);
    }

    private Map<String, Object> profile(Account a) {
        Map<String, Object> m = map("code", OK, "access_code", a.accessCode, "general_uid", a.uid, "user_type_int", a.userType,
                "chips", a.chips, "diamonds", a.diamonds, "level", a.level, "progress", a.progress, "loyaltyLevel", store.loyaltyLevel(a.loyaltyPoints),
                "gold_member", a.purchases.isEmpty() ? 0 : 1, "feedfm_enabled", 0, "feedfm_privilege", 0, "acceptedGtc", a.acceptedGtc, "acceptedProfiling", a.acceptedProfiling,
                "daily_bonus_next_global_time", a.dailyNext, "hourly_bonus_next_global_time", a.hourlyNext, "hourly_bonus_row_claims", a.hourlyClaims,
                "lucky_wheel_balance", a.luckyWheelSpins, "scratch_balance", a.scratchTickets, "new_friend_requests", pendingFriendRequests(a),
                "new_private_messages", a.messages.size(), "social_gifts_counter", a.giftsReceived.size(),
                "offline_instant_offer_interval", 24 * 3600_000L,
                "offline_instant_offer_chips_google", pricePointFor("chips_2"), "offline_instant_offer_chips_amazon", pricePointFor("chips_2"),
                "instant_offer_google", pricePointFor("chips_1"), "instant_offer_amazon", pricePointFor("chips_1"),
                "hand_meter_purchased", 0);
        List<Map<String, Object>> servers = new ArrayList<>();
        servers.add(map("id", 1, "ip", store.rouletteHost, "port", store.roulettePort));
        m.put("gameServersResponse", servers);
        synchronized (store) {
            m.put("popup", store.popup);
            store.popup = 0;
        }
        // The player's friends seated at a table (OnlineFriendsResponse_2).
        List<Map<String, Object>> onlineFriends = new ArrayList<>();
        for (long uid : a.friends) {
            Account f = store.byUid(uid);
            Long tableId = store.seatedAt.get(uid);
            Map<String, Object> t = tableId == null ? null : store.table(tableId);
            if (f == null || t == null) continue;
            onlineFriends.add(map("onlineUserResponse", map("id", f.uid, "inapp_name", f.name, "fname", f.name),
                    "onlineUserInfoResponse", map("game_server_id", t.get("game_server_id"), "table_id", tableId, "smallBet", t.get("smallBet"), "bigBet", t.get("bigBet"))));
        }
        m.put("onlineFriends", onlineFriends);
        m.put("video_reward_schedule_id", System.currentTimeMillis() >= a.videoNext ? a.videoScheduleId : 0L);
        m.put("video_reward", store.videoRewardDiamonds);
        m.put("video_reward_type", "CHIPS_DIAMONDS");
        if (store.seasonalId != 0) {
            m.put("seasonalResourcesResponse", map("seasonalResourcesId", store.seasonalId, "menu_image", store.seasonalVersions[0],
                    "particles_image", store.seasonalVersions[1], "purchases_image", store.seasonalVersions[2], "sound", store.seasonalVersions[3]));
        }
        return m;
    }

    private int pendingFriendRequests(Account a) {
        int n = 0;
        for (Account other : store.accounts) if (other.friendRequestsSent.contains(a.uid)) n++;
        return n;
    }

    private Map<String, Object> light(Account a) {
        return map("code", OK, "id", a.uid, "inapp_name", a.name, "fname", a.name, "email", a.email, "diamonds", a.diamonds,
                "avatar_type_int", 0, "user_type_int", a.userType, "dateRegTimestamp", a.registered, "lastLoginTimestamp", a.lastLogin,
                "games_flags", "0001", "games_released_flags", "0001", "pushNotificationStatus", a.pushEnabled ? "ON" : "OFF",
                "unsubscribe_from_emails", a.unsubscribedFromEmails);
    }

    private Reply users(Account a, String action, String[] s, Map<String, String> p) {
        switch (action) {
            case "balance":
                return json(map("code", OK, "chips", a.chips, "diamonds", a.diamonds, "feedfm_enabled", 0, "feedfm_privilege", 0));
            case "profile":
                if (s.length > 2) return otherProfile(a, Long.parseLong(s[2]), p.get("request_type"));
                if ("1".equals(p.get("request_type"))) a.lastLogin = System.currentTimeMillis();
                if (p.get("referrer") != null) a.referrer = p.get("referrer");
                return json(profile(a));
            case "status":
                return json(light(a));
            case "mute": {
                long uid = num(p, "user_id", -1);
                if (store.byUid(uid) == null) return code(NO_USER);
                if ("SET".equals(p.get("block_type"))) a.muted.add(uid); else a.muted.remove(uid);
                return code(OK);
            }
            case "report":
                if (store.byUid(num(p, "user_id", -1)) == null) return code(NO_USER);
                a.reports.add("user:" + p.get("user_id") + ":" + p.get("reason"));
                return code(OK);
            case "purchases":
                return json(a.purchases);
            case "delete":
                store.accounts.remove(a);
                a.accessCode = null;
                return new Reply(200, "text/plain", "deleted".getBytes(StandardCharsets.UTF_8));
            case "gtc":
                if ("PROFILING".equals(p.get("gdpr_type"))) a.acceptedProfiling = "1".equals(p.get("accepted"));
                else a.acceptedGtc = "1".equals(p.get("accepted"));
                return new Reply(200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            case "email": {
                String email = p.get("email");
                if (email != null && email.contains("@")) a.email = email;
                if (a.email == null) return code(204);
                a.unsubscribedFromEmails = "1".equals(p.get("subscribe_action")) ? 1 : 0;
                return code(OK);
            }
            case "push":
                a.pushEnabled = "1".equals(p.get("enabled"));
                return code(OK);
            case "edit": {
                String name = p.get("inapp_name"), email = p.get("email");
                if (name != null && (name.length() < 3 || (store.byName(name) != null && store.byName(name) != a))) return code(203);
                if (name != null) a.name = name;
                if (email != null) a.email = email;
                if (p.get("show_vip_level") != null) a.showVipLevel = "1".equals(p.get("show_vip_level"));
                return code(OK);
            }
            default:
                return null;
        }
    }

    private Reply otherProfile(Account a, long uid, String requestType) {
        Account o = store.byUid(uid);
        if (o == null) return code(NO_USER);
        if (requestType != null && o != a) {
            switch (requestType) {
                case "ADD_FRIEND":
                    // A request the other side already sent makes them friends; else it waits.
                    if (o.friendRequestsSent.remove(a.uid)) {
                        a.friends.add(uid);
                        o.friends.add(a.uid);
                    } else if (!a.friends.contains(uid)) {
                        a.friendRequestsSent.add(uid);
                    }
                    break;
                case "REMOVE_FRIEND":
                    a.friends.remove(uid);
                    o.friends.remove(a.uid);
                    a.friendRequestsSent.remove(uid);
                    o.friendRequestsSent.remove(a.uid);
                    break;
                case "ADD_FAVORITE":
                    a.favorites.add(uid);
                    break;
                case "REMOVE_FAVORITE":
                    a.favorites.remove(uid);
                    break;
                default:
                    break;
            }
        }
        String friendship = o == a ? "MYSELF" : a.friends.contains(uid) ? "FRIENDS" : a.friendRequestsSent.contains(uid) || o.friendRequestsSent.contains(a.uid) ? "FRIEND_REQUEST_PEDDING" : "NO_FRIENDS";
        String favorite = o == a ? "MYSELF" : a.favorites.contains(uid) ? "FAVORITE" : "NO_FAVORITE";
        Map<String, Object> stats = map("code", OK, "chips", o.chips, "level", o.level);
        for (String type : new String[]{"statisticsEuropeanResponse", "statisticsAmericanResponse"}) {
            // The table stand-in's tables are European: the American side is a new account's zeros.
            Account c = type.equals("statisticsEuropeanResponse") ? o : new Account(0, null);
            synchronized (c) {
                String[] numbers = new String[37];
                for (int i = 0; i < numbers.length; i++) numbers[i] = String.valueOf(c.numbersPlayed[i]);
                stats.put(type, map("roundsPlayed", c.roundsPlayed, "roundsWon", c.roundsWon, "totalAmountWon", c.amountWon, "totalAmountBetted", c.amountBet,
                        "timesRedPlayed", c.redPlayed, "timesBlackPlayed", c.blackPlayed, "timesOddPlayed", c.oddPlayed, "timesEvenPlayed", c.evenPlayed,
                        "timesNumbersPlayed", numbers));
            }
        }
        return json(map("code", OK, "generalUserLightResponse", light(o), "friendship_status", friendship, "favorite_status", favorite,
                "blocked", a.muted.contains(uid) ? 1 : 0, "loyaltyLevel", o.showVipLevel ? store.loyaltyLevel(o.loyaltyPoints) : null,
                "palsUserApps", new ArrayList<>(), "statisticsResponse", stats, "goldTrophies", 0, "silverTrophies", 0, "bronzeTrophies", 0,
                "leaderboardPosition", rank(o), "hallOfFamePosition", 0));
    }

    // ---------------------------------------------------------------- store

    private Map<String, Object> levelDetails(int id) {
        for (Map<String, Object> l : store.loyaltyLevels) {
            if (((Number) l.get("id")).intValue() == id) {
                Map<String, Object> copy = new LinkedHashMap<>(l);
                copy.put("googleCheckoutPricePointResponse", pricePointFor("chips_3"));
                copy.put("amazonCheckoutPricePointResponse", pricePointFor("chips_3"));
                return copy;
            }
        }
        return null;
    }

    private Reply checkout(Account a, String shop, String action, Map<String, String> p) {
        if (action.equals("pricepoints") || action.equals("pricepoint")) {
            List<Map<String, Object>> list = new ArrayList<>();
            String type = p.get("virtual_good_type"), sku = p.get("sku");
            for (Map<String, Object> pp : store.pricePoints) {
                boolean take = action.equals("pricepoint") ? pp.get("mixed_price_point_id").equals(sku)
                        : type == null || type.equals("BOTH") || type.equals("null") || pp.get("virtual_good_type").equals(type);
                if (take) list.add(pp);
            }
            if (action.equals("pricepoint") && list.isEmpty()) return code(102);
            return json(map("code", OK, "loyaltyLevelDetails", levelDetails(store.loyaltyLevel(a.loyaltyPoints)), "checkoutPricePointsResponse", list));
        }
        if (action.isEmpty() && shop.equals("google")) {
            String data = p.get("purchase_data");
            if (data == null) return code(MISSING);
            JsonObject purchase = JsonParser.parseString(data).getAsJsonObject();
            String sku = purchase.has("productId") ? purchase.get("productId").getAsString() : null;
            String order = purchase.has("purchaseToken") ? purchase.get("purchaseToken").getAsString()
                    : purchase.has("orderId") ? purchase.get("orderId").getAsString() : data;
            Map<String, Object> pp = sku == null ? null : store.pricePoint(sku);
            if (pp == null) return code(102);
            // A purchase is credited once, however often it is handed in.
            if (a.orders.add(order)) credit(a, pp);
            return json(map("code", OK, "chips", a.chips, "diamonds", a.diamonds, "total_number_of_purchases", a.purchases.size(),
                    "purchasedGoogleCheckoutPricePoint", pp, "bonusGoogleCheckoutPricePoint", null));
        }
        return null;
    }

    private void credit(Account a, Map<String, Object> pp) {
        long value = ((Number) pp.get("value")).longValue();
        if ("DIAMONDS".equals(pp.get("virtual_good_type"))) a.diamonds += value; else a.chips += value;
        a.loyaltyPoints += ((Number) pp.get("loyalty_points")).longValue();
        if (a.streakStep < 5 && ++a.streakStep == 5) a.chips += MYSTERY_BONUS;
        a.purchases.add(map("timestamp", System.currentTimeMillis(), "virtualGoodType", pp.get("virtual_good_type"), "value", value, "price", pp.get("price")));
    }

    private Reply coupon(Account a, Map<String, String> p) {
        String code = p.get("coupon_code");
        if (code == null) return code(MISSING);
        long[] c = store.coupons.get(code.trim().toUpperCase());
        if (c == null) return code(301);
        if (c[2] == 1) return code(302);
        if (!a.coupons.add(code.trim().toUpperCase())) return code(303);
        a.chips += c[0];
        a.diamonds += c[1];
        return json(map("code", OK, "wonChips", c[0], "wonDiamonds", c[1], "numberOfTickets", 0, "tournamentTypeId", 0));
    }

    // ---------------------------------------------------------------- social

    private Reply gifts(Account a, String action, Map<String, String> p) {
        if (action.equals("list")) return json(map("code", OK, "main_category_id", 1, "virtualGiftsResponse", store.gifts));
        if (!action.equals("send")) return null;
        Map<String, Object> gift = null;
        for (Map<String, Object> g : store.gifts) if (String.valueOf(g.get("id")).equals(p.get("gift_id"))) gift = g;
        String to = p.get("to_user_ids");
        if (gift == null || to == null || to.isEmpty()) return code(MISSING);
        String[] ids = to.split(",");
        long cost = ((Number) gift.get("price")).longValue() * ids.length;
        if (a.diamonds < cost) return code(206);
        a.diamonds -= cost;
        for (String id : ids) {
            Account o = store.byUid(Long.parseLong(id.trim()));
            if (o != null) synchronized (o) {
                o.giftsReceived.add(map("from", a.uid, "giftId", gift.get("id"), "timestamp", System.currentTimeMillis()));
            }
        }
        // A gift sent at a table is shown there: the table server hands GIFT to its players.
        TableServer tables = TableServer.of(store);
        if (tables != null && p.get("table_id") != null) {
            long[] toIds = new long[ids.length];
            for (int i = 0; i < ids.length; i++) toIds[i] = Long.parseLong(ids[i].trim());
            tables.gift(num(p, "table_id", -1), ((Number) gift.get("id")).longValue(), a.uid, toIds);
        }
        return code(OK);
    }

    private Reply message(Account a, Map<String, String> p) {
        Account o = store.byUid(num(p, "user_id", -1));
        if (o == null) return code(NO_USER);
        if (p.get("message") == null || p.get("message").isEmpty()) return code(MISSING);
        // A player who muted the sender does not take their messages.
        if (o.muted.contains(a.uid)) return code(205);
        synchronized (o) {
            o.messages.add(map("from", a.uid, "to", o.uid, "message", p.get("message"), "timestamp", System.currentTimeMillis()));
        }
        return json(map("code", OK, "threadId", Math.min(a.uid, o.uid) * 100_000 + Math.max(a.uid, o.uid)));
    }

    // ---------------------------------------------------------------- roulette

    private Reply roulette(Account a, String kind, String[] s, Map<String, String> p) {
        String action = s.length > 2 ? s[2] : "";
        if (kind.equals("tables")) {
            if (action.equals("list")) return json(map("code", OK, "tables", store.tables));
            if (action.equals("find")) {
                String type = s.length > 4 && s[4].equals("0") ? "EUROPEAN" : "AMERICAN";
                Map<String, Object> best = null;
                for (Map<String, Object> t : store.tables) {
                    if (!t.get("gameRouletteType").equals(type)) continue;
                    if (((Number) t.get("seatsPlaying")).intValue() >= ((Number) t.get("seats")).intValue()) continue;
                    if (a.chips < ((Number) t.get("smallBet")).longValue()) continue;
                    // The table with the highest limits the player can afford.
                    if (best == null || ((Number) t.get("smallBet")).longValue() > ((Number) best.get("smallBet")).longValue()) best = t;
                }
                if (best == null) {
                    boolean full = true;
                    for (Map<String, Object> t : store.tables) if (a.chips >= ((Number) t.get("smallBet")).longValue()) full = false;
                    return code(full ? 203 : 202);
                }
                List<Object> one = new ArrayList<>();
                one.add(best);
                return json(map("code", OK, "tables", one));
            }
            return null;
        }
        if (!kind.equals("strategy")) return null;
        if (action.equals("strategies")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> st : store.strategies) {
                Map<String, Object> copy = new LinkedHashMap<>(st);
                long id = ((Number) st.get("id")).longValue();
                copy.put("locked", ((Number) st.get("price")).intValue() == 0 || a.strategies.contains(id) ? 0 : 1);
                list.add(copy);
            }
            return json(map("code", OK, "strategiesResponse", list));
        }
        if (action.equals("purchase")) {
            long id = num(p, "strategy_id", -1);
            Map<String, Object> st = null;
            for (Map<String, Object> x : store.strategies) if (((Number) x.get("id")).longValue() == id) st = x;
            if (p.get("strategy_id") == null) return code(MISSING);
            if (st == null) return code(101);
            int price = ((Number) st.get("price")).intValue();
            if (price == 0 || a.strategies.contains(id)) return json(map("code", 204, "diamonds", a.diamonds));
            if (a.diamonds < price) return json(map("code", 203, "diamonds", a.diamonds));
            a.diamonds -= price;
            a.strategies.add(id);
            return json(map("code", OK, "diamonds", a.diamonds));
        }
        return null;
    }

    // ---------------------------------------------------------------- bonuses, leaderboards, VIP, snakes

    private Reply bonuses(Account a, String action, Map<String, String> p) {
        long now = System.currentTimeMillis();
        int level = store.loyaltyLevel(a.loyaltyPoints);
        switch (action) {
            case "daily": {
                List<Map<String, Object>> days = new ArrayList<>();
                long total = 0;
                for (int i = 0; i < store.dailyChips.length; i++) {
                    days.add(map("chips", store.dailyChips[i], "diamonds", store.dailyDiamonds[i]));
                }
                Map<String, Object> current = levelDetails(level);
                int boost = ((Number) current.get("dailyBonusBoostPercentage")).intValue();
                total = store.dailyChips[a.dailyDay - 1] * (100 + boost) / 100;
                return json(map("code", OK, "canBeCollected", now >= a.dailyNext, "currentDay", a.dailyDay, "bonusPerDay", days,
                        "totalRewards", total, "currentLoyaltyLevel", current, "nextLoyaltyLevel", level < 5 ? levelDetails(level + 1) : null,
                        "levelBoostPercent", boost, "isPals", false, "installedGamesPercent", 0, "maxInstalledGames", 4, "maxInstalledGamesPercent", 20));
            }
            case "collect": {
                if (now < a.dailyNext) return code(202);
                int boost = ((Number) levelDetails(level).get("dailyBonusBoostPercentage")).intValue();
                a.chips += store.dailyChips[a.dailyDay - 1] * (100 + boost) / 100;
                a.diamonds += store.dailyDiamonds[a.dailyDay - 1];
                a.dailyDay = a.dailyDay % store.dailyChips.length + 1;
                a.dailyNext = now + 24 * 3600_000L;
                return balance(a);
            }
            case "hourly": {
                if (now < a.hourlyNext) return code(202);
                a.chips += store.hourlyChips * ((Number) levelDetails(level).get("hourlyBonusBoostPercentage")).intValue() / 100;
                a.hourlyClaims = (a.hourlyClaims + 1) % 5;
                a.hourlyNext = now + store.hourlyIntervalMillis;
                return balance(a);
            }
            case "mega": {
                // The fifth claim in a row: chips, a scratch ticket or a wheel spin.
                if (a.hourlyClaims != 4 || now < a.hourlyNext) return code(202);
                int prize = (int) (now % 3);
                long prizeChips = prize == 0 ? store.hourlyChips * 10 : 0;
                a.chips += prizeChips;
                if (prize == 1) a.scratchTickets++;
                if (prize == 2) a.luckyWheelSpins++;
                a.hourlyClaims = 0;
                a.hourlyNext = now + store.hourlyIntervalMillis;
                return json(map("code", OK, "chips", a.chips, "diamonds", a.diamonds, "feedfm_enabled", 0, "feedfm_privilege", 0,
                        "prize", prize, "prizeChips", prizeChips));
            }
            case "video": {
                // The rewarded video's diamonds, once for the schedule offered; the next is due later.
                if (now < a.videoNext || num(p, "schedule_id", 0) != a.videoScheduleId) return code(202);
                a.diamonds += store.videoRewardDiamonds;
                a.videoScheduleId++;
                a.videoNext = now + store.videoIntervalMillis;
                return balance(a);
            }
            case "scratches": {
                List<Map<String, Object>> cards = new ArrayList<>();
                for (int i = 0; i < a.scratchTickets; i++) cards.add(scratchCard(a.uid * 100 + i));
                return json(map("code", OK, "scratchesResponse", cards));
            }
            case "scratch": {
                if (a.scratchTickets <= 0) return code(202);
                long id = num(p, "scratch_id", a.uid * 100);
                a.scratchTickets--;
                a.chips += ((Number) scratchCard(id).get("amount_won")).longValue();
                return balance(a);
            }
            case "streak": {
                if (now > a.streakEnds) {
                    a.streakStep = 1;
                    a.streakEnds = now + 3 * 24 * 3600_000L;
                }
                List<Map<String, Object>> steps = new ArrayList<>();
                for (int i = 1; i <= 5; i++) steps.add(map("amount", 10_000L * i * i));
                // The box's price point carries the big box's reward, credited when step 5 is reached.
                Map<String, Object> pp = pricePointFor("chips_2");
                pp.put("mysteryBonus", MYSTERY_BONUS);
                return json(map("code", OK, "currentStep", a.streakStep, "expirationTimestamp", a.streakEnds, "steps", steps,
                        "googleCheckoutPricePointResponse", pp, "amazonCheckoutPricePointResponse", pp));
            }
            default:
                return null;
        }
    }

    /**
     * A card follows from its id: nine cells; an even id has three cells of amount_won (a win),
     * an odd one has no amount three times. amount_almost_won is one of the amounts seen twice.
     */
    private static Map<String, Object> scratchCard(long id) {
        long[] amounts = {100, 250, 500, 1_000, 2_500};
        int first = (int) (id % amounts.length);
        boolean wins = id % 2 == 0;
        long[] layout = new long[9];
        for (int i = 0; i < 9; i++) layout[i] = amounts[(first + i / 2) % amounts.length];
        // Cells 0..7 hold four amounts twice each, cell 8 a fifth; a win gives the first a third.
        if (wins) layout[8] = layout[0];
        List<Map<String, Object>> cells = new ArrayList<>();
        long[] order = {layout[0], layout[2], layout[4], layout[1], layout[6], layout[8], layout[3], layout[5], layout[7]};
        for (long v : order) cells.add(map("amount", v, "description", String.valueOf(v)));
        return map("id", id, "amount_won", wins ? layout[0] : 0L, "amount_almost_won", layout[2], "scratchWinningPointsResponse", cells);
    }

    private Reply balance(Account a) {
        return json(map("code", OK, "chips", a.chips, "diamonds", a.diamonds, "feedfm_enabled", 0, "feedfm_privilege", 0));
    }

    private long rank(Account a) {
        long rank = 1;
        for (Account o : store.accounts) if (o.chips > a.chips) rank++;
        return rank;
    }

    private Reply leaderboard(Account a, String type, Map<String, String> p) {
        List<Account> sorted = new ArrayList<>(store.accounts);
        sorted.sort((x, y) -> Long.compare(y.chips, x.chips));
        int page = (int) num(p, "page", 0);
        if (type.equals("halloffame")) {
            List<Object> list = new ArrayList<>();
            for (int i = page * 20; i < Math.min(sorted.size(), page * 20 + 20); i++) {
                list.add(map("code", OK, "generalUserLightResponse", light(sorted.get(i)), "friendship_status", "NOT_COMPUTED",
                        "favorite_status", "NOT_COMPUTED", "blocked", 0));
            }
            return json(list);
        }
        if (type.equals("trophies")) {
            // The past weeks' winners: the top three of the standings, one trophy each.
            List<Object> list = new ArrayList<>();
            long week = 7 * 24 * 3600_000L;
            for (int i = 0; i < Math.min(3, sorted.size()) && page == 0; i++) {
                list.add(map("guid", sorted.get(i).uid, "rank", i + 1, "points", sorted.get(i).chips, "timestamp", (System.currentTimeMillis() / week) * week));
            }
            return json(list);
        }
        boolean previous = type.equals("previous");
        if (previous) {
            sorted.removeIf(o -> !store.lastWeek.containsKey(o.uid));
            sorted.sort((x, y) -> Long.compare(store.lastWeek.get(y.uid), store.lastWeek.get(x.uid)));
        }
        List<Map<String, Object>> entries = new ArrayList<>();
        for (int i = page * 20; i < Math.min(sorted.size(), page * 20 + 20); i++) {
            entries.add(map("generalUserLightResponse", light(sorted.get(i)), "rank", (long) i + 1,
                    "points", previous ? store.lastWeek.get(sorted.get(i).uid) : sorted.get(i).chips));
        }
        List<Map<String, Object>> prizes = new ArrayList<>();
        for (int r = 1; r <= 10; r++) prizes.add(map("rank", r, "chips", 100_000L / r, "diamonds", r <= 3 ? 10L / r : 0L));
        long week = 7 * 24 * 3600_000L;
        return json(map("code", OK, "currentLeaderboardEnds", (System.currentTimeMillis() / week + 1) * week, "userRank", previous ? sorted.indexOf(a) + 1 : rank(a),
                "entries", entries, "prizes", prizes));
    }

    private Reply loyalty(Account a) {
        int level = store.loyaltyLevel(a.loyaltyPoints);
        List<Map<String, Object>> levels = new ArrayList<>();
        for (int i = 1; i <= store.loyaltyLevels.size(); i++) levels.add(levelDetails(i));
        Map<String, Object> cur = levelDetails(level);
        long min = ((Number) cur.get("minPoints")).longValue(), max = ((Number) cur.get("maxPoints")).longValue();
        int percent = (int) Math.min(100, (a.loyaltyPoints - min) * 100 / Math.max(1, max - min));
        return json(map("code", OK, "loyaltyLevel", level, "points", a.loyaltyPoints, "loyaltyLevelCompletionPercentage", percent,
                "minsToDowngrade", null, "loyaltyLevelsDetails", levels));
    }

    private Reply snakes(Account a) {
        List<Map<String, Object>> options = new ArrayList<>();
        for (long[] b : store.snakesBuyIns) options.add(map("diamonds", b[0], "minPrize", b[1], "maxPrize", b[2]));
        return json(map("code", OK, "gameServerHost", store.snakesHost, "gameServerPort", store.snakesPort, "buyInOptions", options));
    }

    // ---------------------------------------------------------------- placeholders

    /** A square PNG of one colour, which follows from the seed. */
    static Reply png(int size, int seed) {
        size = Math.max(8, Math.min(size <= 0 ? 64 : size, 256));
        byte[] rgb = {(byte) (seed >> 16), (byte) (seed >> 8), (byte) seed};
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = rgb[0];
                raw[i++] = rgb[1];
                raw[i++] = rgb[2];
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, (byte) (size >> 8), (byte) size, 0, 0, (byte) (size >> 8), (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** A tenth of a second of silence, 8 kHz mono 8-bit. */
    static byte[] silentWav() {
        int n = 800;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, n, 4);
        for (int i = 0; i < n; i++) out.write(128);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }
}
