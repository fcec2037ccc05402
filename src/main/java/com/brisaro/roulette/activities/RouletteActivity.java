/*
 * Runs one roulette table screen: it reads the table address, port, ids and wheel variant from the
 * launching intent, opens a TCP connection once the roulette view's receiver handler exists and
 * network time is synced, and then either joins or only watches the table. Server messages come in
 * through the connection listener, are parsed with Gson and forwarded to the view's receiver
 * handler. Requests the view posts to messageHandler become numbered client messages and go back
 * out through the same connection. Blocking platform requests (gifts, strategies, profiles,
 * private messages) run on the executor and report back through runOnUiThread. All dialogs are
 * built in initDialogs, which must run after messageHandler exists, and onDestroy hides, cancels
 * and nulls them.
 */
package com.brisaro.roulette.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.BaseActivity;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.dialogs.ReportChatDialog;
import com.brisaro.common.dialogs.ReportUserDialog;
import com.brisaro.common.dialogs.SendPrivateMessageDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.dialogs.VirtualGiftsDialog;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.graphics.Resources;
import com.brisaro.common.interfaces.GeneralMessageDialogListener;
import com.brisaro.common.interfaces.GiftsDialogListener;
import com.brisaro.common.interfaces.ReportChatDialogListener;
import com.brisaro.common.interfaces.ReportUserDialogListener;
import com.brisaro.common.interfaces.SendPrivateMessageDialogListener;
import com.brisaro.common.interfaces.UserProfileDialogListener;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.requests.GetVirtualGiftImageRequest;
import com.brisaro.common.platform.requests.GetVirtualGiftsRequest;
import com.brisaro.common.platform.requests.SendPrivateMessageRequest;
import com.brisaro.common.platform.requests.SendVirtualGiftRequest;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.brisaro.common.platform.responses.VirtualGiftResponse;
import com.brisaro.common.platform.responses.VirtualGiftsResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.util.AdjustIOEvent;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.ImmersiveUtilities;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.UserName;
import com.brisaro.common.util.Utilities;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.connection.AbstractConnection;
import com.brisaro.roulette.connection.TCPConnection;
import com.brisaro.roulette.dialogs.BuyIntoGameDialog_Roulette;
import com.brisaro.roulette.dialogs.ChatDialog;
import com.brisaro.roulette.dialogs.ExploreStrategiesInGameDialog;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.GiftWrapper;
import com.brisaro.roulette.graphics.RouletteResources;
import com.brisaro.roulette.graphics.RouletteView;
import com.brisaro.roulette.interfaces.BuyIntoGameDialogListener;
import com.brisaro.roulette.interfaces.ChatDialogListener;
import com.brisaro.roulette.interfaces.ExploreStrategiesDialogListener;
import com.brisaro.roulette.interfaces.FrenchBetListener;
import com.brisaro.roulette.messages.OpenDialogMessage;
import com.brisaro.roulette.messages.OpenInGamePlayerDialog;
import com.brisaro.roulette.requests.GetRouletteStrategiesRequest;
import com.brisaro.roulette.requests.StrategyPurchaseRequest;
import com.brisaro.roulette.responses.GeneralPurchaseResponse;
import com.brisaro.roulette.responses.MainResponse_2;
import com.brisaro.roulette.responses.StrategiesResponse;
import com.brisaro.roulette.server.communication.client2server.ChatMessage;
import com.brisaro.roulette.server.communication.client2server.ClientToServerMessage;
import com.brisaro.roulette.server.communication.client2server.ClientToServerMessageType;
import com.brisaro.roulette.server.communication.client2server.JoinCurrentTable;
import com.brisaro.roulette.server.communication.client2server.JoinTable;
import com.brisaro.roulette.server.communication.client2server.StartWatchingTable;
import com.brisaro.roulette.server.communication.client2server.UpdateMessage;
import com.brisaro.roulette.server.communication.server2client.ErrorMessage;
import com.brisaro.roulette.server.communication.server2client.GameAction;
import com.brisaro.roulette.server.communication.server2client.GameStateAndConfiguration;
import com.brisaro.roulette.server.communication.server2client.Gift;
import com.brisaro.roulette.server.communication.server2client.ServerToClientMessage;
import com.brisaro.roulette.views.FrenchBetsWheelView;
import com.brisaro.tango.roulette.R;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class RouletteActivity extends BaseActivity {

    /**
     * Chosen in onCreate from the intent extra "type": 1 gives AMERICAN, and every other value,
     * including a missing extra, gives EUROPEAN.
     */
    public GameRouletteType gameType;

    /**
     * Host handed to connection.connect in startConnection; when the "address" extra is absent
     * this is null and onCreate calls finish().
     */
    public String tableAddress;

    /**
     * Port for connection.connect; -1 when the "port" extra is absent, which also makes onCreate
     * call finish().
     */
    public int tablePort;

    /**
     * Sent in JoinTable, StartWatchingTable, gift requests and chat reports; -1 when the "tableId"
     * extra is absent.
     */
    public long tableId;

    /**
     * Sent along with the table id in both JoinTable and StartWatchingTable; -1 when the extra is
     * absent.
     */
    public int gameServerId;

    public FrameLayout surfaceLayout;

    public RouletteView rouletteView;

    /**
     * Last GAME_STATE_AND_CONFIGURATION payload received. loadStrategiesRunnable reads its small
     * and big bet from here, so that runnable needs at least one such message to have arrived
     * first.
     */
    public GameStateAndConfiguration gameState;

    public ChatDialog chatDialog;

    /**
     * One Gson instance serves both directions: parsing server payloads in onMessageReceived and
     * serializing outgoing payloads in the handler and listeners.
     */
    public Gson gson = new Gson();

    /**
     * Receives the requests the roulette view posts. It is created in onCreate on the main thread,
     * so its handleMessage runs on the main thread; onDestroy clears its queue and nulls it.
     */
    public Handler messageHandler;

    /**
     * Sequence number of the last outgoing message. It is only read or written under the
     * activity's monitor (nextMessageNumber and the CONNECTED reset), so each connection numbers
     * its messages 1, 2, 3 and onward.
     */
    public long messageCounter;

    public YesNoDialog leaveTableDialog;
    /**
     * Offers the buy-in amounts for a seat; its listener is buyIntoListener and it is configured
     * from case 8209 of messageHandler.
     */
    public BuyIntoGameDialog_Roulette buyIntoGameDialog;

    public GeneralMessageDialog authFailedDialog;
    public GeneralMessageDialog tableNotFoundDialog;
    public GeneralMessageDialog alreadyInOtherTableDialog;
    public GeneralMessageDialog maintenanceDialog;
    public VirtualGiftsDialog virtualGiftsDialog;
    public SendPrivateMessageDialog sendPrivateMessageDialog;
    public YesNoDialog removeFriendDialog;
    public ExploreStrategiesInGameDialog exploreStrategiesInGameDialog;

    /**
     * Shown when a sit-in fails with NOT_ENOUGH_STAKES; its second button opens chip price points.
     */
    public GeneralMessageDialog notEnoughChipsDialog;

    /**
     * Shown on DISCONNECTED and hidden on CONNECTED, INITIALISING and RECONNECTING; it cannot be
     * closed and offers leave, wireless settings and retry.
     */
    public GeneralMessageDialog networkProblemDialog;

    public ReportUserDialog reportUserDialog;

    public ReportChatDialog reportChatDialog;

    /**
     * Cleared by leaveTableAndWait. While false, onStatusChanged skips all handling, so the
     * disconnect that ends a leave raises no network dialog. Volatile so the write is seen by
     * whatever thread delivers the connection callbacks.
     */
    public volatile boolean running = true;

    /**
     * Thread started by leaveTableAndWait that sleeps before disconnecting; an ACK_LEAVE_TABLE
     * from the server interrupts it to end the wait early.
     */
    public Thread leaveTableThread;

    /**
     * Built in onCreate; every outgoing message goes through send, and its listener delivers
     * status changes and server messages.
     */
    public AbstractConnection connection;

    /**
     * Newest-first text shown in the chat dialog. chatLogText gets the same lines and also the
     * silent ones; both are only changed inside appendChatLine's UI-thread runnable.
     */
    public StringBuilder chatText;
    public StringBuilder chatLogText;
    /**
     * Holds at most 40 "playerId: message" lines, oldest first; buildChatLog turns it into the
     * text offered for a chat report.
     */
    public Queue<String> recentMessages;

    /**
     * Holds the French bets wheel and its close button; it switches between VISIBLE and GONE, and
     * onDestroy nulls it.
     */
    public FrameLayout frenchBetParent;

    /**
     * Pixel size read from a dimension resource in onCreate and passed to every player profile
     * fetch (case 8210).
     */
    public int avatarDimension;

    /**
     * Read from the intent. When true, the first CONNECTED sends JOIN_TABLE instead of
     * START_WATCHING_TABLE, and the flag is then cleared so later reconnects only watch.
     */
    public boolean sitAutomatically;

    /**
     * Wall-clock millis taken in onCreate; onDestroy turns the elapsed time into whole seconds for
     * the session statistics.
     */
    public long startTime;

    // 0 - for connected, 1 for disconnected, 2 for disconnected manually, 3 for
    // initialising, 4 for reconnecting
    public int connectionEventCounts[] = new int[5];

    // ////// RUNNABLES ///////////

    /**
     * A runnable which sends private message to the specified user id. Handles
     * the result from the server.
     */
    public class SendPrivateMessageRunnable implements Runnable {
        public final long userId;
        public final String message;
        public final String accessCode;

        public SendPrivateMessageRunnable(long userId, String message,
                String accessCode) {
            this.userId = userId;
            this.message = message;
            this.accessCode = accessCode;
        }

        @Override
        public void run() {

            // Runs on the executor. The progress bar is shown on the UI thread, the request below
            // blocks this worker thread, and the outcome is handled back on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressBarRunnable.run();
                }
            });

            final Pair<PrivateMessageThreadResponse, Integer> response =
                    new SendPrivateMessageRequest(userId, message, accessCode)
                            .call();

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Success needs a response body whose code string names SUCCESS. Enum.valueOf
                    // throws IllegalArgumentException for a code string that names no constant.
                    if (response.first != null
                            && PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(response.first.code)
                            == PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.SUCCESS) {
                        hideProgressBarRunnable.run();
                        CommonApplication
                                .getInstance()
                                .showToast(
                                        getString(R.string.private_message_has_been_sent_successfully),
                                        false);

                    } else {
                        hideProgressBarRunnable.run();
                        // Of the failure codes, only ACTION_IS_NOT_ALLOWED shows a message. Any
                        // other code, or a missing body, only hides the progress bar.
                        if (response.first != null) {
                            switch (PrivateMessageThreadResponse.PrivateMessageThreadResponseCode
                                    .valueOf(response.first.code)) {

                                case ACTION_IS_NOT_ALLOWED:
                                    CommonApplication.getInstance().showToast(
                                            getString(R.string.user_is_banned),
                                            true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            });
        }

    }

    public BuyIntoGameDialogListener buyIntoListener =
            new BuyIntoGameDialogListener() {

                @Override
                public void onResult(boolean wasSuccess) {

                    // Only logs the result; the buy-in itself is handled in onBuyIn.
                    Log.logVerbose(
                            "buyIntoGameDialogRoulette",
                            "buyIntoGameDialogListener.onCancelOrDismiss"
                                    + wasSuccess);
                }

                @Override
                public void onBuyIn(final long tableId, int minAnte,
                        boolean refill) {

                    if (!refill) {
                        Log.logVerbose("buyinto", "refill: " + refill
                                + " send ClientToServerMessageType.JOIN_CURRENT_TABLE");

                        // A fresh buy-in sends JOIN_CURRENT_TABLE with the chosen ante and this
                        // table's id. The message number comes from nextMessageNumber, so it
                        // follows the connection's sequence.
                        JoinCurrentTable joinCurrentTableMessage =
                                new JoinCurrentTable(minAnte, tableId);

                        ClientToServerMessage message =
                                new ClientToServerMessage(
                                        ClientToServerMessageType.JOIN_CURRENT_TABLE,
                                        gson.toJson(joinCurrentTableMessage,
                                                JoinCurrentTable.class),
                                        nextMessageNumber());
                        connection.send(message);

                        AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.SIT);

                    }
                    else {
                        Log.logVerbose("buyinto", "refill: " + refill
                                + " send ClientToServerMessageType.ACTION_REFILL");
                    }
                }
            };

    /**
     * Fetches the user's gift catalogue with the main response's access code. On SUCCESS it fills
     * and shows virtualGiftsDialog; any other result only hides the progress bar. Case 8222 runs
     * it only while that dialog has not been created yet.
     */
    public Runnable getVirtualGiftsRunnable = new Runnable() {

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);
            final Pair<VirtualGiftsResponse, Integer> response =
                    new GetVirtualGiftsRequest(CommonApplication.getInstance()
                            .getMainResponse().access_code).call();
            // construct my virtual gifts dialog and show it
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (response.first != null
                            && VirtualGiftsResponse.VirtualGiftsResponseCode.valueOf(response.first.code)
                            == VirtualGiftsResponse.VirtualGiftsResponseCode.SUCCESS) {
                        hideProgressBarRunnable.run();
                        virtualGiftsDialog.showDialog(response.first);
                    } else {
                        hideProgressBarRunnable.run();
                        if (response.first != null) {
                            switch (VirtualGiftsResponse.VirtualGiftsResponseCode
                                    .valueOf(response.first.code)) {

                                default:
                                    break;
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Submitted to the executor, but its work is posted to the UI thread. Opening the panel
     * invalidates each child so the wheel draws at its current size, and a second toggle hides the
     * panel with GONE.
     */
    public Runnable toggleFrenchBetRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (frenchBetParent.getVisibility() != View.VISIBLE) {
                        frenchBetParent.setVisibility(View.VISIBLE);
                        for (int i = 0; i < frenchBetParent.getChildCount(); i++) {
                            frenchBetParent.getChildAt(i).invalidate();
                        }
                        frenchBetParent.invalidate();
                    } else {
                        frenchBetParent.setVisibility(View.GONE);

                    }
                }
            });
        }
    };

    /**
     * Strategies are cached in the static RouletteApplication.strategiesResponse and fetched only
     * while that is null. A failed fetch leaves the cache null and ends in the error toast, so the
     * next call fetches again.
     */
    public Runnable loadStrategiesRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);

            if (RouletteApplication.strategiesResponse == null) {

                // Blocking request on the executor thread, using the access code and the id of the
                // current game server response.
                Pair<StrategiesResponse, Integer> strategiesResult =
                        new GetRouletteStrategiesRequest(
                                CommonApplication.getInstance()
                                        .getMainResponse().access_code,
                                CommonApplication.getInstance()
                                        .getGameServerResponse().id).call();

                if (strategiesResult.first != null) {
                    RouletteApplication.strategiesResponse =
                            strategiesResult.first;
                }
            }

            if (RouletteApplication.strategiesResponse != null
                    && RouletteApplication.strategiesResponse.strategiesResponse != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBarRunnable.run();

                        // The dialog is built once on first use and reused; later calls only
                        // refresh its bet limits and strategy list below.
                        if (exploreStrategiesInGameDialog == null) {
                            exploreStrategiesInGameDialog =
                                    new ExploreStrategiesInGameDialog(
                                            RouletteActivity.this, rouletteView
                                                    .getRouletteScene(),
                                            new ExploreStrategiesDialogListener() {

                                                @Override
                                                public void onStrategySelected(
                                                        int what,
                                                        Object strategyRepresentation) {
                                                    // A selected strategy goes to the view's receiver
                                                    // handler with the dialog's own what code and
                                                    // payload, unchanged.
                                                    Message.obtain(
                                                            rouletteView
                                                                    .getMessageReceiverHandler(),
                                                            what,
                                                            strategyRepresentation)
                                                            .sendToTarget();
                                                }

                                                @Override
                                                public void onStrategyPurchased(
                                                        final long strategyId,
                                                        final int price) {
                                                    // The purchase is attempted only when cached
                                                    // diamonds cover the price. For example, 30 diamonds
                                                    // against a price of 50 shows the toast and opens
                                                    // the diamond price points instead.
                                                    if (CommonApplication
                                                            .getInstance()
                                                            .getMainResponse().diamonds >= price) {
                                                        executor.submit(new BuyStrategyRunnable(
                                                                strategyId,
                                                                price,
                                                                exploreStrategiesInGameDialog));
                                                    } else {
                                                        CommonApplication
                                                                .getInstance()
                                                                .showToast(
                                                                        getString(R.string.strategy_not_enough_diamonds),
                                                                        false);
                                                        executor.submit(new GetPricePointsRunnable(
                                                                VirtualGoodType.DIAMONDS));
                                                    }
                                                }
                                            });
                        }
                        // Needs gameState from an earlier GAME_STATE_AND_CONFIGURATION message;
                        // its smallBet and bigBet are the bet limits for the strategies.
                        exploreStrategiesInGameDialog
                                .setBetLimits(gameState
                                        .getConfiguration()
                                        .smallBet, gameState
                                        .getConfiguration().bigBet);

                        // The list is shown against the player's current balance in the view's
                        // scene.
                        exploreStrategiesInGameDialog
                                .setStrategies(RouletteApplication.strategiesResponse.strategiesResponse,
                                        rouletteView.getRouletteScene()
                                                .getPlayerBalance());

                    }
                });
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideProgressBarRunnable.run();
                        CommonApplication
                                .getInstance()
                                .showToast(
                                        getString(R.string.an_error_has_occured_please_try_again_later),
                                        false);
                    }
                });

            }
        }
    };

    /**
     * Buys one strategy on the executor thread, then reloads the strategy list so the dialog shows
     * the new ownership. The dialog to refresh is passed in.
     */
    public class BuyStrategyRunnable implements Runnable {

        public final long strategyId;
        public final long price;
        public final ExploreStrategiesInGameDialog exploreDialog;

        public BuyStrategyRunnable(long strategyId, long price,
                ExploreStrategiesInGameDialog exploreDialog) {
            this.strategyId = strategyId;
            this.price = price;
            this.exploreDialog = exploreDialog;
        }

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);

            final Pair<GeneralPurchaseResponse, Integer> response =
                    new StrategyPurchaseRequest(
                            CommonApplication.getInstance()
                                    .getMainResponse().access_code, strategyId)
                            .call();

            // Success here means a body whose code names SUCCESS. Only then is the strategy list
            // fetched again, because the purchase changed it.
            if (response.first != null
                    && GeneralPurchaseResponse.GeneralPurchaseResponseCode.valueOf(response.first.code)
                    == GeneralPurchaseResponse.GeneralPurchaseResponseCode.SUCCESS) {

                // Get All Strategies back from the server -- as the
                // strategies have changed
                Pair<StrategiesResponse, Integer> strategiesResult =
                        new GetRouletteStrategiesRequest(
                                CommonApplication.getInstance()
                                        .getMainResponse().access_code,
                                CommonApplication.getInstance()
                                        .getGameServerResponse().id).call();

                // The cache is replaced only by a non-null reload. If the reload fails, the dialog
                // below shows the older cached list again.
                if (strategiesResult.first != null) {
                    RouletteApplication.strategiesResponse =
                            strategiesResult.first;
                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // By the time this runs the activity may be finishing, and its view and
                        // dialogs may already be torn down.
                        if (isFinishing()) {
                            return;
                        }

                        // The diamond total the server reports after the purchase replaces the
                        // cached balance.
                        CommonApplication.getInstance().getMainResponse().diamonds = response.first.diamonds;
                        CommonApplication
                                .getInstance()
                                .showToast(
                                        RouletteActivity.this
                                                .getString(R.string.success),
                                        false);

                        exploreDialog
                                .setStrategies(RouletteApplication.strategiesResponse.strategiesResponse,
                                        rouletteView.getRouletteScene()
                                                .getPlayerBalance());
                        hideProgressBarRunnable.run();
                    }
                });

                // The same price is logged twice for the same event, once as a value and once as
                // an amount.
                AnalyticsUtils.logEventWithValue(
                        AnalyticsUtils.AnalyticsEvents.ROULETTE_STRATEGY_PURCHASED, price);
                AnalyticsUtils.logEventWithAmount(
                        AnalyticsUtils.AnalyticsEvents.ROULETTE_STRATEGY_PURCHASED, price);

            } else {
                hideProgressBarRunnable.run();
                if (response.first != null) {
                    // ALREADY_PURCHASED only shows a toast. NOT_ENOUGH_DIAMONDS also opens the
                    // diamond price points. Other codes and a missing body show nothing.
                    switch (GeneralPurchaseResponse.GeneralPurchaseResponseCode
                            .valueOf(response.first.code)) {
                        case ALREADY_PURCHASED:
                            CommonApplication.getInstance().showToast(
                                    "Already purchased", false);
                            break;
                        case NOT_ENOUGH_DIAMONDS:
                            CommonApplication
                                    .getInstance()
                                    .showToast(
                                            getString(R.string.strategy_not_enough_diamonds),
                                            false);
                            executor.submit(new GetPricePointsRunnable(VirtualGoodType.DIAMONDS));
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * The null check matters because connection callbacks can post this after onDestroy has nulled
     * the dialog.
     */
    public Runnable showNetworkDialogRunnable = new Runnable() {

        public void run() {

            if (networkProblemDialog != null) {
                networkProblemDialog.show();
            }
        }
    };

    /**
     * The same guard as above. INITIALISING, RECONNECTING and CONNECTED all post this.
     */
    public Runnable hideNetworkDialogRunnable = new Runnable() {

        public void run() {

            if (networkProblemDialog != null)
                networkProblemDialog.hide();
        }
    };

    /**
     * Posted when SIT_IN_FAILED comes with SEAT_ALREADY_TAKEN.
     */
    public Runnable seatTakenRunnable = new Runnable() {

        @Override
        public void run() {
            if (messageDialog != null) {
                messageDialog.showMessage(R.string.seat_already_taken_dialog_title,
                        R.string.seat_already_taken_dialog_content);
            }
        }
    };

    /**
     * Posted when SIT_IN_FAILED comes with NOT_ENOUGH_STAKES.
     */
    public Runnable showNotEnoughChipsRunnable = new Runnable() {

        @Override
        public void run() {
            // show buy chips to continue dialog
            if (notEnoughChipsDialog != null) {
                notEnoughChipsDialog.show();
            }
        }
    };

    /**
     * Passed to runOnUiThread when a game state shows the player seated, so that branch does
     * nothing.
     */
    public Runnable noOpRunnable = new Runnable() {

        @Override
        public void run() {
        }
    };

    // hides the chat dialog
    public Runnable hideExploreDialogRunnable =
            new Runnable() {

                // Posted when a game state reports seatOfPlayer -1.
                @Override
                public void run() {
                    if (chatDialog != null) {
                        chatDialog.hide();
                    }
                }

            };

    {
        // built and not kept
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatDialog.show();
            }
        };
    }

    /**
     * Closing this dialog finishes the activity, as wired in initDialogs.
     */
    public Runnable showMaintenanceDialogRunnable = new Runnable() {

        @Override
        public void run() {
            maintenanceDialog.show();
        }
    };

    /**
     * Submitted to the executor, so connection.disconnect runs off the UI thread; the maintenance
     * dialog is then shown on the UI thread.
     */
    public Runnable disconnectAndShowRunnable = new Runnable() {

        @Override
        public void run() {
            connection.disconnect();
            runOnUiThread(showMaintenanceDialogRunnable);
        }
    };

    /**
     * Reloads the profile with the access code kept in app preferences. The result is a nested
     * Pair, and the inner first element is the MainResponse. On SUCCESS it is stored as the
     * secondary main response; otherwise only the progress bar is hidden.
     */
    public Runnable loadProfileRunnable = new Runnable() {

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);
            final Pair mainResult =
                    new GetProfileRequest(CommonApplication.getInstance().getAppPreferences()
                            .getString(getString(R.string.access_code_preference_key), null), false,
                            null, false, false).call();
            final Pair profileResult = (Pair) mainResult.first;

            if (profileResult == null || profileResult.first == null
                    || MainResponse.MainResponseCode.valueOf(((MainResponse) profileResult.first).code) != MainResponse.MainResponseCode.SUCCESS) {
                runOnUiThread(hideProgressBarRunnable);
                return;
            } else {
                hideProgressBarRunnable.run();
                CommonApplication.getInstance().setSecondaryMainResponse(
                        (MainResponse) profileResult.first);
            }
        }
    };

    // ////// END RUNNABLES ///////////
    @Override
    public void OnPurchaseSuccess(CheckoutPricePointResponse r) {
        // After a purchase, the in-game profile details are reloaded on the executor. Their
        // completion arrives in onFinishGetProfileInGameDetailsRunnable below.
        super.OnPurchaseSuccess(r);
        Log.logVerbose("Purchases", "RouletteActivity - OnPurchaseSuccess() is called!");

        executor.submit(getProfileInGameDetailsRunnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only logs the arguments; all result handling is left to the superclass.
        Log.logDebug("RouletteActivity", "RouletteActivity.onActivityResult "
                + requestCode + ", " + resultCode + ", " + data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isPaymentActivity() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. Only the confirmation dialog's yes path calls
        // leaveTableAndWait.
        leaveTableDialog.show();
    }

    /** Called when the activity is first created. */
    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity as the previous one; onDestroy clears it again.
        CommonApplication.getInstance().setPreviousActivity(
                new WeakReference<Activity>(this));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The Adjust event for entering a table fires only while this preference is false. The
        // preference is then set to true, so later entries skip the event.
        if (!CommonApplication
                .getInstance()
                .getAppPreferences()
                .getBoolean(
                        getString(R.string.apps_flyer_first_enter_in_table_preference_key),
                        false)) {

            Adjust.trackEvent(new AdjustEvent(AdjustIOEvent.ENTER_TABLE
                    .getValue()));
            CommonApplication
                    .getInstance()
                    .saveBooleanPreference(
                            getString(R.string.apps_flyer_first_enter_in_table_preference_key),
                            true);
        }

        // Precomputed layout sizes are redone when their width exceeds the device width, for
        // example a WIDTH of 1920 on a device 1280 wide.
        if (AllPrecomputations.WIDTH > Constants.DEVICE_SCREEN_WIDTH) {
            AllPrecomputations.precompute(Constants.DEVICE_SCREEN_WIDTH,
                    Constants.DEVICE_SCREEN_HEIGHT);
            Log.logInfo("xxx", "Do the precompute again because of wrong deviceWidth");
        }

        // Start of the session whose length onDestroy reports.
        startTime = System.currentTimeMillis();

        // All five status counters start at zero for this activity instance; the status listener
        // below increases them.
        for (int i = 0; i < connectionEventCounts.length; i++) {

            connectionEventCounts[i] = 0;
        }

        // take care of audio stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Must come before any findViewById below.
        setContentView(R.layout.main);

        // All setup below needs network readiness and both main responses. If any is missing, the
        // else branch at the end finishes the activity at once.
        if (CommonApplication.isNetworkAndMainResponseReady()
                && CommonApplication.getInstance().getSecondaryMainResponse() != null) {
            avatarDimension =
                    getResources().getDimensionPixelSize(
                            R.dimen.avatar_in_in_game_player_dialog_dimension);

            // A missing main response is fetched in the background. If it is still missing at
            // CONNECTED, that case finishes the activity.
            if (CommonApplication.getInstance().getMainResponse() == null) {
                executor.submit(loadProfileRunnable);
            }

            surfaceLayout =
                    (FrameLayout) findViewById(R.id.rouletteSurfaceLayout);
            rouletteView = (RouletteView) findViewById(R.id.game_view);

            surfaceLayout.setKeepScreenOn(true);

            chatText = new StringBuilder();
            chatLogText = new StringBuilder();
            recentMessages = new LinkedList<String>();

            // "type" 1 selects AMERICAN. 0, a missing extra (-1) or any other value selects
            // EUROPEAN.
            int type = getIntent().getIntExtra("type", -1);
            switch (type) {
                case 1:
                    gameType = GameRouletteType.AMERICAN;
                    break;
                case 0:
                    gameType = GameRouletteType.EUROPEAN;
                    break;
                default:
                    gameType = GameRouletteType.EUROPEAN;
            }
            // The view's thread builds the scene for this type.
            rouletteView.gameRouletteType = gameType;
            tableAddress = getIntent().getStringExtra("address");
            tablePort = getIntent().getIntExtra("port", -1);
            tableId = getIntent().getLongExtra("tableId", -1);
            gameServerId = getIntent().getIntExtra("gameServerId", -1);
            sitAutomatically =
                    getIntent().getBooleanExtra("sitAutomatically", false);

            // Null and -1 are the defaults of the getters above, so each test catches an extra
            // that was not supplied.
            if (gameType == null || tableAddress == null || tablePort == -1
                    || tableId == -1 || gameServerId == -1)
                finish();

            // Numbering starts fresh, and CONNECTED resets it again for each connection.
            messageCounter = 0L;

            // Stays up until a CONNECTED or DISCONNECTED status hides it.
            progressDialog.show();

            // messages posted by the roulette view
            messageHandler = new Handler() {
                // The Handler is built without a Looper on the main thread in onCreate, so the
                // view's requests are handled on the main thread, one at a time.
                @Override
                public void handleMessage(Message msg) {
                    try {
                        ClientToServerMessage message = null;
                        // Cases that set message are sent after the switch, each with the next
                        // sequence number. The other cases only act locally or start background
                        // work.
                        switch (msg.what) {
                            // 8198 and 8213 both serialize msg.obj as an UpdateMessage; they
                            // differ only in the message type sent.
                            case 8198:
                                message =
                                        new ClientToServerMessage(
                                                ClientToServerMessageType.TABLE_UPDATE,
                                                gson.toJson(msg.obj,
                                                        UpdateMessage.class),
                                                nextMessageNumber());
                                break;

                            case 8213:
                                message =
                                        new ClientToServerMessage(
                                                ClientToServerMessageType.ACTION_BET,
                                                gson.toJson(msg.obj,
                                                        UpdateMessage.class),
                                                nextMessageNumber());
                                break;

                            // With too few chips, for example 500 chips against a minimum buy-in
                            // of 1000, the offline offer is tried first. If no offer is shown, a
                            // toast appears and, when the network is ready, chip price points are
                            // fetched. With enough chips, the buy-in dialog gets the message's
                            // min, max and default. When neither test holds, nothing is shown.
                            case 8209: {
                                final OpenDialogMessage openDialogMessage =
                                        ((OpenDialogMessage) msg.obj);

                                if (CommonApplication.getInstance()
                                        .getMainResponse().chips < openDialogMessage
                                        .getMinBuyIn()) {
                                    if (!showOfflineOfferDialog(VirtualGoodType.CHIPS)) {
                                        CommonApplication
                                                .getInstance()
                                                .showToast(
                                                        getString(R.string.you_dont_have_enough_chips_to_play),
                                                        true);
                                        if (CommonApplication
                                                .isNetworkAndMainResponseReady()) {
                                            executor.submit(new GetPricePointsRunnable(
                                                    VirtualGoodType.CHIPS));
                                        }
                                    } else {
                                        CommonApplication
                                                .getInstance()
                                                .showToast(
                                                        getString(R.string.you_dont_have_enough_chips_to_play),
                                                        true);
                                    }
                                } else if (CommonApplication
                                        .getInstance()
                                        .getMainResponse().chips > 0
                                        && CommonApplication
                                                .getInstance()
                                                .getMainResponse().chips >= buyIntoGameDialog
                                                .getMinBuyIn()) {
                                    // enough chips: show the buy in dialog
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            buyIntoGameDialog.setConfiguration(false,
                                                    CommonApplication
                                                            .getInstance()
                                                            .getMainResponse().chips,
                                                    openDialogMessage
                                                            .getMinBuyIn(),
                                                    openDialogMessage.getMaxBuyIn(),
                                                    openDialogMessage.getDefaultBuyIn());
                                        }
                                    });

                                }

                                break;
                            }

                            // Opens the chat dialog; nothing is sent.
                            case 8208:
                                chatDialog.show();

                                break;

                            // SPIN carries no payload, only the type and the sequence number.
                            case 8224:

                                message =
                                        new ClientToServerMessage(
                                                ClientToServerMessageType.SPIN,
                                                null, nextMessageNumber());
                                break;

                            // msg.obj must be the typed String, which is wrapped in a ChatMessage
                            // before serialization.
                            case 8207:

                                message =
                                        new ClientToServerMessage(
                                                ClientToServerMessageType.CHAT_MESSAGE,
                                                gson.toJson(new ChatMessage(
                                                        (String) msg.obj)),
                                                nextMessageNumber());
                                break;

                            // Fetches the tapped player's profile on the executor, sized for the
                            // in-game avatar.
                            case 8210: {
                                OpenInGamePlayerDialog openInGamePlayerDialog =
                                        (OpenInGamePlayerDialog) msg.obj;

                                // open a player profile dialog
                                GetGeneralUserProfileStatisticsRunnable profileRunnable =
                                        new GetGeneralUserProfileStatisticsRunnable(
                                                openInGamePlayerDialog.getUserId(),
                                                avatarDimension);

                                executor.submit(profileRunnable);

                                break;
                            }

                            // The paid-feature offer appears only while hand_meter_purchased is
                            // not 1. The secondary main response must be a MainResponse_2, or the
                            // cast throws and the catch below handles it.
                            case 8229:
                                if (((MainResponse_2) CommonApplication
                                        .getInstance()
                                        .getSecondaryMainResponse()).hand_meter_purchased != 1) {
                                    showBuyInGameFeature(
                                            getString(R.string.ingame_payinguser_dialog_title),
                                            getString(R.string.ingame_payinguser_dialog_content));
                                }

                                break;

                            // Visibility changes happen in toggleFrenchBetRunnable on the UI
                            // thread.
                            case 8232:
                                executor.submit(toggleFrenchBetRunnable);
                                break;

                            // msg.obj carries the gift id and the recipient ids. A price of 0 is
                            // passed, so SendVirtualGiftRunnable logs no analytics for this send.
                            case 8218:
                                if (msg.obj != null) {
                                    @SuppressWarnings("unchecked")
                                    Pair<Integer, long[]> giftWithRecepients =
                                            (Pair<Integer, long[]>) msg.obj;

                                    executor.submit(new SendVirtualGiftRunnable(
                                            CommonApplication.getInstance()
                                                    .getMainResponse().access_code,
                                            SendVirtualGiftRequest.GameMode.NORMAL,
                                            giftWithRecepients.first, 0,
                                            tableId, giftWithRecepients.second));
                                }
                                break;

                            // msg.obj must be the receiving user's id as a Long. A dialog that
                            // already exists is shown again; the first time, the gift list is
                            // fetched, and the fetch shows the dialog.
                            case 8222:
                                if (msg.obj != null && (msg.obj instanceof Long)) {

                                    virtualGiftsDialog.setUserId((Long) msg.obj);

                                    if (virtualGiftsDialog.isCreated()) {
                                        virtualGiftsDialog.show();
                                    } else {
                                        executor.submit(getVirtualGiftsRunnable);
                                    }
                                }
                                break;

                            // Offline offer for chips, run on the executor, without the
                            // not-enough-chips toast.
                            case 8242:
                                executor.submit(handleShowOfflineOfferDialogChipsNoToast);
                                break;

                            // The progress bar stays up until
                            // onFinishGetProfileInGameDetailsRunnable hides it.
                            case 8201:
                                runOnUiThread(showProgressBarRunnable);
                                executor.submit(getProfileInGameDetailsRunnable);
                                break;

                            case 8223:
                                showBuyInGameFeature(
                                        getString(R.string.ingame_payinguser_dialog_title),
                                        getString(R.string.ingame_payinguser_dialog_content));
                                break;

                            // Same confirmation as the back button.
                            case 8202:
                                leaveTableDialog.show();
                                break;

                            // Closes the French bets panel and the strategies dialog. The executor
                            // hop ends on the UI thread, where the views are changed.
                            case 8237:
                                executor.submit(() -> runOnUiThread(() -> {
                                    if (frenchBetParent != null && frenchBetParent.getVisibility() == View.VISIBLE) {
                                        frenchBetParent.setVisibility(View.GONE);
                                    }

                                    if (exploreStrategiesInGameDialog != null && exploreStrategiesInGameDialog.isShowing()) {
                                        exploreStrategiesInGameDialog.hide();
                                    }
                                }));
                                break;

                            // Loads or reuses the cached strategies and then shows them in the
                            // strategies dialog.
                            case 8227:
                                executor.submit(loadStrategiesRunnable);
                                break;

                            default:
                                break;
                        }

                        // This send is the only outgoing path for the requests handled above.
                        if (message != null) connection.send(message);

                    }
                    catch (Exception e) {
                        // Any exception, such as a bad cast of msg.obj, is printed and reported to
                        // Crashlytics, so one bad request does not take down the handler.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            };

            connection =
                    new TCPConnection(3000, 4000L, 1000L, 4000, 333);
            // One listener gets signal, status and message callbacks. Status handling is skipped
            // once running is false.
            connection.addListener(new AbstractConnection.ConnectionListener() {

                @Override
                public void onSignalChanged(AbstractConnection.Signal signal) {
                    Log.logVerbose("TCPConnection",
                            "RouletteActivity: onSignalChanged: "
                                    + signal.toString());
                }

                @Override
                public void onStatusChanged(AbstractConnection.Status status) {

                    if (running) {
                        switch (status) {
                            case CONNECTED:
                                Log.logVerbose("TCPConnection",
                                        "RouletteActivity: case CONNECTED");

                                // Counter 0 counts successful connects for the statistics in
                                // onDestroy.
                                connectionEventCounts[0]++;

                                // Reset under the same lock as nextMessageNumber, so the first
                                // message on this connection gets number 1.
                                synchronized (RouletteActivity.this) {
                                    messageCounter = 0;
                                }
                                runOnUiThread(hideProgressBarRunnable);
                                runOnUiThread(hideNetworkDialogRunnable);

                                // Without a main response there is no user id or access code to
                                // join with, so the screen closes.
                                if (CommonApplication.getInstance()
                                        .getMainResponse() == null) {
                                    finish();
                                    return;
                                }

                                ClientToServerMessage message;
                                // Only the first connect can sit automatically. Clearing the flag
                                // makes every later connect on this screen send
                                // START_WATCHING_TABLE.
                                if (sitAutomatically) {
                                    sitAutomatically = false;
                                    JoinTable joinTable =
                                            new JoinTable(
                                                    CommonApplication.getInstance().getMainResponse().general_uid,
                                                    CommonApplication.getInstance().getMainResponse().access_code,
                                                    tableId, gameServerId,
                                                    Constants.PLATFORM.getId(),
                                                    Constants.GAME_ID.getId(),
                                                    Constants.GAME_SUB_ID.getId(),
                                                    Constants.GAME_VERSION_NAME,
                                                    Constants.GAME_VERSION_NUMBER,
                                                    Constants.GAME_PACKAGE);

                                    message =
                                            new ClientToServerMessage(
                                                    ClientToServerMessageType.JOIN_TABLE,
                                                    gson.toJson(joinTable),
                                                    nextMessageNumber());
                                }
                                else {

                                    StartWatchingTable openTableRequest =
                                            new StartWatchingTable(
                                                    CommonApplication.getInstance().getMainResponse().general_uid,
                                                    CommonApplication.getInstance().getMainResponse().access_code,
                                                    tableId, gameServerId,
                                                    Constants.PLATFORM.getId(),
                                                    Constants.GAME_ID.getId(),
                                                    Constants.GAME_SUB_ID.getId(),
                                                    Constants.GAME_VERSION_NAME,
                                                    Constants.GAME_VERSION_NUMBER,
                                                    Constants.GAME_PACKAGE);

                                    message =
                                            new ClientToServerMessage(
                                                    ClientToServerMessageType.START_WATCHING_TABLE,
                                                    gson.toJson(openTableRequest),
                                                    nextMessageNumber());
                                }
                                // This join or watch request is the first message on each new
                                // connection.
                                connection.send(message);
                                break;

                            case DISCONNECTED:
                                Log.logVerbose("TCPConnection",
                                        "RouletteActivity: case DISCONNECTED");
                                // A lost connection shows the network dialog, whose retry button
                                // calls startConnection.
                                connectionEventCounts[1]++;
                                runOnUiThread(hideProgressBarRunnable);
                                runOnUiThread(showNetworkDialogRunnable);
                                break;

                            case DISCONNECTED_MANUALLY:

                                Log.logVerbose(
                                        "TCPConnection",
                                        "RouletteActivity: case DISCONNECTED_MANUALLY");

                                // A manual disconnect, such as at leave, maintenance or auth
                                // failure, only hides the progress bar.
                                connectionEventCounts[2]++;

                                runOnUiThread(hideProgressBarRunnable);
                                break;

                            case INITIALISING:
                                Log.logVerbose("TCPConnection",
                                        "RouletteActivity: case INITIALISING");
                                // While the connection is being set up, the progress bar replaces
                                // the network dialog.
                                connectionEventCounts[3]++;
                                runOnUiThread(showProgressBarRunnable);
                                runOnUiThread(hideNetworkDialogRunnable);
                                break;

                            case RECONNECTING:
                                Log.logVerbose("TCPConnection",
                                        "RouletteActivity: case RECONNECTING");

                                // Handled like INITIALISING, but counted separately.
                                connectionEventCounts[4]++;

                                runOnUiThread(showProgressBarRunnable);
                                runOnUiThread(hideNetworkDialogRunnable);
                                break;

                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onMessageReceived(ServerToClientMessage message) {
                    // This local variable shadows the activity's messageHandler. Incoming messages
                    // go to the view's receiver handler, and while the view has none, every
                    // message is dropped.
                    Handler messageHandler =
                            rouletteView.getMessageReceiverHandler();

                    if (messageHandler != null) {
                        switch (message.type) {
                            // Each action goes to the view. A ROULETTE_START also closes the
                            // strategies dialog and the French bets panel.
                            case PLAYER_ACTION:
                                GameAction action =
                                        gson.fromJson(message.getPayload(),
                                                GameAction.class);

                                Message.obtain(messageHandler,
                                        8196,
                                        action)
                                        .sendToTarget();

                                int playerSeat = action.getState().seatOfPlayer;

                                if (action.type == GameAction.Type.ROULETTE_START) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (exploreStrategiesInGameDialog != null && exploreStrategiesInGameDialog.isShowing()) {
                                                exploreStrategiesInGameDialog.hide();
                                            }

                                            if (frenchBetParent != null && frenchBetParent.getVisibility() == View.VISIBLE) {
                                                frenchBetParent.setVisibility(View.GONE);
                                            }

                                        }
                                    });
                                }

                                break;

                            // The gift image is fetched on the executor;
                            // FetchGiftImageAndSendRunnable forwards it with the gift once it is
                            // loaded.
                            case GIFT:
                                Gift giftMessage =
                                        gson.fromJson(message.getPayload(),
                                                Gift.class);
                                executor.execute(new FetchGiftImageAndSendRunnable(
                                        giftMessage));
                                break;

                            // Stored for the strategy bet limits and forwarded to the view.
                            case GAME_STATE_AND_CONFIGURATION:
                                gameState =
                                        gson.fromJson(message.getPayload(),
                                                GameStateAndConfiguration.class);

                                Message.obtain(messageHandler,
                                        8194,
                                        gameState)
                                        .sendToTarget();

                                // seatOfPlayer -1 leads to hideExploreDialogRunnable, which closes
                                // the chat dialog.
                                int playerSeat2 =
                                        gameState.getState().seatOfPlayer;

                                // if I'm not sit down i shouldnt see the dialog
                                runOnUiThread(playerSeat2 == -1 ? hideExploreDialogRunnable
                                        : noOpRunnable);
                                break;

                            // Forwarded to the view, then added to the chat text and the recent
                            // messages.
                            case CHAT_MESSAGE:
                                com.brisaro.roulette.server.communication.server2client.ChatMessage chatMessage =
                                        gson.fromJson(
                                                message.getPayload(),
                                                com.brisaro.roulette.server.communication.server2client.ChatMessage.class);
                                Message.obtain(messageHandler,
                                        8197, chatMessage)
                                        .sendToTarget();

                                showChatMessage(chatMessage);
                                break;

                            // Only SIT_IN_FAILED is handled, and only with SEAT_ALREADY_TAKEN or
                            // NOT_ENOUGH_STAKES. Other codes and descriptions are ignored.
                            case ERROR_MESSAGE:
                                ErrorMessage errorMessage =
                                        gson.fromJson(message.getPayload(),
                                                ErrorMessage.class);

                                switch (errorMessage.getErrorCode()) {
                                    case SIT_IN_FAILED:
                                        if (errorMessage.getErrorDescription() ==
                                                ErrorMessage.ErrorDescription.SEAT_ALREADY_TAKEN) {
                                            runOnUiThread(seatTakenRunnable);

                                        } else if (errorMessage.getErrorDescription() ==
                                                ErrorMessage.ErrorDescription.NOT_ENOUGH_STAKES) {
                                            runOnUiThread(showNotEnoughChipsRunnable);
                                        }
                                        break;

                                    default:
                                        break;
                                }

                                break;

                            // The connection is closed before the dialog appears. Closing the
                            // dialog finishes the activity, as wired in initDialogs; the next two
                            // cases work the same way.
                            case AUTHENTICATION_FAILED:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        connection.disconnect();
                                        if (authFailedDialog != null) {
                                            authFailedDialog.show();
                                        }
                                    }
                                });
                                break;

                            case ALREADY_IN_OTHER_TABLE:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        connection.disconnect();
                                        if (alreadyInOtherTableDialog != null) {
                                            alreadyInOtherTableDialog.show();
                                        }
                                    }
                                });
                                break;

                            case TABLE_NOT_FOUND:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        connection.disconnect();
                                        // Unlike the two cases above, this dialog is shown without
                                        // a null check.
                                        tableNotFoundDialog.show();
                                    }
                                });
                                break;

                            case ACK_LEAVE_TABLE:
                                // Ends the wait in leaveTableAndWait early, so the disconnect and
                                // finish follow at once.
                                if (leaveTableThread != null)
                                    leaveTableThread.interrupt();

                                break;

                            case TABLE_UPDATE:
                                // No payload is parsed; only the code is posted to the view, with
                                // a null object.
                                Message.obtain(messageHandler,
                                        8198,
                                        null).sendToTarget();

                                break;

                            case SERVER_IS_UNDER_MAINTENANCE:

                                // Handled by disconnectAndShowRunnable on the executor.
                                executor.submit(disconnectAndShowRunnable);

                                break;

                            default:
                                break;
                        }
                    }
                }
            });

            // Must come after messageHandler exists, because ChatDialog is built with it.
            initDialogs();

            // Requests from the view are posted to messageHandler from here on.
            rouletteView.sethandler(messageHandler);

            // The connection starts only once the view's receiver handler exists, so
            // onMessageReceived does not drop the first server messages.
            rouletteView.addListener(new RouletteView.RouletteSurfaceViewListener() {
                @Override
                public void onHandlerReady() {

                    // Without a valid NTP sync, the sync runs on the executor first. If the main
                    // response is still missing afterwards, the network dialog is shown instead of
                    // connecting.
                    if (!CommonApplication.hasValidNtpSync()) {
                        runOnUiThread(showProgressBarRunnable);
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                CommonApplication.syncNtpTime();

                                if (CommonApplication.getInstance().getMainResponse() == null) {
                                    runOnUiThread(hideProgressBarRunnable);
                                    runOnUiThread(showNetworkDialogRunnable);
                                    return;
                                }

                                runOnUiThread(showProgressBarRunnable);
                                startConnection();
                            }
                        });
                    } else {
                        startConnection();
                    }
                }

                @Override
                public void onThreadExited() {
                    // When the view's thread exits, the table connection is closed too.
                    connection.disconnect();
                }
            });

            final FrenchBetsWheelView frenchBetsWheelView =
                    new FrenchBetsWheelView(this);

            final ImageButton closeButton =
                    (ImageButton) findViewById(R.id.frenchBetCloseImBtn);

            frenchBetParent =
                    (FrameLayout) findViewById(R.id.frenchBetParent);

            // The wheel fills the panel; the close button already in the layout is brought to the
            // front later, above it.
            frenchBetParent.addView(frenchBetsWheelView,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
            // Sizes the panel once layout has run, and the listener removes itself so this happens
            // once. Example with HEIGHT 1080: panel height 421, width 1411 (from the unrounded
            // 421.2 times 3.35), left padding 54, top padding 29, close button 46 square with a
            // top margin of 3 and a right margin of 75.
            frenchBetParent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            ImmersiveUtilities.removeGlobalLayoutListener(
                                    frenchBetParent, this);

                            final int height =
                                    (int) (AllPrecomputations.HEIGHT * 0.39f);

                            final float closeButtonSideLenght = 0.11f;

                            frenchBetParent.getLayoutParams().height = height;
                            frenchBetParent.getLayoutParams().width =
                                    (int) ((AllPrecomputations.HEIGHT * 0.39f) * 3.35f);
                            frenchBetParent.setPadding(
                                    (int) (0.13f * height),
                                    (int) (0.07f * height), 0, 0);

                            // Hovering posts the highlighted numbers to the view under 8234.
                            // Selecting posts them under 8233 and closes the panel.
                            frenchBetsWheelView.setupWheel(height,
                                    new FrenchBetListener() {
                                        @Override
                                        public void onBetHovered(int[] selectedNumbers) {
                                            Message.obtain(
                                                    rouletteView
                                                            .getMessageReceiverHandler(),
                                                    8234,
                                                    new FrenchBetsWheelView.FrenchBetMessage(selectedNumbers))
                                                    .sendToTarget();
                                        }

                                        @Override
                                        public void onBetSelected(int[] selectedNumbers)
                                        {
                                            Message.obtain(
                                                    rouletteView
                                                            .getMessageReceiverHandler(),
                                                    8233,
                                                    new FrenchBetsWheelView.FrenchBetMessage(selectedNumbers))
                                                    .sendToTarget();

                                            frenchBetParent
                                                    .setVisibility(View.GONE);
                                        }
                                    });

                            frenchBetsWheelView.redraw();

                            closeButton.getLayoutParams().width =
                                    (int) (closeButtonSideLenght * height);
                            closeButton.getLayoutParams().height =
                                    (int) (closeButtonSideLenght * height);
                            ((ViewGroup.MarginLayoutParams) closeButton
                                    .getLayoutParams()).setMargins(0,
                                    (int) (0.009f * height),
                                    (int) (0.18f * height), 0);
                            closeButton.requestLayout();
                            // The wheel was added after the button, so it would draw above it
                            // without this.
                            closeButton.bringToFront();

                            // The panel stays hidden after sizing until a toggle shows it.
                            frenchBetParent.setVisibility(View.GONE);
                        }
                    });

            // INVISIBLE rather than GONE, so the panel is measured and laid out in the first pass,
            // before the listener above sizes it.
            frenchBetParent.setVisibility(View.INVISIBLE);

            {
                final FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) frenchBetParent.getLayoutParams();

                final float ratio = 0.6f;

                // The panel sits above part of the bottom controls: a background height of 200
                // gives a bottom margin of 120.
                params.bottomMargin =
                        (int) (AllPrecomputations.CONTROLS_BACKGROUND_DOWN
                                .height() * ratio);
                frenchBetParent.setLayoutParams(params);
            }

            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    frenchBetParent.setVisibility(View.GONE);
                }
            });
        } else {
            // Missing network readiness or a missing main response closes the screen before any
            // view or connection is set up.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        CommonApplication.getInstance().setPreviousActivity(
                (WeakReference<Activity>) null);
        AsyncDrawableMechanism.release(this);

        Log.logVerbose("RouletteActivity", "RouletteActivity.onDestroy()");

        if (frenchBetParent != null) {
            frenchBetParent = null;
        }

        if (leaveTableThread != null) {
            leaveTableThread = null;
        }

        if (messageHandler != null) {
            // Dropping pending messages keeps queued view requests from running against a
            // destroyed activity.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

        if (rouletteView != null) {
            // The view's own teardown runs before the reference is dropped.
            rouletteView.onDestroy();
            rouletteView = null;
        }

        // Session statistics. Duration is in whole seconds, so 330500 ms elapsed gives 330.
        // CON_TYPE is WIFI when Wi-Fi is available, otherwise DATA. A NullPointerException in this
        // block, for example from a missing main response in the log line, is caught so the
        // teardown below still runs.
        try {
            if (connectionEventCounts != null) {
                Map<String, String> dimensions = new HashMap<String, String>();

                dimensions.put("UDID", Constants.UDID);
                dimensions.put("CONNECTED", String.valueOf(connectionEventCounts[0]));
                dimensions.put("DISCONNECTED", String.valueOf(connectionEventCounts[1]));
                dimensions.put("DISCONNECTED_MANUALLY", String.valueOf(connectionEventCounts[2]));
                dimensions.put("INITIALISING", String.valueOf(connectionEventCounts[3]));
                dimensions.put("RECONNECTING", String.valueOf(connectionEventCounts[4]));

                long duration = (System.currentTimeMillis() - startTime) / 1000;

                dimensions.put("DURATION_IN_SEC", String.valueOf(duration));

                ConnectivityManager mWifiMgr =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo wifi = mWifiMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                dimensions.put("CON_TYPE", wifi.isAvailable() ? "WIFI" : "DATA");

                Log.logVerbose(
                        "TCPConnection",
                        "RouletteActivity.onDestroy() -- "
                                + CommonApplication.getInstance().getMainResponse().general_uid
                                + " . " + connectionEventCounts[0] + " . "
                                + connectionEventCounts[1] + " . "
                                + connectionEventCounts[2] + " . "
                                + connectionEventCounts[3] + " . "
                                + connectionEventCounts[4] + " " + "~  --> "
                                + duration);
            }
        } catch (NullPointerException e) {
        }

        CommonSoundManager soundManager = RouletteResources.getSoundManager();

        // Any sound still playing is stopped, if the sound manager exists.
        if (soundManager != null) {
            soundManager.stopAllSounds();
        }

        // Each dialog is hidden, cancelled and nulled. The null checks in runnables that
        // connection callbacks post late depend on this.
        if (chatDialog != null) {
            chatDialog.hide();
            chatDialog.cancel();
            chatDialog = null;
        }

        if (networkProblemDialog != null) {
            networkProblemDialog.hide();
            networkProblemDialog.cancel();
            networkProblemDialog = null;
        }

        if (leaveTableDialog != null) {
            leaveTableDialog.hide();
            leaveTableDialog.cancel();
            leaveTableDialog = null;

        }

        if (buyIntoGameDialog != null) {
            buyIntoGameDialog.hide();
            buyIntoGameDialog.cancel();
            buyIntoGameDialog = null;

        }

        if (authFailedDialog != null) {
            authFailedDialog.hide();
            authFailedDialog.cancel();
            authFailedDialog = null;

        }

        if (tableNotFoundDialog != null) {
            tableNotFoundDialog.hide();
            tableNotFoundDialog.cancel();
            tableNotFoundDialog = null;
        }

        if (alreadyInOtherTableDialog != null) {
            alreadyInOtherTableDialog.hide();
            alreadyInOtherTableDialog.cancel();
            alreadyInOtherTableDialog = null;
        }

        if (maintenanceDialog != null) {
            maintenanceDialog.hide();
            maintenanceDialog.cancel();
            maintenanceDialog = null;
        }

        if (sendPrivateMessageDialog != null) {
            sendPrivateMessageDialog.hide();
            sendPrivateMessageDialog.cancel();
            sendPrivateMessageDialog = null;
        }

        if (virtualGiftsDialog != null) {
            virtualGiftsDialog.hide();
            virtualGiftsDialog.cancel();
            virtualGiftsDialog = null;
        }

        if (removeFriendDialog != null) {
            removeFriendDialog.hide();
            removeFriendDialog.cancel();
            removeFriendDialog = null;
        }

        if (notEnoughChipsDialog != null) {
            notEnoughChipsDialog.hide();
            notEnoughChipsDialog.cancel();
            notEnoughChipsDialog = null;

        }

        if (exploreStrategiesInGameDialog != null) {
            exploreStrategiesInGameDialog.hide();
            exploreStrategiesInGameDialog.cancel();
            exploreStrategiesInGameDialog = null;
        }

        if (reportUserDialog != null) {
            reportUserDialog.hide();
            reportUserDialog.cancel();
            reportUserDialog = null;
        }

        if (reportChatDialog != null) {
            reportChatDialog.hide();
            reportChatDialog.cancel();
            reportChatDialog = null;
        }
    }

    @Override
    public void onFinishGetProfileInGameDetailsRunnable() {
        // The progress bar is hidden even when the activity is finishing; only the superclass
        // handling is skipped then.
        runOnUiThread(hideProgressBarRunnable);

        if (RouletteActivity.this.isFinishing()) {
            return;
        }

        super.onFinishGetProfileInGameDetailsRunnable();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sounds stop whenever the activity leaves the foreground, and the view pauses its
        // animations.
        RouletteResources.getSoundManager().stopAllSounds();

        if (rouletteView != null) {
            Log.logErrorWithTag("RouletteActivity", "onPause() -- rouletteView.stopAnims");
            rouletteView.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.logVerbose("RouletteActivity", "RouletteActivity.onStart()");

        // The current handler is handed to the view again on every start before the view resumes.
        // A missing main response is reloaded in the background.
        rouletteView.sethandler(messageHandler);
        rouletteView.onStart();

        if (CommonApplication.getInstance().getMainResponse() == null) {
            executor.submit(loadProfileRunnable);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        Log.logVerbose("RouletteActivity", "RouletteActivity.onStop()");

        // Mirrors onStart for the view.
        if (rouletteView != null) {
            rouletteView.onStop();
        }
    }

    /**
     * Blocks the calling thread until shared resources have loaded, then connects to the table
     * host and port from the intent. The outcome arrives through the listener registered in
     * onCreate.
     */
    public final void startConnection() {
        Resources.waitForResourcesToLoad();
        connection.connect(tableAddress, tablePort);
    }

    /**
     * Builds each dialog and wires its listener. It is called once from onCreate, after
     * messageHandler exists, and the dialogs are released in onDestroy.
     */
    public final void initDialogs() {
        leaveTableDialog =
                new YesNoDialog(RouletteActivity.this,
                        R.string.leave_table_dialog_title, true);

        buyIntoGameDialog =
                new BuyIntoGameDialog_Roulette(RouletteActivity.this);
        authFailedDialog =
                new GeneralMessageDialog(RouletteActivity.this,
                        R.string.sorry,
                        R.string.authentication_failed,
                        new int[] { R.layout.general_dialog_green_button },
                        new int[] { R.string.close });
        tableNotFoundDialog =
                new GeneralMessageDialog(RouletteActivity.this,
                        R.string.sorry,
                        R.string.table_not_found,
                        new int[] { R.layout.general_dialog_green_button },
                        new int[] { R.string.close });
        alreadyInOtherTableDialog =
                new GeneralMessageDialog(RouletteActivity.this,
                        R.string.sorry,
                        R.string.already_in_other_table,
                        new int[] { R.layout.general_dialog_green_button },
                        new int[] { R.string.close });
        maintenanceDialog =
                new GeneralMessageDialog(RouletteActivity.this,
                        R.string.oups,
                        R.string.server_is_under_maintenance,
                        new int[] { R.layout.general_dialog_green_button },
                        new int[] { R.string.close });
        sendPrivateMessageDialog =
                new SendPrivateMessageDialog(RouletteActivity.this);
        removeFriendDialog =
                new YesNoDialog(this,
                        R.string.are_you_sure_you_want_to_remove___from_your_friends);
        virtualGiftsDialog =
                new VirtualGiftsDialog(this);
        notEnoughChipsDialog =
                new GeneralMessageDialog(RouletteActivity.this,
                        R.string.not_enough_chips_title,
                        R.string.not_enough_chips_description_without_earn_chips,
                        new int[] {
                                R.layout.general_dialog_black_button,
                                R.layout.general_dialog_green_button },
                        new int[] { com.tapjoy.android.R.string.cancel, R.string.buy_chips });
        // Button index 0 is cancel and 1 is buy chips, matching the layout and label arrays above.
        notEnoughChipsDialog
                .setListener(new GeneralMessageDialogListener() {

                    @Override
                    public void onButtonClicked(int index) {
                        notEnoughChipsDialog.dismiss();
                        if (index == 1) {
                            executor.submit(new GetPricePointsRunnable(VirtualGoodType.CHIPS));
                        }
                    }
                });
        networkProblemDialog =
                new GeneralMessageDialog(RouletteActivity.this,
                        getString(R.string.network_connection_problems_dialog_text),
                        new int[] {
                                R.layout.general_dialog_black_button,
                                R.layout.general_dialog_black_button,
                                R.layout.general_dialog_green_button },
                        new int[] {
                                R.string.network_connection_problems_dialog_cancel,
                                R.string.network_connection_problems_dialog_wireless_settings,
                                R.string.network_connection_problems_dialog_retry });
        // The user must pick one of the three buttons; the dialog cannot simply be closed.
        networkProblemDialog.setClosable(false);
        networkProblemDialog
                .setListener(new GeneralMessageDialogListener() {
                    @Override
                    public void onButtonClicked(int index) {
                        networkProblemDialog.dismiss();
                        // The indexes follow the button arrays: 0 leaves the table, 1 opens
                        // wireless settings, 2 retries. Retry syncs NTP on the current thread
                        // first. If the sync is still not valid, a second sync and the connect run
                        // on the executor, and an IllegalStateException from connect is ignored
                        // there.
                        switch (index) {
                            case 0:
                                leaveTableAndWait();
                                break;

                            case 1:
                                startActivity(new Intent(
                                        Settings.ACTION_WIRELESS_SETTINGS));
                                break;

                            case 2:
                                CommonApplication.syncNtpTime();

                                if (!CommonApplication.hasValidNtpSync()) {
                                    runOnUiThread(showProgressBarRunnable);
                                    executor.submit(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonApplication.syncNtpTime();

                                            runOnUiThread(showProgressBarRunnable);
                                            try {
                                                startConnection();
                                            } catch (IllegalStateException e) {
                                            }
                                        }
                                    });
                                } else {
                                    runOnUiThread(showProgressBarRunnable);
                                    startConnection();
                                }

                                break;
                        }
                    }
                });
        authFailedDialog
                .setListener(new GeneralMessageDialogListener() {
                    @Override
                    public void onButtonClicked(int index) {
                        // The table-not-found, other-table and maintenance dialogs below also
                        // finish the activity on any button.
                        authFailedDialog.hide();
                        finish();
                    }
                });
        tableNotFoundDialog
                .setListener(new GeneralMessageDialogListener() {
                    @Override
                    public void onButtonClicked(int index) {
                        tableNotFoundDialog.hide();
                        finish();
                    }
                });
        alreadyInOtherTableDialog
                .setListener(new GeneralMessageDialogListener() {
                    @Override
                    public void onButtonClicked(int index) {
                        alreadyInOtherTableDialog.hide();
                        finish();
                    }
                });
        maintenanceDialog
                .setListener(new GeneralMessageDialogListener() {

                    @Override
                    public void onButtonClicked(int index) {
                        maintenanceDialog.dismiss();
                        finish();
                    }
                });
        leaveTableDialog
                .setYesNoDialogListener(new YesNoDialogListener() {
                    @Override
                    public void onYes() {
                        // Leaving goes through the server: LEAVE_TABLE first, then a bounded wait
                        // before finishing.
                        leaveTableAndWait();
                    }

                    @Override
                    public void onNo() {
                        // do nothing
                    }
                });
        buyIntoGameDialog
                .addListener(buyIntoListener);
        userProfileDialog = new UserProfileDialog(this);

        // The profile dialog is set to its in-game mode.
        userProfileDialog.setInGame(true);

        userProfileDialog
                .addListener(new UserProfileDialogListener() {

                    @Override
                    public void onUnfavorite(long userId) {
                        // Favorite, unfavorite and add friend all go through EditRunnable with the
                        // matching request type and the profile dialog to update.
                        executor.submit(new EditRunnable(
                                CommonApplication.getInstance().getMainResponse().access_code,
                                userId,
                                GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FAVORITE, userProfileDialog));
                    }

                    @Override
                    public void onFavorite(long userId) {
                        executor.submit(new EditRunnable(
                                CommonApplication.getInstance().getMainResponse().access_code,
                                userId,
                                GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FAVORITE, userProfileDialog));
                    }

                    @Override
                    public void onReport(long userId) {
                        // Opens the report form for this user; submitting it runs
                        // SendReportRunnable.
                        reportUserDialog.showDialog(userId);
                    }

                    // The name, email and avatar editing callbacks do nothing on this screen.
                    @Override
                    public void onEditNameSaved() {
                    }

                    @Override
                    public void onNameChanged(String nickname, String email, Boolean dontReceiveEmails) {
                    }

                    @Override
                    public void onMessage(long userId, String message) {
                        // The profile dialog closes before the private message dialog opens with
                        // the prefilled text.
                        userProfileDialog.dismiss();
                        sendPrivateMessageDialog.showDialog(userId, message);
                    }

                    @Override
                    public void onAddFriend(long userId) {
                        executor.submit(new EditRunnable(
                                CommonApplication.getInstance().getMainResponse().access_code,
                                userId,
                                GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FRIEND, userProfileDialog));
                    }

                    @Override
                    public void onMuteChanged(long giftReceiverId, int giftValue) {
                        // Mute changes run on the executor with the profile dialog, the user id
                        // and the given value.
                        executor.submit(new MuteUserThreadRunnable(
                                userProfileDialog, giftReceiverId, giftValue));
                    }

                    @Override
                    public void onRemoveFriend(final GeneralUserLightResponse profile) {
                        // removeFriendDialog is shared, so it is reset and gets a new listener
                        // bound to this profile each time. In the question text, "$1" is replaced
                        // with the user's display name.
                        removeFriendDialog.reset();
                        removeFriendDialog
                                .setYesNoDialogListener(new YesNoDialogListener() {

                                    @Override
                                    public void onYes() {
                                        removeFriendDialog.dismiss();
                                        executor.submit(new EditRunnable(
                                                CommonApplication
                                                        .getInstance()
                                                        .getMainResponse().access_code,
                                                profile.id,
                                                GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FRIEND,
                                                userProfileDialog));
                                    }

                                    @Override
                                    public void onNo() {
                                        // nothing to do
                                    }
                                });
                        userProfileDialog.dismiss();
                        removeFriendDialog.showQuestion(getString(R.string.are_you_sure_you_want_to_remove___from_your_friends)
                                        .replace("$1", UserName.getDisplayName(profile)),
                                "");
                    }

                    @Override
                    public void onEditNameCancelled() {
                    }

                    @Override
                    public void onEditAvatar() {
                    }
                });
        sendPrivateMessageDialog
                .setListener(new SendPrivateMessageDialogListener() {

                    @Override
                    public void onSendMessage(long userId, String message) {
                        // The dialog closes at once; the result comes later as a toast from
                        // SendPrivateMessageRunnable.
                        sendPrivateMessageDialog.dismiss();
                        executor.submit(new SendPrivateMessageRunnable(userId,
                                message, CommonApplication.getInstance().getMainResponse().access_code));
                    }

                });
        virtualGiftsDialog
                .addDialogListener(new GiftsDialogListener() {
                    @Override
                    public void onSendGift(VirtualGiftResponse chosenGift,
                            boolean onlyChooser) {
                        // With onlyChooser, the gift id goes to the view under 8217 and nothing is
                        // bought. Otherwise the gift is sent to the user the dialog was opened
                        // for, with its price for analytics.
                        if (onlyChooser) {
                            Message.obtain(rouletteView
                                    .getMessageReceiverHandler(),
                                    8217, chosenGift.id)
                                    .sendToTarget();
                        } else {
                            executor.submit(new SendVirtualGiftRunnable(
                                    CommonApplication.getInstance().getMainResponse().access_code,
                                    SendVirtualGiftRequest.GameMode.NORMAL,
                                    chosenGift.id, chosenGift.price, tableId,
                                    virtualGiftsDialog.getUserId()));
                        }
                    }
                });

        reportUserDialog = new ReportUserDialog(this);
        reportUserDialog
                .setListener(new ReportUserDialogListener() {
                    @Override
                    public void onReportUser(String subject, long reportedUserId) {
                        // The typed subject and the reported user id go to SendReportRunnable on
                        // the executor.
                        executor.submit(new SendReportRunnable(
                                subject, reportedUserId));
                    }
                });

        reportChatDialog = new ReportChatDialog(this);
        reportChatDialog
                .setListener(new ReportChatDialogListener() {
                    @Override
                    public void onReportChat(String customText, String chatText) {
                        // The chat log is the message and the typed text the reason; no single
                        // player is named, and the table is the chat room.
                        executor.submit(new SendChatReportRunnable(
                                chatText, customText, 0, tableId));
                    }
                });

        // Built last, with messageHandler. Its report button builds the log from recentMessages
        // and opens reportChatDialog, which is built just above.
        chatDialog =
                new ChatDialog(RouletteActivity.this, messageHandler);
        chatDialog
                .addListener(new ChatDialogListener() {
                    @Override
                    public void onReportChatClicked() {
                        String fullChatLog = buildChatLog();
                        reportChatDialog.showDialog(fullChatLog);
                    }
                });
    }

    /**
     * Builds full chat history and returns {@link String} containing the
     * collected recent messages.
     * 
     * @return {@link String} containing chat history of last played session
     */
    public final String buildChatLog() {

        // Joins recentMessages oldest first with newlines and no trailing newline. For example,
        // the queue ["7: hi", "9: gl"] gives "7: hi", a newline and "9: gl"; an empty queue gives
        // an empty string.
        StringBuilder fullChatLogBuilder = new StringBuilder();
        Iterator<String> iterator = recentMessages.iterator();

        while (iterator.hasNext()) {
            String latestBet = iterator.next();
            fullChatLogBuilder.append(latestBet +
                    (iterator.hasNext() ? "\n" : ""));
        }

        return fullChatLogBuilder.toString();
    }

    /**
     * Runnable that fetches image for Gift
     */
    public class FetchGiftImageAndSendRunnable implements Runnable {

        public final Gift gift;

        public FetchGiftImageAndSendRunnable(Gift gift) {
            this.gift = gift;
        }

        @Override
        public void run() {
            // Runs on the executor, and the gift id is narrowed to int for the request. Nothing is
            // posted if the request returns no bitmap or the view has no receiver handler;
            // otherwise the scaled bitmap goes to the view with the gift under 8195.
            Pair<Bitmap, Integer> girResponse =
                    new GetVirtualGiftImageRequest((int) gift.giftId).call();

            if (girResponse.first != null) {

                Bitmap originalVirtualGiftBitmap = girResponse.first;

                Bitmap scaledVirtualGiftBitmap =
                        Utilities.scaleBitmapToHeight(
                                AllPrecomputations.HEIGHT, RouletteActivity.this,
                                originalVirtualGiftBitmap,
                                0.09375f, true);

                Log.logDebug("Message.obtain.GIFT_MESSAGE",
                        "Message.obtain.GIFT_MESSAGE");

                Handler messageHandler =
                        rouletteView.getMessageReceiverHandler();
                if (messageHandler != null) {
                    Message
                            .obtain(
                                    messageHandler,
                                    8195,
                                    new GiftWrapper(gift, scaledVirtualGiftBitmap))
                            .sendToTarget();
                }
            }
        }
    }

    /**
     * Pre-increment, so the first call after a reset to 0 returns 1. It is synchronized on the
     * activity, like the CONNECTED reset, so two senders never get the same number.
     */
    private synchronized long nextMessageNumber() {
        return ++messageCounter;
    }

    public final void leaveTableAndWait() {
        // The server is told first; the local wait and disconnect follow.
        ClientToServerMessage message =
                new ClientToServerMessage(
                        ClientToServerMessageType.LEAVE_TABLE, null,
                        nextMessageNumber());
        connection.send(message);

        // From here on, status callbacks are ignored, so the coming disconnect raises no network
        // dialog.
        running = false;
        progressDialog.show();
        leaveTableThread =
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            // The wait lasts up to 3000 ms unless ACK_LEAVE_TABLE interrupts it.
                            // Either way the thread goes on to disconnect and finish, so the
                            // screen closes within about three seconds.
                            Thread.sleep(3000);
                        }
                        catch (InterruptedException e) {
                            // interrupted when the server acknowledges the leave
                        }

                        connection.disconnect();

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                });
        leaveTableThread.start();
    }

    public final void showChatMessage(
            final com.brisaro.roulette.server.communication.server2client.ChatMessage chatMessage) {

        // The padded name line goes to the chat text. The recent messages get a separate line
        // keyed by player id.
        String formattedMessage =
                formatChatLine(chatMessage.getPlayerName(),
                        chatMessage.getMessage());
        appendChatLine(formattedMessage, false);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The report log is built from ids, not names; see addRecentMessage.
                addRecentMessage(chatMessage.getPlayerId(),
                        chatMessage.getMessage());
            }
        });
    }

    /**
     * Lines are inserted at the front, so the newest comes first. silent leaves the visible text
     * unchanged but still records the line in chatLogText, and the dialog always gets the full
     * visible text. Both builders are only changed on the UI thread.
     */
    public final void appendChatLine(final String line, final boolean silent) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (!silent) {
                    chatText.insert(0, line + "\n");
                }

                chatLogText.insert(0, line + "\n");

                String chatLog = chatLogText.toString();
                String text = chatText.toString();
                RouletteActivity.this.chatDialog.postText(text);
            }
        });
    }

    /**
     * Left-aligns the name and a colon in a 15-character column, then adds one space and the
     * message. For example, "Ann:" gets 11 spaces of padding, then a space and "hi". Longer names
     * are not cut; they push the message further right.
     */
    public final String formatChatLine(String playerName, String message) {

        Formatter fmt = new Formatter();
        fmt.format("%-15s %s", playerName + ":", message);

        return fmt.toString();
    }

    /**
     * Keeps at most 40 lines. When 40 are queued, the oldest is removed before the new one is
     * added, so the 41st message drops the first.
     */
    public final void addRecentMessage(long playerId, String message) {
        String chatLine = String.valueOf(playerId) + ": " + message;

        if (recentMessages.size() == 40) {
            recentMessages.remove();
        }

        recentMessages.add(chatLine);
    }

    /**
     * Sends one gift to one or more recipients on the executor with the given access code, mode
     * and table. The price is only used for analytics after a successful send.
     */
    public class SendVirtualGiftRunnable implements Runnable {

        public final String accessCode;
        public final SendVirtualGiftRequest.GameMode gameMode;
        public final int giftId;
        public final long giftPrice;
        public final long tableId;
        public final long[] recipientIds;

        public SendVirtualGiftRunnable(String accessCode, SendVirtualGiftRequest.GameMode gameMode,
                int giftId, long giftPrice, long tableId,
                long... recipientIds) {
            this.accessCode = accessCode;
            this.gameMode = gameMode;
            this.giftId = giftId;
            this.giftPrice = giftPrice;
            this.tableId = tableId;
            this.recipientIds = recipientIds;
        }

        @Override
        public void run() {
            // The progress bar stays up while the request blocks this worker thread; the result is
            // handled on the UI thread below.
            runOnUiThread(showProgressBarRunnable);

            final Pair<GeneralResponse, Integer> response =
                    new SendVirtualGiftRequest(accessCode, gameMode, giftId,
                            tableId, recipientIds).call();

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (response.first != null
                            && GeneralResponse.GeneralResponseCode.valueOf(response.first.code)
                            == GeneralResponse.GeneralResponseCode.SUCCESS) {
                        hideProgressBarRunnable.run();

                        // Analytics are logged only for paid gifts, counted per recipient: a price
                        // of 50 sent to 3 players logs 150, once as an amount and once as a value.
                        if (giftPrice > 0) {
                            AnalyticsUtils
                                    .logEventWithAmount(
                                            AnalyticsUtils.AnalyticsEvents.VIRTUAL_GIFT_SENT,
                                            giftPrice * recipientIds.length);
                            AnalyticsUtils
                                    .logEventWithValue(
                                            AnalyticsUtils.AnalyticsEvents.VIRTUAL_GIFT_SENT,
                                            giftPrice * recipientIds.length);
                        }

                    } else {
                        hideProgressBarRunnable.run();
                        if (response.first != null) {
                            switch (GeneralResponse.GeneralResponseCode
                                    .valueOf(response.first.code)) {

                                // Too few diamonds shows a toast and opens the diamond price
                                // points. Other failure codes and a missing body only hide the
                                // progress bar.
                                case NOT_ENOUGH_DIAMONDS:
                                    CommonApplication
                                            .getInstance()
                                            .showToast(
                                                    getString(R.string.you_dont_have_enough_diamonds),
                                                    true);

                                    executor.submit(new GetPricePointsRunnable(
                                            VirtualGoodType.DIAMONDS));

                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                }
            });
        }

    }
}
