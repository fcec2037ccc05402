/*
 * Roulette main menu built on the shared main menu: it adds a play button and an explore-tables
 * button, and sends their clicks, popups and friend-join requests to runnables on the inherited
 * executor. Each network runnable sets itself as retryRunnable, shows the progress bar on the UI
 * thread, and makes a blocking request whose Pair first element is the parsed response or null. It
 * then switches back to the UI thread to cache results in RouletteApplication statics, open
 * dialogs or launch a game. A null response shows the network error dialog; a response code
 * selects specific handling, and onDestroy releases the two dialog fields.
 */
package com.brisaro.roulette.activities;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.interfaces.GeneralMessageDialogListener;
import com.brisaro.common.interfaces.OnlineFriendsPanelInterface;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.GameServerResponse;
import com.brisaro.common.platform.responses.OnlineUser;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.dialogs.ExploreStrategiesDialog;
import com.brisaro.roulette.dialogs.ExploreTablesDialog;
import com.brisaro.roulette.dialogs.InfoDialog;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.interfaces.ExploreStrategiesDialogListener;
import com.brisaro.roulette.interfaces.ExploreTablesDialogListener;
import com.brisaro.roulette.requests.GetRouletteStrategiesRequest;
import com.brisaro.roulette.requests.GetRouletteTablesRequest;
import com.brisaro.roulette.requests.PlayLiveRouletteRequest;
import com.brisaro.roulette.requests.StrategyPurchaseRequest;
import com.brisaro.roulette.responses.GeneralPurchaseResponse;
import com.brisaro.roulette.responses.OnlineFriendsResponse_2;
import com.brisaro.roulette.responses.OnlineFriends_2;
import com.brisaro.roulette.responses.StrategiesResponse;
import com.brisaro.roulette.responses.TableResponse_2;
import com.brisaro.roulette.responses.TablesResponse_2;
import com.brisaro.roulette.utilities.SpecificUtilities;
import com.brisaro.tango.roulette.R;

import java.util.ArrayList;
import java.util.List;

public class MainMenuActivity extends com.brisaro.common.activities.MainMenuActivity {

    /**
     * Replaced on each successful tables fetch, and shown again by seatsFullDialog's button
     * handler; hidden, cancelled and nulled in onDestroy.
     */
    public ExploreTablesDialog exploreTablesDialog;
    /**
     * Built in onCreate with a single OK button; its handler dismisses it and shows
     * exploreTablesDialog again.
     */
    public GeneralMessageDialog seatsFullDialog;

    /**
     * Both are inflated from the same layout in onCreate and told apart by reference in
     * buttonClickListener; resourcesLoadStatus also turns playButton's listener on and off.
     */
    public FrameLayout playButton, exploreTablesButton;

    /**
     * Shared click handler with a global debounce: Constants.BUTTONS_LAST_CLICK_TS is one shared
     * timestamp, so a click on either button within BUTTONS_CLICK_ENABLE_DELAY ms of the last
     * accepted click is dropped. For example, with a delay of 500 and a last click at t=1000, a
     * click at t=1400 is ignored, while one at t=1600 is accepted and resets the stamp.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (System.currentTimeMillis() - Constants.BUTTONS_LAST_CLICK_TS < Constants.BUTTONS_CLICK_ENABLE_DELAY) {
                return;
            }
            // Only accepted clicks are stamped, so a burst of rejected taps does not extend the
            // lockout.
            Constants.BUTTONS_LAST_CLICK_TS = System.currentTimeMillis();

            if (v == playButton) {
                // Both runnables go to the executor because their paths end in blocking network
                // requests.
                executor.submit(playRunnable);
            }
            else if (v == exploreTablesButton) {
                executor.submit(exploreTablesRunnable);
            }
        }
    };

    @Override
    public void Play() {
        if (!CommonApplication.isNetworkAndMainResponseReady()) {
            retryRunnable = getProfileDetailsRunnable;
            networkConnectionProblemsDialog.show();
            return;
        }
        // Passing true selects GameRouletteType.EUROPEAN for both the request and the launch in
        // PlayOnlineRunnable.
        executor.submit(new PlayOnlineRunnable(true));
    }

    /**
     * Used by the play button, the play tutorial and the PLAY_LIVE popup; it runs Play on whatever
     * thread executes it.
     */
    public Runnable playRunnable = () -> Play();

    /**
     * Guard step: it checks readiness and logs the analytics event only when the check passes. It
     * then hands the actual fetch to getTablesRunnable on the executor. It may run on the executor
     * (button) or on the UI thread (popup).
     */
    public Runnable exploreTablesRunnable = new Runnable() {

        @Override
        public void run() {
            if (!CommonApplication.isNetworkAndMainResponseReady()) {
                if (networkConnectionProblemsDialog != null) {
                    networkConnectionProblemsDialog.show();
                }
                return;
            }

            AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.EXPLORE_TABLES);

            executor.submit(getTablesRunnable);
        }
    };

    /**
     * Same guard as exploreTablesRunnable but for strategies, with no analytics event; within this
     * class it is reached through the ROULETTE_EXPLORE_STRATEGIES popup.
     */
    public Runnable exploreStrategiesRunnable = new Runnable() {

        @Override
        public void run() {
            if (!CommonApplication.isNetworkAndMainResponseReady()) {
                if (networkConnectionProblemsDialog != null) {
                    networkConnectionProblemsDialog.show();
                }
                return;
            }

            executor.submit(getStrategiesRunnable);
        }
    };

    /**
     * Runs on the executor. It registers itself as retryRunnable, posts the progress bar, and
     * blocks on GetRouletteTablesRequest with the cached access code and current game server id.
     * All dialog work then happens inside runOnUiThread. The Pair is held in a final local so the
     * lambda can read it.
     */
    public Runnable getTablesRunnable = new Runnable() {

        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);

            final Pair p = new GetRouletteTablesRequest(
                    CommonApplication.getInstance().getMainResponse().access_code,
                    CommonApplication.getInstance().getGameServerResponse().id
                    ).call();

            runOnUiThread(() -> {
                // Success needs both a parsed response and the SUCCESS code; a non-null response
                // with any other code goes to the else branch.
                if (p.first != null && TablesResponse_2.TablesResponse_2Code.valueOf(((TablesResponse_2) p.first).code) == TablesResponse_2.TablesResponse_2Code.SUCCESS) {
                    // Cached globally so GetTablesAndJoinRunnable can find a table by id without
                    // another request.
                    RouletteApplication.tablesResponse = (TablesResponse_2) p.first;
                    hideProgressBarRunnable.run();

                    // A dialog left from an earlier fetch is hidden and cancelled before the field
                    // is replaced, so repeated explores do not stack table dialogs.
                    Dialog exploreTablesDialog2 = exploreTablesDialog;
                    if (exploreTablesDialog2 != null) {
                        exploreTablesDialog2.hide();
                        exploreTablesDialog2.cancel();
                    }

                    exploreTablesDialog = new ExploreTablesDialog(MainMenuActivity.this);
                    exploreTablesDialog.addListener(new ExploreTablesDialogListener() {

                        // The ip and port come from the currently selected game server; the
                        // table's gameServerId and the demo flag are passed to launchRoulette as
                        // separate arguments.
                        @Override
                        public void onTableSelected(GameRouletteType gameType, long tableId, int gameServerId, boolean demo) {
                            String serverIP = CommonApplication.getInstance().getGameServerResponse().ip;
                            int serverPort = CommonApplication.getInstance().getGameServerResponse().port;

                            SpecificUtilities.launchRoulette(MainMenuActivity.this, gameType, serverIP, serverPort, tableId, gameServerId, demo);
                        }

                        // Swaps the table list for seatsFullDialog, whose button brings this same
                        // exploreTablesDialog back.
                        @Override
                        public void onRefresh() {
                            exploreTablesDialog.hide();
                            seatsFullDialog.show();
                        }

                        // Hides the table list and offers the not-enough-chips dialog;
                        // runOnUiThread runs it at once here, since this callback is already on
                        // the UI thread.
                        @Override
                        public void onClose() {
                            exploreTablesDialog.hide();
                            runOnUiThread(notEnoughChipsRunnable);
                        }
                    });

                    exploreTablesDialog.show();
                }
                else {
                    hideProgressBarRunnable.run();

                    // A null first means the request produced no response, so the generic network
                    // error is shown. Otherwise only GENERAL_USER_IS_NOT_FOUND gets its own
                    // handling; other codes just end with the progress bar hidden.
                    if (p.first == null) {
                        showNetworkErrorDialogRunnable.run();
                    }
                    else {
                        switch (TablesResponse_2.TablesResponse_2Code.valueOf(((TablesResponse_2) p.first).code)) {
                            case GENERAL_USER_IS_NOT_FOUND:
                                generalUserIsNotFound();
                                break;
                        }
                    }
                }
            });
        }
    };

    /**
     * Same request and UI-thread pattern as getTablesRunnable, but any non-null response counts as
     * success because no code is checked. A new ExploreStrategiesDialog is built on each fetch and
     * kept only in a local, so onDestroy does not release it.
     */
    public Runnable getStrategiesRunnable = new Runnable() {

        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);

            final Pair p = new GetRouletteStrategiesRequest(
                    CommonApplication.getInstance().getMainResponse().access_code,
                    CommonApplication.getInstance().getGameServerResponse().id
            ).call();

            runOnUiThread(() -> {
                if (p.first != null) {
                    RouletteApplication.strategiesResponse = (StrategiesResponse) p.first;
                    hideProgressBarRunnable.run();

                    ExploreStrategiesDialog dialog = new ExploreStrategiesDialog(MainMenuActivity.this);
                    dialog.setListener(new ExploreStrategiesDialogListener() {

                        // Selecting a strategy needs no action here; only purchases are handled.
                        @Override
                        public void onStrategySelected(int position, Object strategyDetails) {
                        }

                        // The cached diamond balance is checked before any request is sent. For
                        // example, with 40 diamonds a price of 50 shows the toast and opens the
                        // diamonds flow, while a balance of 50 or more submits
                        // BuyStrategyRunnable. If the cached balance is stale, the server's
                        // NOT_ENOUGH_DIAMONDS code is handled in BuyStrategyRunnable.
                        @Override
                        public void onStrategyPurchased(long strategyId, int strategyPrice) {
                            if (CommonApplication.getInstance().getMainResponse().diamonds >= strategyPrice) {
                                executor.submit(new BuyStrategyRunnable(strategyId, strategyPrice, dialog));
                            }
                            else {
                                CommonApplication.getInstance().showToast(getString(R.string.strategy_not_enough_diamonds), false);
                                getDiamondsHandler();
                            }
                        }
                    });

                    dialog.hide();
                    dialog.cancel();
                    // The dialog is filled from the freshly cached strategy list just before it is
                    // shown.
                    dialog.setStrategies(RouletteApplication.strategiesResponse.strategiesResponse);

                    dialog.show();
                }
                else {
                    hideProgressBarRunnable.run();

                    if (p.first == null) {
                        showNetworkErrorDialogRunnable.run();
                    }
                    else {
                        hideProgressBarRunnable.run();
                        if (p.first == null) {
                            showNetworkErrorDialogRunnable.run();
                        }
                    }
                }
            });
        }
    };

    /**
     * Buys one strategy on the executor, then fetches the strategy list again so the dialog that
     * started the purchase shows the new ownership. Analytics are sent only for a SUCCESS code,
     * with the price as the event value.
     */
    public class BuyStrategyRunnable implements Runnable {

        public long strategyId;
        public long strategyPrice;
        /**
         * The dialog that started the purchase; it gets the new list after a successful purchase.
         */
        public ExploreStrategiesDialog strategyDialog;

        public BuyStrategyRunnable(long strategyId, long price, ExploreStrategiesDialog dialog) {
            this.strategyId = strategyId;
            this.strategyPrice = price;
            this.strategyDialog = dialog;
        }

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);

            // Blocking purchase call that sends only the access code and strategy id; the price is
            // used locally, for analytics only.
            final Pair p = new StrategyPurchaseRequest(CommonApplication.getInstance().getMainResponse().access_code, strategyId).call();

            if (p.first != null && GeneralPurchaseResponse.GeneralPurchaseResponseCode.valueOf(((GeneralPurchaseResponse) p.first).code) == GeneralPurchaseResponse.GeneralPurchaseResponseCode.SUCCESS) {
                // The refetch runs on this worker thread before the switch to the UI thread. If it
                // returns null, the older cached strategiesResponse stays in place and is shown
                // again.
                final Pair p2 = new GetRouletteStrategiesRequest(CommonApplication.getInstance().getMainResponse().access_code, CommonApplication.getInstance().getGameServerResponse().id).call();
                if (p2.first != null) {
                    RouletteApplication.strategiesResponse = (StrategiesResponse) p2.first;
                }

                runOnUiThread(() -> {
                    // When the activity is finishing, the balance update, toast and dialog refresh
                    // are all skipped.
                    if (isFinishing()) return;

                    // Profile details are reloaded in the background, while the diamond count is
                    // set at once from the balance carried in the purchase response.
                    executor.submit(getProfileDetailsRunnable);

                    CommonApplication.getInstance().getMainResponse().diamonds = ((GeneralPurchaseResponse) p.first).diamonds;
                    CommonApplication.getInstance().showToast(getString(R.string.success), false);
                    strategyDialog.setStrategies(RouletteApplication.strategiesResponse.strategiesResponse);
                    hideProgressBarRunnable.run();
                });

                // These run on the worker thread, so the purchase is tracked even when the UI step
                // was skipped because the activity was finishing.
                AnalyticsUtils.trackEventWithValue(AnalyticsUtils.AnalyticsEvents.ROULETTE_STRATEGY_PURCHASED, strategyPrice);
                AnalyticsUtils.logEventWithValue(AnalyticsUtils.AnalyticsEvents.ROULETTE_STRATEGY_PURCHASED, strategyPrice);
            }
            else {
                hideProgressBarRunnable.run();

                if (p.first == null) {
                    showNetworkErrorDialogRunnable.run();
                }
                else {
                    // Codes other than NOT_ENOUGH_DIAMONDS and ALREADY_PURCHASED produce no
                    // message beyond hiding the progress bar.
                    switch (GeneralPurchaseResponse.GeneralPurchaseResponseCode.valueOf(((GeneralPurchaseResponse) p.first).code)) {
                        case NOT_ENOUGH_DIAMONDS:
                            CommonApplication.getInstance().showToast(getString(R.string.strategy_not_enough_diamonds), false);
                            getDiamondsHandler();
                            break;
                        case ALREADY_PURCHASED:
                            CommonApplication.getInstance().showToast("Already purchased", false);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Joins a friend's table by id. It uses the cached table list when that list is present and
     * non-empty, and otherwise fetches the list first. The game type and game server id come from
     * the matching table entry.
     */
    public class GetTablesAndJoinRunnable implements Runnable {

        public int tableId;

        public GetTablesAndJoinRunnable(int tableId) {
            this.tableId = tableId;
        }

        @Override
        public void run() {
            retryRunnable = this;

            // first look for the table in the cached table list
            if (RouletteApplication.tablesResponse != null && RouletteApplication.tablesResponse.tables.size() > 0) {
                TableResponse_2 t = null;
                for (TableResponse_2 table : RouletteApplication.tablesResponse.tables) {
                    if (table.id == tableId) {
                        t = table;
                        break;
                    }
                }

                if (t != null) {
                    String serverIP = CommonApplication.getInstance().getGameServerResponse().ip;
                    int serverPort = CommonApplication.getInstance().getGameServerResponse().port;

                    SpecificUtilities.launchRoulette(MainMenuActivity.this, t.gameRouletteType, serverIP, serverPort, tableId, t.game_server_id, false);
                    return;
                }
                else {
                    // A non-empty cache is used as the full answer: an id not found in it is
                    // logged and the method returns without a network request.
                    Log.logErrorWithTag("MainMenuActivity", "GetTablesAndJoinRunnable could not match id, can't join table, aborting");
                    return;
                }
            }

            // Reached only when there is no usable cache, so the progress bar appears only on this
            // network path.
            runOnUiThread(showProgressBarRunnable);

            final Pair p = new GetRouletteTablesRequest(
                    CommonApplication.getInstance().getMainResponse().access_code,
                    CommonApplication.getInstance().getGameServerResponse().id
            ).call();

            if (p.first != null && TablesResponse_2.TablesResponse_2Code.valueOf(((TablesResponse_2) p.first).code) == TablesResponse_2.TablesResponse_2Code.SUCCESS) {
                // A successful fetch also replaces the global cache, so later joins take the
                // cached path.
                RouletteApplication.tablesResponse = (TablesResponse_2) p.first;
                hideProgressBarRunnable.run();

                TableResponse_2 t = null;
                for (TableResponse_2 table : ((TablesResponse_2) p.first).tables) {
                    if (table.id == tableId) {
                        t = table;
                        break;
                    }
                }

                if (t != null) {
                    String serverIP = CommonApplication.getInstance().getGameServerResponse().ip;
                    int serverPort = CommonApplication.getInstance().getGameServerResponse().port;

                    SpecificUtilities.launchRoulette(MainMenuActivity.this, t.gameRouletteType, serverIP, serverPort, tableId, t.game_server_id, false);
                }
                else {
                    // The fetched list has no matching id; this is only logged and no dialog is
                    // shown.
                    Log.logErrorWithTag("MainMenuActivity", "GetTablesAndJoinRunnable could not match id, can't join table, aborting");
                }
            }
            else {
                hideProgressBarRunnable.run();

                if (p.first == null) {
                    showNetworkErrorDialogRunnable.run();
                }
                else {
                    switch (TablesResponse_2.TablesResponse_2Code.valueOf(((TablesResponse_2) p.first).code)) {
                        case GENERAL_USER_IS_NOT_FOUND:
                            generalUserIsNotFound();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Finding the table may need a blocking network call, so the lookup runs on the executor.
     */
    @Override
    public void handleJoinFriendOnSpecificTable(int tableId) {
        executor.submit(new GetTablesAndJoinRunnable(tableId));
    }

    /**
     * After the superclass has handled the JSON, it is parsed with the shared Gson into OnlineUser
     * objects for the panel. The display name prefers inapp_name and falls back to fname when
     * inapp_name is null. A missing onlineFriends list still updates the panel, with an empty
     * list.
     */
    @Override
    public void handleOnlineUsers(String json) {
        super.handleOnlineUsers(json);
        List<OnlineUser> onlineUserList = new ArrayList<>();

        OnlineFriendsResponse_2 resp = CommonApplication.getGson().fromJson(json, OnlineFriendsResponse_2.class);
        List<OnlineFriends_2> onlineFriends = resp.onlineFriends;
        if (onlineFriends != null) {
            for (OnlineFriends_2 onlineFriend : onlineFriends) {
                OnlineUser onlineUser = new OnlineUser();
                onlineUser.setId(onlineFriend.onlineUserResponse.id);
                onlineUser.setShowName(onlineFriend.onlineUserResponse.inapp_name == null ? onlineFriend.onlineUserResponse.fname : onlineFriend.onlineUserResponse.inapp_name);
                onlineUser.setGame_server_id(onlineFriend.onlineUserInfoResponse.game_server_id);
                onlineUser.setTable_id(onlineFriend.onlineUserInfoResponse.table_id);
                onlineUser.setMinBet(onlineFriend.onlineUserInfoResponse.smallBet);
                onlineUser.setMaxBet(onlineFriend.onlineUserInfoResponse.bigBet);
                onlineUserList.add(onlineUser);
            }
        }

        if (onlineFriendsPanel != null) {
            onlineFriendsPanel.update(onlineUserList);
            // A click on a friend in the panel goes to joinOnlineUser.
            onlineFriendsPanel.setOnlineFriendsPanelInterface(new OnlineFriendsPanelInterface() {
                @Override
                public void onOnlineUserClicked(final OnlineUser onlineUser) {
                    joinOnlineUser(onlineUser);
                }
            });
        }
    }

    /**
     * Asks the server for a live table of the chosen wheel type and launches into the first table
     * returned. The flag selects EUROPEAN when true and AMERICAN when false, for both the request
     * and the launch.
     */
    public class PlayOnlineRunnable implements Runnable {

        public boolean european;

        public PlayOnlineRunnable(boolean european) {
            this.european = european;
        }

        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);

            final Pair p = new PlayLiveRouletteRequest(CommonApplication.getInstance().getMainResponse().access_code,
                    CommonApplication.getInstance().getGameServerResponse().id,
                    european ? GameRouletteType.EUROPEAN : GameRouletteType.AMERICAN).call();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;

                    // The play response is read as TablesResponse_2 and shares its code enum with
                    // the tables request; the lambda returns early if the activity is finishing.
                    if (p.first != null && TablesResponse_2.TablesResponse_2Code.valueOf(((TablesResponse_2) p.first).code) == TablesResponse_2.TablesResponse_2Code.SUCCESS) {
                        hideProgressBarRunnable.run();

                        String serverIP = CommonApplication.getInstance().getGameServerResponse().ip;
                        int serverPort = CommonApplication.getInstance().getGameServerResponse().port;

                        // Joins tables.get(0), the first table in the response; the server id
                        // passed is the current game server's id, not a value taken from the
                        // table.
                        SpecificUtilities.launchRoulette(MainMenuActivity.this, european ? GameRouletteType.EUROPEAN : GameRouletteType.AMERICAN, serverIP, serverPort, ((TablesResponse_2) p.first).tables.get(0).id, CommonApplication.getInstance().getGameServerResponse().id, false);

                        AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.PLAY);
                    }
                    else {
                        hideProgressBarRunnable.run();

                        if (p.first == null) {
                            showNetworkErrorDialogRunnable.run();
                        }
                        else {
                            switch (TablesResponse_2.TablesResponse_2Code.valueOf(((TablesResponse_2) p.first).code)) {
                                case GENERAL_USER_IS_NOT_FOUND:
                                    generalUserIsNotFound();
                                    break;
                                // Not enough chips queues the offline chips offer on the executor;
                                // full tables show a message only when the inherited messageDialog
                                // exists.
                                case NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE:
                                    executor.submit(handleShowOfflineOfferDialogChips);
                                    break;
                                case ALL_TABLES_ARE_FULL:
                                    if (messageDialog != null) {
                                        messageDialog.showMessage(R.string.all_tables_are_full);
                                    }
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Finds the friend's game server by id and launches the European game on its ip and port with
     * the friend's table and server ids. When the id is unknown nothing is launched, and a toast
     * appears only with debug logging on.
     */
    public void joinOnlineUser(OnlineUser onlineUser) {
        GameServerResponse gameServerResponse = CommonApplication.getInstance().getGameServerById(onlineUser.game_server_id);

        if (gameServerResponse != null) {
            SpecificUtilities.launchEuropeanRoulette(MainMenuActivity.this, gameServerResponse.ip, gameServerResponse.port, onlineUser.table_id, onlineUser.game_server_id, true);
        }
        else {
            if (CommonApplication.getInstance().debugLogging) {
                CommonApplication.getInstance().showToast("Error, gameServerResponse is null", false);
            }
        }
    }

    /**
     * Builds a new two-button dialog on each run: index 0 is the black cancel button and index 1
     * the green buy-chips button. Any click dismisses the dialog, and only index 1 opens the chips
     * purchase flow. It creates views, so it runs on the UI thread, as onClose arranges through
     * runOnUiThread.
     */
    public Runnable notEnoughChipsRunnable = new Runnable() {
        @Override
        public void run() {
            final GeneralMessageDialog gmd;
            gmd = new GeneralMessageDialog(MainMenuActivity.this, R.string.not_enough_chips_title, R.string.not_enough_chips_description, new int[]{
                    R.layout.general_dialog_black_button, R.layout.general_dialog_green_button}, new int[]{com.tapjoy.android.R.string.cancel, R.string.buy_chips});

            gmd.setListener(new GeneralMessageDialogListener() {

                @Override
                public void onButtonClicked(int i) {
                    gmd.dismiss();

                    if (i == 1) {
                        getChipsHandler();
                    }
                }
            });
            gmd.show();
        }
    };

    /**
     * Attaches the play-live tutorial to playButton, with playRunnable as its action.
     */
    @Override
    public void specificPlayBtnTutorial() {
        showTutorial(playButton, Popup.PLAY_LIVE_TUTORIAL.getId(), playRunnable);
    }

    /**
     * Opens a send intent to the feedback address from the login response. The subject carries the
     * app name, general user id, API version and the game, sub-game and platform ids. If no
     * activity handles ACTION_SEND, the exception is caught and nothing happens.
     */
    @Override
    public void SendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setType("text/html");
        intent.putExtra(
                Intent.EXTRA_SUBJECT,
                getString(R.string.app_name)
                        + " - Id: "
                        + CommonApplication.getInstance().getMainResponse().general_uid
                        + " - Version: "
                        + Constants.API_VERSION_NUMBER
                        + " - Game Id: "
                        + Constants.GAME_ID.getId()
                        + " - Game Sub Id: "
                        + Constants.GAME_SUB_ID.getId()
                        + " - Platform Id: "
                        + Constants.PLATFORM.getId());

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{CommonApplication.getInstance().getLoginResponse().feedbackEmail});
        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Runs the shared support handling first, then shows the roulette InfoDialog.
     */
    @Override
    public void handleOpenSpecificSupportDialog() {
        super.handleOpenSpecificSupportDialog();

        new InfoDialog(MainMenuActivity.this).show();
    }

    /**
     * After the base handling, maps the popup id to a roulette action posted to the UI thread; ids
     * without a case here do nothing more in this class. The explore actions only check readiness
     * on the UI thread and then queue their fetch on the executor.
     */
    @Override
    public void handlePopup(int popupId) {
        super.handlePopup(popupId);

        Popup po = Popup.fromId(popupId);
        switch (po) {
            case PLAY_LIVE:
                runOnUiThread(playRunnable);
                break;
            case ROULETTE_EXPLORE_STRATEGIES:
                runOnUiThread(exploreStrategiesRunnable);
                break;
            case EXPLORE_TABLES:
                runOnUiThread(exploreTablesRunnable);
                break;
        }
    }

    /**
     * True only for a loaded profile whose level plus progress is 0. For example, level 0 with
     * progress 0 returns true, while level 1 with progress 0 sums to 1 and returns false.
     */
    @Override
    public boolean isEligibleToShowSpecialLeaveDialog() {
        if (!CommonApplication.isMainResponseLoaded()) return false;
        if (CommonApplication.getInstance().getMainResponse().level + CommonApplication.getInstance().getMainResponse().progress == 0) {
            return true;
        }
        return false;
    }

    /**
     * Only results for request code 131072 are routed here: result code 3 opens the chips purchase
     * flow and 4 the earn-chips flow, and other results are left to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 131072) {
            if (3 == resultCode) {
                this.getChipsHandler();
            }
            else if (4 == resultCode) {
                this.getEarnChipsHandler();
            }
        }
    }

    /**
     * Gates only the play button on resource loading. Until resources load it is disabled, half
     * transparent and has no listener; once loaded it is opaque and gets buttonClickListener back.
     * The explore-tables button is not changed.
     */
    @Override
    public void resourcesLoadStatus(boolean resourcesLoadStatus) {
        playButton.setEnabled(resourcesLoadStatus);
        playButton.setAlpha(resourcesLoadStatus ? 1 : 0.5f);
        playButton.setOnClickListener(resourcesLoadStatus ? buttonClickListener : null);
        Log.logInfo("MainMenuActivity", "Resources Loaded: " + resourcesLoadStatus);
    }

    /**
     * super.onCreate runs first; mm_game_buttons is looked up afterwards, and this method never
     * sets a content view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int mainMenuButtonLayoutIds[] = new int[]{R.layout.general_dialog_green_button};
        seatsFullDialog = new GeneralMessageDialog(MainMenuActivity.this, R.string.sorry, R.string.all_seats_full, mainMenuButtonLayoutIds,
                new int[]{com.tapjoy.android.R.string.ok});
        // Closing the seats-full notice returns the user to the table list.
        seatsFullDialog.setListener(new GeneralMessageDialogListener() {
            @Override
            public void onButtonClicked(int dialogResult) {
                seatsFullDialog.dismiss();
                exploreTablesDialog.show();
            }
        });

        final LinearLayout gameButtons = (LinearLayout) findViewById(R.id.mm_game_buttons);
        final LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both buttons come from one layout and are inflated without a parent; their layout params
        // are supplied when they are added below.
        playButton = (FrameLayout) li.inflate(R.layout.main_menu_button_layout, null);
        exploreTablesButton = (FrameLayout) li.inflate(R.layout.main_menu_button_layout, null);

        // set click listener
        playButton.setOnClickListener(buttonClickListener);
        exploreTablesButton.setOnClickListener(buttonClickListener);

        // set background with selector
        playButton.setBackgroundResource(R.drawable.main_menu_buttons_play_selector);
        exploreTablesButton.setBackgroundResource(R.drawable.main_menu_explore_tables_selector);

        // The indicator child view is removed from both buttons.
        playButton.removeView(playButton.findViewById(R.id.mm_indicator));
        exploreTablesButton.removeView(exploreTablesButton.findViewById(R.id.mm_indicator));

        // Sized from screen height: the button is 44% of the height tall and 90% of that wide. For
        // example, a 1080 px high screen gives 475 px tall by 427 px wide.
        LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams((int) (Constants.DEVICE_SCREEN_HEIGHT * 0.44f * 0.9f), (int) (0.44f * Constants.DEVICE_SCREEN_HEIGHT));
        // smaller buttons on narrower screens
        if (((float) Constants.DEVICE_SCREEN_WIDTH / (float) Constants.DEVICE_SCREEN_HEIGHT) <= 1.4f) {
            // At a width-to-height ratio of 1.4 or less, 33% is used instead. For example, 1400 by
            // 1080 has a ratio of about 1.30, giving 356 px tall by 320 px wide.
            lpp = new LinearLayout.LayoutParams((int) (Constants.DEVICE_SCREEN_HEIGHT * 0.33f * 0.9f), (int) (0.33f * Constants.DEVICE_SCREEN_HEIGHT));
        }
        // Horizontal margins are 4% of the screen height on each side, 43 px for a 1080 px high
        // screen.
        lpp.setMargins((int) (0.04f * Constants.DEVICE_SCREEN_HEIGHT), 0, (int) (0.04f * Constants.DEVICE_SCREEN_HEIGHT), 0);
        // Both buttons share the same LayoutParams object.
        gameButtons.addView(playButton, lpp);
        gameButtons.addView(exploreTablesButton, lpp);

        // The row starts fully transparent and, after its first layout, fades to full alpha over
        // 667 ms with a sine ease-out after a 333 ms delay.
        gameButtons.setAlpha(0);

        Utilities.runAfterLayout(gameButtons, new Runnable() {
            @Override
            public void run() {
                ObjectAnimator a = ObjectAnimator.ofFloat(gameButtons, "alpha", 1).setDuration(667);
                a.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                a.setStartDelay(333);
                a.start();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * After the superclass, each dialog field is read into a local, hidden, cancelled and then set
     * to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Dialog seatsFullDialog2 = seatsFullDialog;
        if (seatsFullDialog2 != null) {
            seatsFullDialog2.hide();
            seatsFullDialog2.cancel();
            seatsFullDialog = null;
        }

        Dialog exploreTablesDialog2 = exploreTablesDialog;
        if (exploreTablesDialog2 != null) {
            exploreTablesDialog2.hide();
            exploreTablesDialog2.cancel();
            exploreTablesDialog = null;
        }
    }
}
