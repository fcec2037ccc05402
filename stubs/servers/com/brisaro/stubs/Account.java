// Stand-in for a player's record on the REST platform: what the platform stand-in (and the table
// and snakes stand-ins) read and change. Change the balances under synchronized (account).
package com.brisaro.stubs;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Account {
    public long uid;
    public String accessCode;
    public String name;
    public long chips;
    public long diamonds;

    /** 0 guest, 1 Facebook, 2 email (UserType ids). */
    public int userType;
    public String udid;
    public String email;
    public String password;
    public String facebookToken;
    public int level = 1;
    public int progress;
    public long loyaltyPoints;
    public boolean showVipLevel = true;
    public boolean acceptedGtc;
    public boolean acceptedProfiling;
    public boolean pushEnabled = true;
    /** The install referrer the app's profile request last sent. */
    public volatile String referrer;
    /** 0 subscribed, 1 unsubscribed (as the platform sends it). */
    public int unsubscribedFromEmails = 1;
    public final long registered = System.currentTimeMillis();
    public long lastLogin = System.currentTimeMillis();

    public final Set<Long> friends = new LinkedHashSet<>();
    public final Set<Long> friendRequestsSent = new LinkedHashSet<>();
    public final Set<Long> favorites = new LinkedHashSet<>();
    public final Set<Long> muted = new LinkedHashSet<>();
    public final Set<Long> strategies = new LinkedHashSet<>();
    public final Set<String> coupons = new LinkedHashSet<>();
    public final Set<String> orders = new LinkedHashSet<>();
    /** Each: timestamp, virtualGoodType, value, price (as PurchasedItemResponse). */
    public final List<Map<String, Object>> purchases = new ArrayList<>();
    /** Each: from, to, message, timestamp. */
    public final List<Map<String, Object>> messages = new ArrayList<>();
    /** Each: from, giftId, timestamp. */
    public final List<Map<String, Object>> giftsReceived = new ArrayList<>();
    public final List<String> reports = new ArrayList<>();

    /** Daily bonus: the day of the streak (1..5) and when it may next be collected. */
    public int dailyDay = 1;
    public long dailyNext;
    /** Hourly bonus: claims in a row (0..4, the fifth is the mega bonus) and when it is next due. */
    public int hourlyClaims;
    public long hourlyNext;
    public int scratchTickets = 2;
    public int luckyWheelSpins;
    /** Mystery box streak step (1..5) and its end. */
    public int streakStep = 1;
    public long streakEnds = System.currentTimeMillis() + 3 * 24 * 3600_000L;
    /** Offer wall earnings not yet credited. */
    public long offerWallPending;
    /** Rewarded video: the schedule the next claim is for and when it is due. */
    public long videoScheduleId = 1;
    public long videoNext;
    /**
     * Roulette statistics, counted by the table stand-in as each round is settled: rounds with bets
     * and rounds paid, amounts bet and paid back, bets on red, black, odd and even, and straight-up
     * bets per number (index number - 1 for 1 to 36, as the app reads it; 36 for zero).
     */
    public long roundsPlayed, roundsWon, amountBet, amountWon, redPlayed, blackPlayed, oddPlayed, evenPlayed;
    public final long[] numbersPlayed = new long[37];

    public Account(long uid, String accessCode) {
        this.uid = uid;
        this.accessCode = accessCode;
    }
}
