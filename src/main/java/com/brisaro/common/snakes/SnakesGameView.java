/*
 * Runs the in-game screen of a two-player snakes-and-ladders board whose moves come from a game
 * server over TCP. The constructor looks up and hides the layout's views. bind() stores the buy-in
 * and credentials, builds the 29 square positions for each pawn once the board is first laid out,
 * and opens the connection, whose CONNECTED status sends an authenticate message. Each RoomData
 * message is applied in one runnable on the UI thread: it sets names, avatars and cards, starts
 * the turn bar, and hands any non-zero die value to movePawn. movePawn chains a dice-roll
 * animation, a walk across the rows and, when the server's square differs from the rolled one, a
 * slide. The pawn arrays, redPosition and bluePosition, boardReady, rollEnabled, roomData and the
 * Rx disposables are shared by these paths, and the squares must exist before any move or sync is
 * drawn, while destroy() ends timers and releases the connection.
 */
package com.brisaro.common.snakes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.responses.SnakesBuyInsResponse;
import com.brisaro.common.util.animation.AnimatorPath;
import com.brisaro.common.util.animation.PathWrapperView;
import com.brisaro.common.snakes.animation.PolyBezierPathUtil;
import com.brisaro.common.snakes.animation.PolyPointF;
import com.brisaro.common.snakes.connection.AbstractConnection;
import com.brisaro.common.snakes.connection.TCPConnection;
import com.brisaro.common.snakes.object.Pawn;
import com.brisaro.common.snakes.object.ScenarioPair;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.gs.snake.protocol.Client;
import com.brisaro.gs.snake.protocol.Server;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Not an Android View: it keeps references to views found in the activity's current layout, so it
 * must be created after that layout is set, because the constructor dereferences every lookup
 * result.
 */
public class SnakesGameView {

    /**
     * Drops the socket only while connected and clears boardReady, so the first Playing or
     * Finished room data after a later reconnect runs the full board setup again (names, avatars,
     * sync, reconnect enabling) instead of being read only as a move.
     */
    public void onPause() {
        boolean socketConnected = isConnected();

        if (socketConnected) {

            if (isConnected()) connection.disconnect();
            boardReady = false;
        }
    }

    /**
     * Reconnects with the host and port held in buyInResponse unless the connection is already
     * CONNECTED; after destroy() the connection is null, so this does nothing.
     */
    public void onResume() {

        String log = "onResume: " + connection + " " + (connection != null ? connection.getStatus() : "null");

        if (connection != null && connection.getStatus() != AbstractConnection.Status.CONNECTED) {

            connection.connect(buyInResponse.gameServerHost, buyInResponse.gameServerPort);
        }
    }

    /**
     * Source of imageDir, soundManager and the view lookups; it also receives the game-end, winner
     * and avatar calls.
     */
    private final SnakesActivity activity;
    /**
     * Holds the server host and port used by connect() and onResume(), and the buy-in options read
     * at buyInIndex for the authenticate message and the winner panel; set by bind() and cleared
     * by destroy().
     */
    public SnakesBuyInsResponse buyInResponse;
    int buyInIndex;
    /**
     * playerId is compared with the player ids in room data and emoji messages to tell the local
     * player from the opponent; authToken goes into the authenticate message.
     */
    String authToken, playerId;
    /**
     * Chosen in the constructor from Constants.GAME_ID and sent when authenticating; it stays null
     * when GAME_ID matches none of the four branches.
     */
    Client.Game gameType;

    /**
     * Created anew by each connect() call and set to null by destroy(); isConnected() treats null
     * as disconnected.
     */
    private TCPConnection connection;
    /**
     * Sent as both the board id and the game mode when authenticating; createSlideAnimation draws
     * curved slides only when it is 1.
     */
    private int gameMode = 1;
    /**
     * Set by a WaitForRebuy room state and cleared, with a rebuy-success analytics event, by the
     * next Playing state with two players.
     */
    private boolean waitingForRebuy = false;
    boolean gameFinished = false;
    /**
     * Last room data that carried a turn start time or the Finished state; the end listener of a
     * pawn move reads it to restart the turn bar or show the winner, and sets it back to null
     * after showing the winner, so later move ends stop early.
     */
    private Server.RoomDataMessage roomData;

    /**
     * Counts only moves of side 0, the local pawn; it is logged and zeroed when a pawn reaches
     * square 28.
     */
    private int movesCount = 0;
    /**
     * Stamped at each CONNECTED status; board setup measures the wait for an opponent from it.
     */
    private long connectTime = 0;

    /**
     * Collects every timer observer and queued move start; destroy() clears and disposes it, after
     * which RxJava's CompositeDisposable disposes anything added to it straight away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * False until the first Playing or Finished room data with two players sets up the board;
     * while false, die values in room data are not animated. resetPawns() and onPause() set it
     * back to false.
     */
    boolean boardReady = false;
    /**
     * The index is the square, 0 the start beside the board and 28 the finish, giving 29 entries;
     * each Pawn holds an on-board point and a scale filled in by the board's layout listener in
     * bind(). Red is side 0, the local player, and blue is side 1.
     */
    private Pawn[] redPawns = new Pawn[29];
    private Pawn[] bluePawns = new Pawn[29];
    /**
     * Square each pawn stands on; movePawn sets it to the server's final square before its
     * animation runs, so while a move plays the value is ahead of the drawn pawn.
     */
    private int redPosition = 0;
    private int bluePosition = 0;
    /**
     * Gate for the roll button: a tap is sent only while true. rollDie() and the end of a turn-bar
     * timer clear it; board setup, the running-turn check in room data and setLoading() can set
     * it.
     */
    private boolean rollEnabled = false;
    /**
     * Sent as the resume field when authenticating. bind(), restartGame(), a Waiting room state
     * and the connect button set it false for a fresh join; board setup sets it true, so a
     * reconnect after that asks to resume.
     */
    private boolean resumeFlag = true;
    /**
     * Server turn start time; subtracting it from CommonApplication.getCurrentTimeMillis() gives
     * the time already spent in the turn.
     */
    private long startTime;

    /**
     * Scripted moves played by the scenario button; the list starts empty, so the first tap builds
     * it through initScenarios().
     */
    List<ScenarioPair> scenarios = new ArrayList<>();
    int scenarioIndex = 0;

    /**
     * Hold the Rx observer last started for each side, either its turn-bar timer or its dice
     * shuffle; disposing one stops that ticker, and for a turn bar its doFinally also cancels the
     * bar animation and clears rollEnabled.
     */
    private Disposable leftTimer;
    private Disposable rightTimer;
    /**
     * Ticker for the dots of the reconnect text; while it is not disposed the panel counts as
     * shown and further show requests are ignored.
     */
    private Disposable reconnectTimer;

    /**
     * Assigned by initEmoticons(), which bind() calls; the constructor does not set it.
     */
    private LinearLayout emoticonWrapper;

    private FrameLayout gamePanel;
    private FrameLayout board;

    private Button rollButton, connectButton, dummyPawnButton, scenarioButton, test1Button, test2Button;
    private ImageView leftAvatar, rightAvatar;
    private TextView leftName, rightName;
    private FrameLayout leftLayout, rightLayout, leftBack, rightBack;
    private ImageView leftLevelbarBak, rightLevelbarBak, leftLevelbarFront, rightLevelbarFront, leftEmoji, rightEmoji, leftDiceOver, rightDiceOver;
    private ImageView redPawnView, bluePawnView;

    private FrameLayout leftDice, rightDice;

    private View reconnectParent;
    private TextView reconnectText;

    /**
     * Slot 0 is null so a die value of 1 to 6 indexes its face directly; dark faces go on the left
     * (local) dice and white on the right (opponent). Room data callers skip value 0, and a value
     * above 6 would throw.
     */
    private Drawable[] darkDiceDrawables;
    private Drawable[] whiteDiceDrawables;
    /**
     * The index into this array is the emoji id sent and received over the socket; initEmoticons()
     * puts the first half in the top row and the rest in the bottom.
     */
    private String[] emoticonPaths;

    /**
     * Needs the activity's layout to be set, since every view is looked up and used here. Besides
     * loading images, it hides the level-bar backs, dice overlays, emoji bubbles, reconnect panel
     * and pawns, disables the roll button, and leaves the game panel visible at alpha 0 for the
     * board layout listener to fade in.
     */
    public SnakesGameView(SnakesActivity snakesActivity) {

        this.activity = snakesActivity;

        // Only these four ids pick a game type for the authenticate message.
        if (Constants.GAME_ID == GameId.BLACKJACK) {
            gameType = Client.Game.Blackjack;
        } else if (Constants.GAME_ID == GameId.ROULLETE) {
            gameType = Client.Game.Roulette;
        } else if (Constants.GAME_ID == GameId.POKER) {
            gameType = Client.Game.Poker;
        } else if (Constants.GAME_ID == GameId.BACCARAT) {
            gameType = Client.Game.Baccarat;
        }

        // Setup

        darkDiceDrawables = new Drawable[]{
                null,
                Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_dice_dark_1.png"),
                Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_dice_dark_2.png"),
                Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_dice_dark_3.png"),
                Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_dice_dark_4.png"),
                Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_dice_dark_5.png"),
                Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_dice_dark_6.png"),
        };

        // Same layout as the dark faces, with slot 0 empty, used for the opponent's dice.
        whiteDiceDrawables = new Drawable[]{
                null,
                Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_dice_white_1.png"),
                Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_dice_white_2.png"),
                Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_dice_white_3.png"),
                Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_dice_white_4.png"),
                Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_dice_white_5.png"),
                Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_dice_white_6.png"),
        };

        // Fourteen faces: entries 0 to 6 land in the top row and 7 to 13 in the bottom.
        emoticonPaths = new String[]{
                this.activity.imageDir + "snakes_ladders_emoticons_shocked.png",
                this.activity.imageDir + "snakes_ladders_emoticons_sick.png",
                this.activity.imageDir + "snakes_ladders_emoticons_silly.png",
                this.activity.imageDir + "snakes_ladders_emoticons_sad.png",
                this.activity.imageDir + "snakes_ladders_emoticons_laughcry.png",
                this.activity.imageDir + "snakes_ladders_emoticons_kiss.png",
                this.activity.imageDir + "snakes_ladders_emoticons_laughsweatdrop.png",
                this.activity.imageDir + "snakes_ladders_emoticons_angry.png",
                this.activity.imageDir + "snakes_ladders_emoticons_bigsmile.png",
                this.activity.imageDir + "snakes_ladders_emoticons_clenchteeth.png",
                this.activity.imageDir + "snakes_ladders_emoticons_cool.png",
                this.activity.imageDir + "snakes_ladders_emoticons_poop.png",
                this.activity.imageDir + "snakes_ladders_emoticons_cry.png",
                this.activity.imageDir + "snakes_ladders_emoticons_drool.png",
        };

        gamePanel = (FrameLayout) snakesActivity.findViewById(R.id.snake_gamePanel);
        board = (FrameLayout) snakesActivity.findViewById(R.id.snake_board);

        rollButton = (Button) snakesActivity.findViewById(R.id.snake_btnRoll);
        // Every button shares clickListener, which dispatches on the view id; the field is already
        // set here because Java runs field initialisers before the constructor's own statements.
        rollButton.setOnClickListener(clickListener);
        connectButton = (Button) snakesActivity.findViewById(R.id.snake_btnConnect);
        dummyPawnButton = (Button) snakesActivity.findViewById(R.id.snake_btnDummyPawn);
        scenarioButton = (Button) snakesActivity.findViewById(R.id.snake_btnScenario);
        test1Button = (Button) snakesActivity.findViewById(R.id.snake_btnTst1);
        test2Button = (Button) snakesActivity.findViewById(R.id.snake_btnTst2);

        connectButton.setOnClickListener(clickListener);
        dummyPawnButton.setOnClickListener(clickListener);
        scenarioButton.setOnClickListener(clickListener);

        test1Button.setOnClickListener(clickListener);
        test2Button.setOnClickListener(clickListener);

        // Opens or closes the emoticon panel; only a listener is attached, so no field keeps this
        // button.
        Button playerLeftEmoticon = (Button) snakesActivity.findViewById(R.id.snake_playerLeftEmoticon);
        playerLeftEmoticon.setOnClickListener(clickListener);


        leftDice = (FrameLayout) snakesActivity.findViewById(R.id.snake_playerLeftDice);
        rightDice = (FrameLayout) snakesActivity.findViewById(R.id.diceRightIm);

        leftAvatar = (ImageView) snakesActivity.findViewById(R.id.snake_playerLeftAvatar);
        rightAvatar = (ImageView) snakesActivity.findViewById(R.id.snake_playerRightAvatar);

        leftLevelbarBak = (ImageView) snakesActivity.findViewById(R.id.snake_playerLeftLevelbarBak);
        leftLevelbarBak.setVisibility(View.GONE);

        rightLevelbarBak = (ImageView) snakesActivity.findViewById(R.id.snake_playerRightLevelbarBak);
        rightLevelbarBak.setVisibility(View.GONE);

        leftLevelbarFront = (ImageView) snakesActivity.findViewById(R.id.snake_playerLeftLevelbarFront);
        rightLevelbarFront = (ImageView) snakesActivity.findViewById(R.id.snake_playerRightLevelbarFront);

        leftName = (TextView) snakesActivity.findViewById(R.id.snake_playerLeftName);
        leftName.setTypeface(CommonApplication.getInstance().getRegularFont());
        rightName = (TextView) snakesActivity.findViewById(R.id.snake_playerRightName);
        rightName.setTypeface(CommonApplication.getInstance().getRegularFont());

        leftLayout = (FrameLayout) snakesActivity.findViewById(R.id.snake_playerLeftLayout);
        rightLayout = (FrameLayout) snakesActivity.findViewById(R.id.snake_playerRightLayout);

        leftDiceOver = (ImageView) snakesActivity.findViewById(R.id.snake_playerLeftDiceOver);
        leftDiceOver.setVisibility(View.GONE);
        rightDiceOver = (ImageView) snakesActivity.findViewById(R.id.snake_playerRightDiceOver);
        rightDiceOver.setVisibility(View.GONE);

        leftBack = (FrameLayout) snakesActivity.findViewById(R.id.snake_playerLeftBack);
        rightBack = (FrameLayout) snakesActivity.findViewById(R.id.snake_playerRightBack);
        // Both player cards start with the neutral card; board setup and move ends swap in the
        // playing or waiting card.
        leftBack.setBackgroundDrawable(Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_player_card.png"));
        rightBack.setBackgroundDrawable(Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_player_card.png"));

        redPawnView = (ImageView) snakesActivity.findViewById(R.id.snake_redPawn);
        bluePawnView = (ImageView) snakesActivity.findViewById(R.id.snake_bluePawn);

        leftEmoji = (ImageView) snakesActivity.findViewById(R.id.snake_imgPlayerLeftEmoji);
        // Resource 0 removes any background, so the bubble shows nothing until showEmojiBubble
        // sets a face.
        leftEmoji.setBackgroundResource(0);
        leftEmoji.setVisibility(View.GONE);
        rightEmoji = (ImageView) snakesActivity.findViewById(R.id.snake_imgPlayerRightEmoji);
        rightEmoji.setBackgroundResource(0);
        rightEmoji.setVisibility(View.GONE);

        // Hidden at alpha 0; showReconnectPanel treats alpha 1 as already shown, so the panel must
        // start below it.
        reconnectParent = snakesActivity.findViewById(R.id.snake_board_reconnectParent);
        reconnectText = (TextView) snakesActivity.findViewById(R.id.snake_board_reconnectTxt);
        reconnectText.setTypeface(CommonApplication.getInstance().getRegularFont());
        reconnectParent.setVisibility(View.GONE);
        reconnectParent.setAlpha(0);

        // Starting both bubbles at alpha 0 matters: the emoticon button ignores taps unless the
        // left bubble's alpha is 0.
        ObjectAnimator.ofFloat(leftEmoji, "alpha", 0).setDuration(0).start();
        ObjectAnimator.ofFloat(rightEmoji, "alpha", 0).setDuration(0).start();

        redPawnView.setVisibility(View.GONE);
        bluePawnView.setVisibility(View.GONE);

        // Stays disabled until room data shows it is the local player's turn.
        setRollButtonDisabled(true);

        // Visible but transparent, so the board is laid out and its layout listener can fade the
        // panel in.
        gamePanel.setAlpha(0);
        gamePanel.setVisibility(View.VISIBLE);
    }

    /**
     * A fresh join rather than a resume: resumeFlag goes false, the pawns go back to the start,
     * and onResume() reconnects only when the socket is not CONNECTED, so a live connection sends
     * no new authenticate message from here. Exceptions are printed and dropped.
     */
    public void restartGame() {

        try {
            resumeFlag = false;
            resetPawns();
            onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * rollEnabled is cleared before sending, so further taps are refused even when the socket is
     * down and nothing goes out. The RollDie message has no payload; the rolled value comes back
     * as a die value in later room data.
     */
    private void rollDie() {

        try {

            rollEnabled = false;

            if (isConnected()) {

                connection.send(Client.MessageHolder.newBuilder()
                        .setType(Client.MessageType.RollDie)
                        .build()
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observers are disposed before the connection, so no ticker or queued move start acts after
     * it; the connection is then disconnected, released and set to null so isConnected() reports
     * false afterwards.
     */
    public void destroy() {

        if (disposables != null) {

            // A second call finds the composite already disposed and skips it.
            if (!disposables.isDisposed()) {

                disposables.clear();
                disposables.dispose();
            }
        }

        if (leftTimer != null) {
            leftTimer.dispose();
            leftTimer = null;
        }

        if (rightTimer != null) {
            rightTimer.dispose();
            rightTimer = null;
        }

        // disconnect() comes before release(); dropping the reference also turns onResume() into a
        // no-op.
        if (connection != null) {
            connection.disconnect();
            connection.release();
            connection = null;
        }

        buyInResponse = null;
    }

    /**
     * Clears boardReady so the next two-player room data runs the full setup, zeroes both
     * positions and, once the squares exist, animates both pawns back to square 0 and restores the
     * cards, dice overlays and dice faces.
     */
    private void resetPawns() {

        boardReady = false;

        redPosition = 0;
        bluePosition = 0;

        // Needs redPawns[0] and bluePawns[0], which exist only after the board's first layout.
        // A Waiting state from a fast server can come before it; that layout then resets the
        // pawns.
        if (redPawns[0] == null) return;
        // Position and scale of both pawns move together over 336 ms; square 0 has scale 1 for
        // both colours, matching the target scale here. The constructor hid both pawns, so they
        // are made visible only now that square 0 exists.
        ObjectAnimator posX = ObjectAnimator.ofFloat(redPawnView, View.X, redPawns[0].position.x).setDuration(336);
        ObjectAnimator posY = ObjectAnimator.ofFloat(redPawnView, View.Y, redPawns[0].position.y).setDuration(336);
        ObjectAnimator bposX = ObjectAnimator.ofFloat(bluePawnView, View.X, bluePawns[0].position.x).setDuration(336);
        ObjectAnimator bposY = ObjectAnimator.ofFloat(bluePawnView, View.Y, bluePawns[0].position.y).setDuration(336);
        ObjectAnimator scX = ObjectAnimator.ofFloat(redPawnView, View.SCALE_X, 1).setDuration(336);
        ObjectAnimator scY = ObjectAnimator.ofFloat(redPawnView, View.SCALE_Y, 1).setDuration(336);
        ObjectAnimator bscX = ObjectAnimator.ofFloat(bluePawnView, View.SCALE_X, 1).setDuration(336);
        ObjectAnimator bscY = ObjectAnimator.ofFloat(bluePawnView, View.SCALE_Y, 1).setDuration(336);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        set.playTogether(posX, posY, bposX, bposY, scX, scY, bscX, bscY);

        // Prepare board

        redPawnView.setVisibility(View.VISIBLE);
        bluePawnView.setVisibility(View.VISIBLE);

        set.start();

        // Rest

        leftBack.setBackgroundDrawable(Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_player_card.png"));
        rightBack.setBackgroundDrawable(Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_player_card.png"));

        rightDiceOver.setVisibility(View.GONE);
        leftDiceOver.setVisibility(View.GONE);

        leftDice.setBackgroundResource(0);
        rightDice.setBackgroundResource(0);
    }

    /**
     * A missing connection counts as not connected, which lets callers skip a null check before
     * send() or disconnect().
     */
    private boolean isConnected() {

        if (connection == null) {

            return false;
        }

        return connection.getStatus() == AbstractConnection.Status.CONNECTED
                ? true
                : false;
    }

    /**
     * Builds a new TCPConnection and its listener, then connects to the buy-in's host and port, so
     * buyInResponse must be non-null. Callbacks do their view work through runOnUiThread, while
     * sendAuthMessage() runs directly in the status callback. The connect button disconnects and
     * releases the previous connection before calling this.
     */
    private void connect() {

        connection = new TCPConnection(12000L, 1000L, 444);
        connection.setListener(new AbstractConnection.ConnectionListener() {

            @Override
            public void onStatusChanged(AbstractConnection.Status status) {

                // Status changes after the activity starts finishing are ignored.
                if (activity.isFinishing()) return;

                switch (status) {

                    // A manual disconnect only blocks rolling; the reconnect panel is left as it
                    // is.
                    case DISCONNECTED_MANUALLY: {

                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                setRollButtonDisabled(true);
                            }
                        });

                        break;
                    }
                    // Shows the reconnect panel and disposes both side tickers; when one is a turn
                    // bar, the dispose runs its doFinally, which cancels the bar and clears
                    // rollEnabled.
                    case RECONNECTING: {

                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                showReconnectPanel(true);

                                if (leftTimer != null) {

                                    leftTimer.dispose();
                                }

                                if (rightTimer != null) {

                                    rightTimer.dispose();
                                }
                            }
                        });

                        break;
                    }
                    // Blocks rolling, hides the reconnect panel by disposing its ticker, and shows
                    // a toast.
                    case DISCONNECTED: {

                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                setRollButtonDisabled(true);
                                showReconnectPanel(false);
                            }
                        });

                        CommonApplication.getInstance().showToast("Disconnected", true);

                        break;
                    }
                    // Authentication goes out first, from the listener's thread; connectTime is
                    // stamped after it for the opponent-wait analytics.
                    case CONNECTED: {

                        sendAuthMessage();

                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                showReconnectPanel(false);
                            }
                        });

                        connectTime = System.currentTimeMillis();

                        break;
                    }
                    default:
                        break;
                }
            }

            // An error field is checked before any type, then Close, EmojiS and RoomData are
            // handled and anything else is ignored. Parse and handling exceptions thrown here are
            // swallowed by the outer catch.
            @Override
            public void onMessage(final Server.ServerResponseHolder message) {

                if (message == null) return;

                try {

                    if (message.hasError()) {

                        if (isConnected()) connection.disconnect();

                        boolean roomDestroyed = false;

                        // Only RESUME_FAILED ends the game in the activity; any other error type
                        // just closes the socket.
                        if (message.getError().getType() == Server.ErrorData.ErrorType.RESUME_FAILED) {

                            roomDestroyed = true;
                        }

                        if (roomDestroyed) {

                            activity.onGameEnded();
                        }

                    } else if (message.hasType() && message.getType() == Server.ServerMessageType.Close) {

                        if (isConnected()) connection.disconnect();

                    } else if (message.hasType() && message.getType() == Server.ServerMessageType.EmojiS) {

                        // The payload is parsed here, and the side and index are worked out on the
                        // UI thread. A sender id other than playerId means the opponent, side 1,
                        // the right bubble. The data is the emoji index as decimal text, so "5"
                        // becomes 5 and shows emoticonPaths[5]; spaces are trimmed, non-numeric
                        // text is dropped, and showEmojiBubble rejects indexes outside 0 to 13.
                        final Server.EmojiMessage emoji = Server.EmojiMessage.parseFrom(message.getData());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boolean fromOpponent = !emoji.getPlayerId().equals(playerId) ? true : false;

                                int emojiIndex;

                                try {
                                    emojiIndex = Integer.parseInt(emoji.getData().toStringUtf8().trim());
                                } catch (NumberFormatException e) {
                                    return;
                                }

                                showEmojiBubble(fromOpponent ? 1 : 0, emojiIndex);
                            }
                        });

                    } else if (message.getType() == Server.ServerMessageType.RoomData) {

                        // Parsed on the listener's thread, then applied in one runnable posted to
                        // the UI thread, so the view and field changes below happen in the order
                        // written.
                        final Server.RoomDataMessage roomDataMessage = Server.RoomDataMessage.parseFrom(message.getData());

                        try {

                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // WaitingForPlayer start

                                    if (roomDataMessage.getState() == Server.RoomState.Waiting) {

                                        // A Waiting state is a fresh start: resumeFlag goes false
                                        // and the pawns return to square 0; the first player's
                                        // name goes on the left, and the right reads "Waiting to
                                        // join" while only one player is in.
                                        resumeFlag = false;
                                        resetPawns();

                                        leftName.setText(roomDataMessage.getPlayersList().get(0).getName());

                                        if (roomDataMessage.getPlayersCount() == 1) {

                                            rightName.setText("Waiting to join");
                                        }
                                    }

                                    // Waiting for rebuy

                                    if (roomDataMessage.getState() == Server.RoomState.WaitForRebuy) {

                                        // Remembered so the next Playing state can log a
                                        // successful rebuy.
                                        waitingForRebuy = true;
                                    }

                                    // Playing

                                    if ((roomDataMessage.getState() == Server.RoomState.Playing
                                            || roomDataMessage.getState() == Server.RoomState.Finished)
                                            && roomDataMessage.getPlayersCount() == 2) {

                                        // Both Playing and Finished states with two players reach
                                        // here; the winner view is reset first.
                                        activity.resetWinnerView();

                                        // The local player is at index 1 when players[1] has
                                        // playerId, otherwise at 0 with the opponent at 1. With
                                        // players [A, B] and playerId B, localIdx is 1 and
                                        // opponentIdx 0; if neither id matches, local is 0.
                                        int localIdx = 0, opponentIdx = 0;

                                        if (roomDataMessage.getPlayers(1).getId().equals(playerId)) {

                                            localIdx = 1;
                                        } else {

                                            opponentIdx = 1;
                                        }

                                        // True when the active player is not the local player;
                                        // below, true selects side 1 for the turn bar and dims the
                                        // roll button, and false opens rolling during setup.
                                        boolean myTurn = !roomDataMessage.getActivePlayerId().equals(playerId) ? true : false;

                                        // Game finished

                                        if (roomDataMessage.getState() == Server.RoomState.Finished) {

                                            // The room data is kept so the end of the final move
                                            // can show the winner, and rolling is blocked.
                                            roomData = roomDataMessage;
                                            setRollButtonDisabled(true);
                                            gameFinished = true;
                                        }

                                        // A Playing state that follows WaitForRebuy counts as a
                                        // successful rebuy.
                                        if (roomDataMessage.getState() == Server.RoomState.Playing
                                                && waitingForRebuy) {

                                            AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.SL_Rebuy_Success);
                                            waitingForRebuy = false;
                                        }

                                        // Read my data

                                        if (roomDataMessage.getPlayers(localIdx).getDieValue() != 0
                                                && boardReady) {

                                            // A non-zero die value for the local player, once the
                                            // board is set up, is a new roll: the side's ticker is
                                            // stopped, the rolled face shown, and the red pawn
                                            // moved from redPosition by the die toward the
                                            // server's final square.
                                            if (leftTimer != null) {
                                                leftTimer.dispose();
                                            }

                                            // Dark faces for the local side; the value indexes 1
                                            // to 6 directly.
                                            leftDice.setBackgroundDrawable(darkDiceDrawables[roomDataMessage.getPlayers(localIdx).getDieValue()]);
                                            movePawn(0, roomDataMessage.getPlayers(localIdx).getDieValue(), roomDataMessage.getPlayers(localIdx).getPosition());

                                            String log = "pawn left-> die:" + roomDataMessage.getPlayers(localIdx).getDieValue() + " lastPos:" + redPosition
                                                    + " finalPos:" + roomDataMessage.getPlayers(localIdx).getPosition();
                                        }

                                        // Read opp data

                                        if (roomDataMessage.getPlayers(opponentIdx).getDieValue() != 0 && boardReady) {

                                            // Same handling for the opponent, with white faces,
                                            // moving the blue pawn from bluePosition.
                                            if (rightTimer != null) {
                                                rightTimer.dispose();
                                            }

                                            rightDice.setBackgroundDrawable(whiteDiceDrawables[roomDataMessage.getPlayers(opponentIdx).getDieValue()]);
                                            movePawn(1, roomDataMessage.getPlayers(opponentIdx).getDieValue(), roomDataMessage.getPlayers(opponentIdx).getPosition());

                                            String log = "pawn right: " + roomDataMessage.getPlayers(opponentIdx).getDieValue() + " / " + bluePosition + " / " + roomDataMessage.getPlayers(opponentIdx).getPosition();
                                        }

                                        // A turn start time marks a running turn: it becomes the
                                        // base for the turn bar, and the room data is kept for the
                                        // move-end listener. When the opponent is active the roll
                                        // button is dimmed.
                                        if (roomDataMessage.getTurnStartTime() > 0) {

                                            startTime = roomDataMessage.getTurnStartTime();

                                            roomData = roomDataMessage;

                                            if (myTurn) {

                                                setRollButtonDisabled(true);
                                            }
                                        }

                                        // First full room data after connecting or a reset: set up
                                        // the board once. Reconnecting is enabled from here on,
                                        // and rolling is opened only when the local player is
                                        // active.
                                        if (!boardReady) {

                                            connection.setReconnectEnabled(true);

                                            if (!myTurn) {

                                                rollEnabled = true;
                                                setRollButtonDisabled(false);
                                            } else {

                                                rollEnabled = false;
                                                setRollButtonDisabled(true);
                                            }

                                            // Both pawns at square 0 means a new game rather than
                                            // a rejoin, which picks the start sound and the
                                            // analytics event.
                                            boolean newGame = false;

                                            if (roomDataMessage.getPlayers(0).getPosition() == 0
                                                    && roomDataMessage.getPlayers(1).getPosition() == 0) {

                                                newGame = true;
                                            }

                                            // Init board

                                            resumeFlag = true;

                                            // resumeFlag is now true, so a reconnect from here
                                            // asks to resume; avatars and names follow the local
                                            // and opponent split, with the local player always on
                                            // the left.
                                            activity.loadAvatar(roomDataMessage.getPlayersList().get(localIdx).getId(), leftAvatar);
                                            activity.loadAvatar(roomDataMessage.getPlayersList().get(opponentIdx).getId(), rightAvatar);

                                            leftName.setText(roomDataMessage.getPlayersList().get(localIdx).getName());
                                            rightName.setText(roomDataMessage.getPlayersList().get(opponentIdx).getName());

                                            // The local card shows playing when the local player
                                            // is active (myTurn false), and the opponent's card
                                            // shows the other state.
                                            leftBack.setBackgroundDrawable(Drawable.createFromPath(
                                                    activity.imageDir + (!myTurn ? "snakes_ladders_player_card_playing" : "snakes_ladders_player_card_waiting") + ".png"
                                            ));
                                            rightBack.setBackgroundDrawable(Drawable.createFromPath(
                                                    activity.imageDir + (myTurn ? "snakes_ladders_player_card_playing" : "snakes_ladders_player_card_waiting") + ".png"
                                            ));
                                            rightDiceOver.setVisibility(View.GONE);
                                            leftDiceOver.setVisibility(View.GONE);

                                            // Set before the sync below, so die values in later
                                            // room data are animated.
                                            boardReady = true;
                                            gameFinished = false;

                                            if (CommonApplication.isSoundsEnabled()) {

                                                if (newGame) {

                                                    // Sound 8 plays only for a new game, not for a
                                                    // rejoin.
                                                    activity.soundManager.playSound(8);
                                                }
                                            }

                                            // Time from CONNECTED to a full room: with a connect
                                            // at t and board setup at t + 7000 ms the wait is 7000
                                            // ms, at most 10000, so the under-ten event is logged.
                                            long waitingTime = System.currentTimeMillis() - connectTime;

                                            String log = "--> waitingTime: " + waitingTime;

                                            if (newGame) {

                                                AnalyticsUtils.logEvent(waitingTime <= 10000
                                                        ? AnalyticsUtils.AnalyticsEvents.SL_Opp_Found_INLT_10
                                                        : AnalyticsUtils.AnalyticsEvents.SL_Opp_Found_INMT_10);

                                                Answers.getInstance().logCustom(new CustomEvent("SnakesNewGame"));

                                            } else {

                                                AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.SL_ReJoin_Game);
                                            }

                                            // Timer

                                            startTimeoutBar(
                                                    myTurn ? 1 : 0,
                                                    CommonApplication.getCurrentTimeMillis() - startTime,
                                                    false
                                            );

                                            board.requestLayout();

                                            // Sync board

                                            if (roomDataMessage.getPlayers(localIdx).getPosition() != redPosition) {

                                                String log2 = "--> : reset Left panwn to pos: " + roomDataMessage.getPlayers(localIdx).getPosition();

                                                // A rejoin can find the pawn elsewhere: it is moved
                                                // straight to the server's square over 444 ms,
                                                // position and scale together, with no dice or walk,
                                                // and the square is recorded. A position above 28
                                                // would throw.
                                                ObjectAnimator posX = ObjectAnimator.ofFloat(redPawnView, View.X, redPawns[roomDataMessage.getPlayers(localIdx).getPosition()].position.x).setDuration(444);
                                                ObjectAnimator posY = ObjectAnimator.ofFloat(redPawnView, View.Y, redPawns[roomDataMessage.getPlayers(localIdx).getPosition()].position.y).setDuration(444);
                                                ObjectAnimator scX = ObjectAnimator.ofFloat(redPawnView, View.SCALE_X, redPawns[roomDataMessage.getPlayers(localIdx).getPosition()].scale).setDuration(444);
                                                ObjectAnimator scY = ObjectAnimator.ofFloat(redPawnView, View.SCALE_Y, redPawns[roomDataMessage.getPlayers(localIdx).getPosition()].scale).setDuration(444);

                                                AnimatorSet set = new AnimatorSet();
                                                set.playTogether(posX, posY, scX, scY);

                                                set.start();
                                                redPosition = roomDataMessage.getPlayers(localIdx).getPosition();
                                            }

                                            if (roomDataMessage.getPlayers(opponentIdx).getPosition() != bluePosition) {

                                                String log2 = "--> : reset Right panwn to pos: " + roomDataMessage.getPlayers(opponentIdx).getPosition();

                                                // Same straight sync for the opponent's blue pawn.
                                                ObjectAnimator posX = ObjectAnimator.ofFloat(bluePawnView, View.X, bluePawns[roomDataMessage.getPlayers(opponentIdx).getPosition()].position.x).setDuration(444);
                                                ObjectAnimator posY = ObjectAnimator.ofFloat(bluePawnView, View.Y, bluePawns[roomDataMessage.getPlayers(opponentIdx).getPosition()].position.y).setDuration(444);
                                                ObjectAnimator scX = ObjectAnimator.ofFloat(bluePawnView, View.SCALE_X, bluePawns[roomDataMessage.getPlayers(opponentIdx).getPosition()].scale).setDuration(444);
                                                ObjectAnimator scY = ObjectAnimator.ofFloat(bluePawnView, View.SCALE_Y, bluePawns[roomDataMessage.getPlayers(opponentIdx).getPosition()].scale).setDuration(444);

                                                AnimatorSet set = new AnimatorSet();
                                                set.playTogether(posX, posY, scX, scY);

                                                set.start();
                                                bluePosition = roomDataMessage.getPlayers(opponentIdx).getPosition();
                                            }
                                        }

                                        // onGameRunning

                                        if (roomDataMessage.getTurnStartTime() > 0 && rollButton.getAlpha() != 1 && roomDataMessage.getActivePlayerId().equals(playerId) && roomDataMessage.getState() != Server.RoomState.Finished) {

                                            // Reached when a turn is running, the button is
                                            // dimmed, the local player is the active one and the
                                            // game is not finished. Only rollEnabled is set; the
                                            // button itself is re-enabled by a pawn move's end
                                            // listener, which checks this flag.
                                            rollEnabled = true;
                                        }
                                    }
                                }
                            });
                        } catch (Exception ex) {

                        }

                        String log = "SocketIN: " + roomDataMessage;
                    } else {

                        String log = "--- else run: " + message;
                    }
                } catch (Exception ex) {
                }
            }
        });

        // The listener is attached before connecting, so the CONNECTED status that triggers
        // authentication reaches it.
        connection.connect(buyInResponse.gameServerHost, buyInResponse.gameServerPort);
    }

    /**
     * Runs one side's turn bar. Both side tickers are disposed first; then the side's level-bar
     * drawable animates its level down to 0 over |duration| ms, joined by that side's pawn bobbing
     * when increment is true. Callers pass the time already spent in the turn as duration.
     */
    private void startTimeoutBar(int playerIdx, final long duration, boolean increment) {


        if (activity.isFinishing()) return;

        String log = "startPlayerTimeoutBar: " + playerIdx + " duration: " + duration;

        if (leftTimer != null && !leftTimer.isDisposed()) {

            leftTimer.dispose();
        }

        if (rightTimer != null && !rightTimer.isDisposed()) {

            rightTimer.dispose();
        }

        final AnimatorSet set = new AnimatorSet();

        // With a single target value ObjectAnimator starts from the property's current value, so
        // the bar falls from wherever its level stands to 0.
        final ObjectAnimator levelbarAnim = ObjectAnimator.ofInt(

                (playerIdx == 0 ? leftLevelbarFront : rightLevelbarFront).getDrawable(),
                "level",
                0
        ).setDuration(Math.abs(duration));

        // Bobbing is added only when increment is true, as after a move ends; board setup passes
        // false.
        if (increment) {

            set.playTogether(levelbarAnim, createBreathAnimator(playerIdx));

        } else {

            set.playTogether(levelbarAnim);
        }

        // Tick every half second until the turn time has elapsed

        Observable observable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .map(new Function<Long, Float>() {

                    // Tick index to seconds: interval emits 0, 1, 2 and so on every 500 ms, so
                    // tick i stands for i × 0.5 s.
                    @Override
                    public Float apply(Long i) throws Exception {
                        return i * 0.5f;
                    }
                })
                .takeUntil(new Predicate<Float>() {

                    // Completes on the first tick whose value reaches duration / 1000, which is
                    // long division and drops the remainder: 4700 ms gives 4, reached at tick 8,
                    // about 4500 ms after subscribing since tick i arrives at (i + 1) × 500 ms. A
                    // duration under 1000 ms ends on the first tick.
                    @Override
                    public boolean test(Float elapsed) throws Exception {

                        return elapsed >= Math.abs(duration / 1000);
                    }
                })
                .doFinally(new Action() {

                    // Runs on completion, error or dispose: the bar and any bobbing stop and
                    // rolling is locked, so an expired turn bar leaves rollEnabled false.
                    @Override
                    public void run() throws Exception {

                        if (set != null) {
                            set.cancel();
                        }


                        rollEnabled = false;
                    }
                });

        DisposableObserver<Float> observer = new DisposableObserver<Float>() {

            // The animation starts when the observer is subscribed, not on the first tick.
            @Override
            protected void onStart() {
                set.start();
            }

            @Override
            public void onNext(Float elapsed) {
            }

            @Override
            public void onError(Throwable e) {
                set.cancel();
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribe(observer);

        // The observer becomes that side's timer and joins disposables, so destroy() also stops
        // it.
        if (playerIdx == 0) {

            leftTimer = observer;
            disposables.add(leftTimer);
        } else {

            rightTimer = observer;
            disposables.add(rightTimer);
        }
    }

    /**
     * Animates one side's move. endPos is the current square plus the die, capped at 28: red at 26
     * rolling 5 gives 31, capped to 28. diff sets the walk's length in time, diff × 250 + 233 ms,
     * so three squares take 983 ms. finalPos is the server's square; if it differs from endPos a
     * slide follows the walk.
     */
    private void movePawn(final int playerIdx, final int dieValue, final int finalPos) {

        // Read move

        if (playerIdx == 0) movesCount++;

        // Read before the position fields are overwritten further down.
        int startPos = playerIdx == 0 ? redPosition : bluePosition;
        int endPos = (playerIdx == 0 ? redPosition : bluePosition) + dieValue;

        if (endPos > 28) endPos = 28;

        final int diff = endPos - startPos;

        final View pawnView = playerIdx == 0 ? redPawnView : bluePawnView;

        // Waypoints after the start square, in walking order.
        final List<Pawn> pawns = new ArrayList<>();

        Pawn killPawn = null;

        // Plot bezier; row ends are passed through when the move changes row

        if (startPos < 8 && endPos > 7) {

            // Rows are squares 1–7, 8–14, 15–21 and 22–28 and run in alternating directions, so 7
            // and 8 lie at the same end; a move across a row boundary passes through the last
            // square of the row and the first of the next. From 5 with a 4 the path is 7, 8, then
            // 9; landing on 8 gives 7 and 8 only.
            pawns.add(playerIdx == 0 ? redPawns[7] : bluePawns[7]);
            pawns.add(playerIdx == 0 ? redPawns[8] : bluePawns[8]);

            if (endPos > 8) {

                pawns.add(playerIdx == 0 ? redPawns[endPos] : bluePawns[endPos]);
            }

        } else if (startPos < 15 && endPos > 14) {

            // Same for the boundary between squares 14 and 15.
            pawns.add(playerIdx == 0 ? redPawns[14] : bluePawns[14]);
            pawns.add(playerIdx == 0 ? redPawns[15] : bluePawns[15]);

            if (endPos > 15) {

                pawns.add(playerIdx == 0 ? redPawns[endPos] : bluePawns[endPos]);
            }

        } else if (startPos < 22 && endPos > 21) {

            // Same for the boundary between squares 21 and 22.
            pawns.add(playerIdx == 0 ? redPawns[21] : bluePawns[21]);
            pawns.add(playerIdx == 0 ? redPawns[22] : bluePawns[22]);

            if (endPos > 22) {

                pawns.add(playerIdx == 0 ? redPawns[endPos] : bluePawns[endPos]);
            }

        } else {

            // Within a row the walk is a single segment to endPos.
            pawns.add(playerIdx == 0 ? redPawns[endPos] : bluePawns[endPos]);
        }

        if (endPos != finalPos) {

            // The server's square differs from the rolled one when a snake or ladder moved the
            // pawn, so a slide from endPos to finalPos is played after the walk.
            killPawn = playerIdx == 0 ? redPawns[finalPos] : bluePawns[finalPos];
        }

        final AnimatorPath path = new AnimatorPath();
        // Starts from the stored square and the view's current scale; this must run before the
        // position fields are updated below, or the walk would start from finalPos.
        path.moveTo(

                (playerIdx == 0 ? redPawns[redPosition] : bluePawns[bluePosition]).position.x,
                (playerIdx == 0 ? redPawns[redPosition] : bluePawns[bluePosition]).position.y,
                pawnView.getScaleX()
        );

        for (int i = 0; i < pawns.size(); i++) {

            path.lineTo(pawns.get(i).position.x, pawns.get(i).position.y, pawns.get(i).scale);
        }

        // An empty set when there is no slide, so the sequential play below needs no special case.
        AnimatorSet killAnimatorSet = new AnimatorSet();

        if (killPawn != null) {

            killAnimatorSet = createSlideAnimation(pawnView, endPos, finalPos, playerIdx);
        }


        final Animator pawnPathAnim = new PathWrapperView(pawnView).getAnimator(path);
        pawnPathAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        // Sound 3 plays as the pawn starts walking, unless the activity is finishing.
        pawnPathAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {

                if (activity.isFinishing()) return;

                if (CommonApplication.isSoundsEnabled()) {

                    if (activity.soundManager != null) {

                        activity.soundManager.playSound(3);
                    }
                }
            }
        });

        pawnPathAnim.setDuration((diff * 250) + 233);

        // Change current pawn position

        if (playerIdx == 0) {

            // Updated now, before any animation runs, so room data arriving mid-animation starts
            // its next move from finalPos.
            redPosition = finalPos;
        } else {

            bluePosition = finalPos;
        }

        // Play
        final AnimatorSet mainSet = new AnimatorSet();
        // Dice roll, walk and slide in sequence; the dice part alone takes about 3133 ms (1800 ms
        // delay, 333 ms pop, 667 ms hold, 333 ms shrink) before the pawn moves.
        mainSet.playSequentially(
                createDiceRollAnimation(playerIdx, dieValue),
                pawnPathAnim,
                killAnimatorSet
        );
        mainSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {

                super.onAnimationCancel(animation);

                String log = "----- pawnMovementAnimSet.onAnimationCancel " + playerIdx + " _dieValue: " + dieValue + " _finalPos: " + finalPos;

                // A cancelled move still snaps the pawn to its final square's point, though its
                // scale stays where the animation left it.
                pawnView.setX(playerIdx == 0 ? redPawns[finalPos].position.x : bluePawns[finalPos].position.x);
                pawnView.setY(playerIdx == 0 ? redPawns[finalPos].position.y : bluePawns[finalPos].position.y);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (activity != null && activity.isFinishing()) return;

                String log = "<---- pawnMovementAnimSet.onAnimationEnd " + playerIdx + " _dieValue: " + dieValue + " _finalPos: " + finalPos;

                // Snaps to finalPos; after a slide this is where the pawn already stands.
                pawnView.setX(playerIdx == 0 ? redPawns[finalPos].position.x : bluePawns[finalPos].position.x);
                pawnView.setY(playerIdx == 0 ? redPawns[finalPos].position.y : bluePawns[finalPos].position.y);

                // Rolling reopens here only if room data set rollEnabled while the move played.
                if (rollEnabled) {

                    setRollButtonDisabled(false);
                }

                // Without kept room data, as after the winner is shown, no turn change follows.
                if (roomData == null) return;

                // Turn change: the active side's bar restarts with the time already spent in the
                // turn and its pawn bobs. When the local player is active (myTurn false) the left
                // card shows playing and the right dice box gets its overlay, and the reverse
                // otherwise.
                if (finalPos != 28) {

                    // Start turn timer

                    boolean myTurn = !roomData.getActivePlayerId().equals(playerId) ? true : false;
                    long moveDuration = (CommonApplication.getCurrentTimeMillis() - startTime);

                    startTimeoutBar(myTurn ? 1 : 0, moveDuration, true);

                    if (!myTurn) {

                        leftBack.setBackgroundDrawable(Drawable.createFromPath(activity.imageDir + "snakes_ladders_player_card_playing.png"));
                        rightBack.setBackgroundDrawable(Drawable.createFromPath(activity.imageDir + "snakes_ladders_player_card_waiting.png"));
                        rightDiceOver.setVisibility(View.VISIBLE);
                        leftDiceOver.setVisibility(View.GONE);
                    } else {

                        leftBack.setBackgroundDrawable(Drawable.createFromPath(activity.imageDir + "snakes_ladders_player_card_waiting.png"));
                        rightBack.setBackgroundDrawable(Drawable.createFromPath(activity.imageDir + "snakes_ladders_player_card_playing.png"));
                        leftDiceOver.setVisibility(View.VISIBLE);
                        rightDiceOver.setVisibility(View.GONE);
                    }
                } else if (finalPos == 28) {

                    // winnerIdx is the local player's index, so the panel shows the local player's
                    // name and level and whether that player's id equals winnerId; the amount won
                    // is passed as 0 beside the room prize and the buy-in's diamonds.
                    int winnerIdx = roomData.getPlayers(1).getId().equals(playerId) ? 1 : 0;
                    long winnerWon = 0;

                    activity.showWinner(
                            roomData.getPlayers(winnerIdx).getName(),
                            roomData.getPlayers(winnerIdx).getLevel(),
                            roomData.getWinnerId().equals(roomData.getPlayers(winnerIdx).getId()) ? true : false,
                            winnerWon,
                            roomData.getPrize(),
                            buyInResponse.buyInOptions.get(buyInIndex).diamonds
                    );

                    // Cleared so no further move end repeats the panel.
                    roomData = null;

                    AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.SL_Moves_to_Finish, "moves", movesCount);
                    movesCount = 0;

                    board.requestLayout();

                    // The game is over once a pawn reaches square 28, so the socket is closed
                    // after the winner is shown.
                    connection.disconnect();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

                super.onAnimationStart(animation);

                String log = "----> pawnMovementAnimSet.onAnimationStart " + playerIdx + " _dieValue: " + dieValue + " _finalPos: " + finalPos;
            }
        });

        // mainSet is started through a Single that goes to a computation thread and back to the
        // main thread, so the start happens on a later main-thread turn; the observer sits in
        // disposables, so destroy() before then keeps the move from starting, and onError cancels
        // it.
        DisposableSingleObserver<AnimatorSet> observer = new DisposableSingleObserver<AnimatorSet>() {

            @Override
            public void onSuccess(AnimatorSet animatorSet) {

                if (animatorSet != null) {

                    mainSet.start();
                }
            }

            @Override
            public void onError(Throwable e) {

                if (mainSet != null) {

                    mainSet.cancel();
                }
            }
        };

        Single.just(mainSet)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        disposables.add(observer);
    }

    // Moves the pawn along a snake or ladder from killPos to finalPos
    private AnimatorSet createSlideAnimation(final View view, int killPos, int finalPos, int enemyIdx) {

        // Only the two end points use the enemyIdx pawn array; every control point below is an
        // offset from the red pawn's killPos square, scaled by the vertical distance between the
        // red squares killPos and finalPos, even when the blue pawn slides.
        final Pawn fromPawn = enemyIdx == 0 ? redPawns[killPos] : bluePawns[killPos];
        final Pawn toPawn = enemyIdx == 0 ? redPawns[finalPos] : bluePawns[finalPos];

        float xd = 0;
        float yd = 0;
        int soundType = 1;
        // Kept by the straight fallback: 667 ms with sound 1 unless a curve case returns earlier.
        long duration = 667;

        // Setup path

        if (gameMode == 1) {

            // The seven shaped curves are picked by exact start and end square and exist only for
            // gameMode 1; any other pair falls through to a straight line.
            if (killPos == 21 && finalPos == 7) {

                xd = -0.29f;
                yd = -0.14f;
                soundType = 1;
                duration = 867;

                // Worked example with a board height of 1000: squares 21 and 7 sit at y 160 and
                // 680, so diff is -520; the first control point is then x21 + (-0.29 × -520) = x21
                // + 150.8 and y 160 + (-0.14 × -520) = 232.8.
                float[] cpXArr = new float[]{xd, -0.13f, -0.26f, -0.28f};
                float[] cpYArr = new float[]{yd, -0.37f, -0.52f, -0.8f};

                List<PolyPointF> list = new ArrayList<>();

                // Cast to int, so fractional pixels of the distance are dropped.
                int diff = (int)(redPawns[killPos].position.y - redPawns[finalPos].position.y);
                list.add(new PolyPointF(fromPawn.position.x, fromPawn.position.y));

                // Plot cp path points

                for (int j = 0; j < cpXArr.length; j++) {

                    list.add(new PolyPointF(

                            redPawns[killPos].position.x + (cpXArr[j] * diff),
                            redPawns[killPos].position.y + (cpYArr[j] * diff)
                    ));
                }

                list.add(new PolyPointF(toPawn.position.x, toPawn.position.y));
                Animator pikeAnim = null;

                // From Lollipop, ObjectAnimator moves X and Y along the path directly; older
                // releases sample the path with PathMeasure on each frame.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    PolyBezierPathUtil path = new PolyBezierPathUtil();
                    pikeAnim = ObjectAnimator.ofFloat(view, View.X, View.Y, path.createPath(list)).setDuration(duration);
                } else {

                    PolyBezierPathUtil path = new PolyBezierPathUtil();
                    final PathMeasure measure = new PathMeasure(path.createPath(list), false);
                    pikeAnim = ValueAnimator.ofFloat(0, 1)
                            .setDuration(duration);

                    final float[] point = new float[]{0f, 0f};

                    ((ValueAnimator)pikeAnim).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            // The animated fraction times the path length gives the distance along
                            // it, and getPosTan writes the point at that distance into point.
                            float value = animation.getAnimatedFraction();
                            measure.getPosTan(measure.getLength() * value, point, null);
                            view.setX(point[0]);
                            view.setY(point[1]);
                        }
                    });
                }

                pikeAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                // Scale goes from the start square's to the end square's over the same time, since
                // rows nearer the top of the board use smaller scales (1, 0.88, 0.76, 0.7).
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromPawn.scale, toPawn.scale).setDuration(duration);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromPawn.scale, toPawn.scale).setDuration(duration);
                AnimatorSet pikeAnimSet = new AnimatorSet();
                // The slide waits 333 ms after the walk ends.
                pikeAnimSet.setStartDelay(333);

                final int _soundType = soundType;
                // Sound plays when the scale animator starts: sound 5 then sound 1 for soundType
                // 1, and only sound 2 for soundType 2.
                scaleXAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                        if (activity.isFinishing()) return;

                        CommonApplication.getInstance();
                        if (CommonApplication.isSoundsEnabled()) {

                            if (_soundType == 1) {
                                activity.soundManager.playSound(5);
                            }

                            activity.soundManager.playSound(_soundType);
                        }
                    }
                });

                pikeAnimSet.playTogether(pikeAnim, scaleXAnimator, scaleYAnimator);

                return pikeAnimSet;
            } else if (killPos == 25 && finalPos == 17) {

                // Square 25 to 17: three control points, 667 ms, sound 1.
                xd = 0.66f;
                yd = 0.45f;
                soundType = 1;
                duration = 667;

                float[] cpXArr = new float[]{xd, 1.36f, 1.1f};
                float[] cpYArr = new float[]{yd, 0, -0.5f};

                List<PolyPointF> list = new ArrayList<>();

                int diff = (int)(redPawns[killPos].position.y - redPawns[finalPos].position.y);
                list.add(new PolyPointF(fromPawn.position.x, fromPawn.position.y));

                for (int j = 0; j < cpXArr.length; j++) {

                    list.add(new PolyPointF(redPawns[killPos].position.x + (cpXArr[j] * diff), redPawns[killPos].position.y + (cpYArr[j] * diff)));
                }

                list.add(new PolyPointF(toPawn.position.x, toPawn.position.y));
                Animator pikeAnim = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    PolyBezierPathUtil path = new PolyBezierPathUtil();
                    pikeAnim = ObjectAnimator.ofFloat(view, View.X, View.Y, path.createPath(list)).setDuration(duration);
                } else {

                    PolyBezierPathUtil path = new PolyBezierPathUtil();
                    final PathMeasure measure = new PathMeasure(path.createPath(list), false);
                    pikeAnim = ValueAnimator.ofFloat(0, 1)
                            .setDuration(duration);

                    final float[] point = new float[]{0f, 0f};

                    ((ValueAnimator)pikeAnim).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            float value = animation.getAnimatedFraction();
                            measure.getPosTan(measure.getLength() * value, point, null);
                            view.setX(point[0]);
                            view.setY(point[1]);
                        }
                    });
                }

                pikeAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromPawn.scale, toPawn.scale).setDuration(duration);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromPawn.scale, toPawn.scale).setDuration(duration);
                AnimatorSet pikeAnimSet = new AnimatorSet();
                pikeAnimSet.setStartDelay(333);

                final int _soundType = soundType;
                scaleXAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                        if (activity.isFinishing()) return;

                        CommonApplication.getInstance();
                        if (CommonApplication.isSoundsEnabled()) {

                            if (_soundType == 1) {
                                activity.soundManager.playSound(5);
                            }

                            activity.soundManager.playSound(_soundType);
                        }
                    }
                });

                pikeAnimSet.playTogether(pikeAnim, scaleXAnimator, scaleYAnimator);

                return pikeAnimSet;
            } else if (killPos == 13 && finalPos == 4) {

                // Square 13 to 4: four control points, 867 ms, sound 1; with a board height of
                // 1000, diff is 380 − 680 = -300, so the last control point sits at x13 + 840.
                xd = -0.90f;
                yd = 0.48f;
                soundType = 1;
                duration = 867;

                float[] cpXArr = new float[]{xd, -1.55f, -2.13f, -2.8f};
                float[] cpYArr = new float[]{yd, 0.24f, 0.23f, -0.08f};

                List<PolyPointF> list = new ArrayList<>();

                int diff = (int)(redPawns[killPos].position.y - redPawns[finalPos].position.y);
                list.add(new PolyPointF(fromPawn.position.x, fromPawn.position.y));

                // Plot cp path points

                for (int j = 0; j < cpXArr.length; j++) {

                    list.add(new PolyPointF(

                            redPawns[killPos].position.x + (cpXArr[j] * diff),
                            redPawns[killPos].position.y + (cpYArr[j] * diff)
                    ));
                }

                list.add(new PolyPointF(toPawn.position.x, toPawn.position.y));
                Animator pikeAnim = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    PolyBezierPathUtil path = new PolyBezierPathUtil();
                    pikeAnim = ObjectAnimator.ofFloat(view, View.X, View.Y, path.createPath(list)).setDuration(duration);
                } else {

                    PolyBezierPathUtil path = new PolyBezierPathUtil();
                    final PathMeasure measure = new PathMeasure(path.createPath(list), false);
                    pikeAnim = ValueAnimator.ofFloat(0, 1)
                            .setDuration(duration);

                    final float[] point = new float[]{0f, 0f};

                    ((ValueAnimator)pikeAnim).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            float value = animation.getAnimatedFraction();
                            measure.getPosTan(measure.getLength() * value, point, null);
                            view.setX(point[0]);
                            view.setY(point[1]);
                        }
                    });
                }

                pikeAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromPawn.scale, toPawn.scale).setDuration(duration);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromPawn.scale, toPawn.scale).setDuration(duration);
                AnimatorSet pikeAnimSet = new AnimatorSet();
                pikeAnimSet.setStartDelay(333);

                final int _soundType = soundType;
                scaleXAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                        if (activity.isFinishing()) return;

                        CommonApplication.getInstance();
                        if (CommonApplication.isSoundsEnabled()) {

                            if (_soundType == 1) {
                                activity.soundManager.playSound(5);
                            }

                            activity.soundManager.playSound(_soundType);
                        }
                    }
                });

                pikeAnimSet.playTogether(pikeAnim, scaleXAnimator, scaleYAnimator);

                return pikeAnimSet;
            } else if (killPos == 14 && finalPos == 27) {

                // Square 14 to 27: one control point, 667 ms, sound 2; diff is positive here
                // because square 14 lies lower on screen, at a larger y, than square 27.
                xd = 0.50f;
                yd = -0.65f;
                soundType = 2;
                duration = 667;

                float[] cpXArr = new float[]{xd};
                float[] cpYArr = new float[]{yd};

                List<PolyPointF> list = new ArrayList<>();

                int diff = (int)(redPawns[killPos].position.y - redPawns[finalPos].position.y);
                list.add(new PolyPointF(fromPawn.position.x, fromPawn.position.y));

                for (int j = 0; j < cpXArr.length; j++) {

                    list.add(new PolyPointF(redPawns[killPos].position.x + (cpXArr[j] * diff), redPawns[killPos].position.y + (cpYArr[j] * diff)));
                }

                list.add(new PolyPointF(toPawn.position.x, toPawn.position.y));
                Animator pikeAnim = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    PolyBezierPathUtil path = new PolyBezierPathUtil();
                    pikeAnim = ObjectAnimator.ofFloat(view, View.X, View.Y, path.createPath(list)).setDuration(duration);
                } else {

                    PolyBezierPathUtil path = new PolyBezierPathUtil();
                    final PathMeasure measure = new PathMeasure(path.createPath(list), false);
                    pikeAnim = ValueAnimator.ofFloat(0, 1)
                            .setDuration(duration);

                    final float[] point = new float[]{0f, 0f};

                    ((ValueAnimator)pikeAnim).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            float value = animation.getAnimatedFraction();
                            measure.getPosTan(measure.getLength() * value, point, null);
                            view.setX(point[0]);
                            view.setY(point[1]);
                        }
                    });
                }

                pikeAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromPawn.scale, toPawn.scale).setDuration(duration);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromPawn.scale, toPawn.scale).setDuration(duration);
                AnimatorSet pikeAnimSet = new AnimatorSet();
                pikeAnimSet.setStartDelay(333);

                final int _soundType = soundType;
                scaleXAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                        if (activity.isFinishing()) return;

                        CommonApplication.getInstance();
                        if (CommonApplication.isSoundsEnabled()) {

                            if (_soundType == 1) {
                                activity.soundManager.playSound(5);
                            }

                            activity.soundManager.playSound(_soundType);
                        }
                    }
                });

                pikeAnimSet.playTogether(pikeAnim, scaleXAnimator, scaleYAnimator);

                return pikeAnimSet;
            } else if (killPos == 3 && finalPos == 18) {

                // Square 3 to 18: one control point, 767 ms, sound 2.
                xd = 0.41f;
                yd = -0.72f;
                soundType = 2;
                duration = 767;

                float[] cpXArr = new float[]{xd};
                float[] cpYArr = new float[]{yd};

                List<PolyPointF> list = new ArrayList<>();

                int diff = (int)(redPawns[killPos].position.y - redPawns[finalPos].position.y);
                list.add(new PolyPointF(fromPawn.position.x, fromPawn.position.y));

                for (int j = 0; j < cpXArr.length; j++) {

                    list.add(new PolyPointF(redPawns[killPos].position.x + (cpXArr[j] * diff), redPawns[killPos].position.y + (cpYArr[j] * diff)));
                }

                list.add(new PolyPointF(toPawn.position.x, toPawn.position.y));
                Animator pikeAnim = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    PolyBezierPathUtil path = new PolyBezierPathUtil();
                    pikeAnim = ObjectAnimator.ofFloat(view, View.X, View.Y, path.createPath(list)).setDuration(duration);
                } else {

                    PolyBezierPathUtil path = new PolyBezierPathUtil();
                    final PathMeasure measure = new PathMeasure(path.createPath(list), false);
                    pikeAnim = ValueAnimator.ofFloat(0, 1)
                            .setDuration(duration);

                    final float[] point = new float[]{0f, 0f};

                    ((ValueAnimator)pikeAnim).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            float value = animation.getAnimatedFraction();
                            measure.getPosTan(measure.getLength() * value, point, null);
                            view.setX(point[0]);
                            view.setY(point[1]);
                        }
                    });
                }

                pikeAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromPawn.scale, toPawn.scale).setDuration(duration);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromPawn.scale, toPawn.scale).setDuration(duration);
                AnimatorSet pikeAnimSet = new AnimatorSet();
                pikeAnimSet.setStartDelay(333);

                final int _soundType = soundType;
                scaleXAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                        if (activity.isFinishing()) return;

                        CommonApplication.getInstance();
                        if (CommonApplication.isSoundsEnabled()) {

                            if (_soundType == 1) {
                                activity.soundManager.playSound(5);
                            }

                            activity.soundManager.playSound(_soundType);
                        }
                    }
                });

                pikeAnimSet.playTogether(pikeAnim, scaleXAnimator, scaleYAnimator);

                return pikeAnimSet;
            } else if (killPos == 20 && finalPos == 24) {

                // Square 20 to 24: one control point, 667 ms, sound 2.
                xd = -0.90f;
                yd = -1.2f;

                soundType = 2;
                duration = 667;

                float[] cpXArr = new float[]{xd};
                float[] cpYArr = new float[]{yd};

                List<PolyPointF> list = new ArrayList<>();

                int diff = (int)(redPawns[killPos].position.y - redPawns[finalPos].position.y);
                list.add(new PolyPointF(fromPawn.position.x, fromPawn.position.y));

                // Plot cp path points

                for (int j = 0; j < cpXArr.length; j++) {

                    list.add(new PolyPointF(

                            redPawns[killPos].position.x + (cpXArr[j] * diff),
                            redPawns[killPos].position.y + (cpYArr[j] * diff)
                    ));
                }

                list.add(new PolyPointF(toPawn.position.x, toPawn.position.y));
                Animator pikeAnim = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    PolyBezierPathUtil path = new PolyBezierPathUtil();
                    pikeAnim = ObjectAnimator.ofFloat(view, View.X, View.Y, path.createPath(list)).setDuration(duration);
                } else {

                    PolyBezierPathUtil path = new PolyBezierPathUtil();
                    final PathMeasure measure = new PathMeasure(path.createPath(list), false);
                    pikeAnim = ValueAnimator.ofFloat(0, 1)
                            .setDuration(duration);

                    final float[] point = new float[]{0f, 0f};

                    ((ValueAnimator)pikeAnim).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            float value = animation.getAnimatedFraction();
                            measure.getPosTan(measure.getLength() * value, point, null);
                            view.setX(point[0]);
                            view.setY(point[1]);
                        }
                    });
                }

                pikeAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromPawn.scale, toPawn.scale).setDuration(duration);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromPawn.scale, toPawn.scale).setDuration(duration);
                AnimatorSet pikeAnimSet = new AnimatorSet();
                pikeAnimSet.setStartDelay(333);

                final int _soundType = soundType;
                scaleXAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                        if (activity.isFinishing()) return;

                        CommonApplication.getInstance();
                        if (CommonApplication.isSoundsEnabled()) {

                            if (_soundType == 1) {
                                activity.soundManager.playSound(5);
                            }

                            activity.soundManager.playSound(_soundType);
                        }
                    }
                });

                pikeAnimSet.playTogether(pikeAnim, scaleXAnimator, scaleYAnimator);

                return pikeAnimSet;
            } else if (killPos == 6 && finalPos == 10) {

                // Square 6 to 10: two control points, 667 ms, sound 2.
                xd = -0.13f;
                yd = -0.7f;

                soundType = 2;
                duration = 667;

                float[] cpXArr = new float[]{xd, -0.77f};
                float[] cpYArr = new float[]{yd, -1.17f};

                List<PolyPointF> list = new ArrayList<>();

                int diff = (int)(redPawns[killPos].position.y - redPawns[finalPos].position.y);
                list.add(new PolyPointF(fromPawn.position.x, fromPawn.position.y));

                // Plot cp path points

                for (int j = 0; j < cpXArr.length; j++) {

                    list.add(new PolyPointF(

                            redPawns[killPos].position.x + (cpXArr[j] * diff),
                            redPawns[killPos].position.y + (cpYArr[j] * diff)
                    ));
                }

                list.add(new PolyPointF(toPawn.position.x, toPawn.position.y));
                Animator pikeAnim = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    PolyBezierPathUtil path = new PolyBezierPathUtil();
                    pikeAnim = ObjectAnimator.ofFloat(view, View.X, View.Y, path.createPath(list)).setDuration(duration);
                } else {

                    PolyBezierPathUtil path = new PolyBezierPathUtil();
                    final PathMeasure measure = new PathMeasure(path.createPath(list), false);
                    pikeAnim = ValueAnimator.ofFloat(0, 1)
                            .setDuration(duration);

                    final float[] point = new float[]{0f, 0f};

                    ((ValueAnimator)pikeAnim).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            float value = animation.getAnimatedFraction();
                            measure.getPosTan(measure.getLength() * value, point, null);
                            view.setX(point[0]);
                            view.setY(point[1]);
                        }
                    });
                }

                pikeAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromPawn.scale, toPawn.scale).setDuration(duration);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromPawn.scale, toPawn.scale).setDuration(duration);
                AnimatorSet pikeAnimSet = new AnimatorSet();
                pikeAnimSet.setStartDelay(333);

                final int _soundType = soundType;
                scaleXAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                        if (activity.isFinishing()) return;

                        CommonApplication.getInstance();
                        if (CommonApplication.isSoundsEnabled()) {

                            if (_soundType == 1) {
                                activity.soundManager.playSound(5);
                            }

                            activity.soundManager.playSound(_soundType);
                        }
                    }
                });

                pikeAnimSet.playTogether(pikeAnim, scaleXAnimator, scaleYAnimator);

                return pikeAnimSet;
            }
        }

        // Default path without control points

        List<PolyPointF> list = new ArrayList<>();

        // Fallback: a path through just the two squares, at the default 667 ms with sound 1, for
        // any other pair or game mode.
        list.add(new PolyPointF(fromPawn.position.x, fromPawn.position.y));
        list.add(new PolyPointF(toPawn.position.x, toPawn.position.y));
        Animator pikeAnim = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            PolyBezierPathUtil path = new PolyBezierPathUtil();
            pikeAnim = ObjectAnimator.ofFloat(view, View.X, View.Y, path.createPath(list)).setDuration(duration);
        } else {

            PolyBezierPathUtil path = new PolyBezierPathUtil();
            final PathMeasure measure = new PathMeasure(path.createPath(list), false);
            pikeAnim = ValueAnimator.ofFloat(0, 1)
                    .setDuration(duration);

            final float[] point = new float[]{0f, 0f};

            ((ValueAnimator)pikeAnim).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    float value = animation.getAnimatedFraction();
                    measure.getPosTan(measure.getLength() * value, point, null);
                    view.setX(point[0]);
                    view.setY(point[1]);
                }
            });
        }

        pikeAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromPawn.scale, toPawn.scale).setDuration(duration);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromPawn.scale, toPawn.scale).setDuration(duration);
        AnimatorSet pikeAnimSet = new AnimatorSet();
        pikeAnimSet.setStartDelay(333);

        final int _soundType = soundType;
        scaleXAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {

                if (activity.isFinishing()) return;

                CommonApplication.getInstance();
                if (CommonApplication.isSoundsEnabled()) {

                    if (_soundType == 1) {
                        activity.soundManager.playSound(5);
                    }

                    activity.soundManager.playSound(_soundType);
                }
            }
        });

        pikeAnimSet.playTogether(pikeAnim, scaleXAnimator, scaleYAnimator);

        return pikeAnimSet;
    }

    /**
     * Must run before any room data: it stores the buy-in and credentials, resets resumeFlag for a
     * fresh join, registers layout listeners that scale the bottom bar and build the board
     * squares, connects only when a buy-in is given, builds the emoticon panel and loads the local
     * avatar.
     */
    public void bind(final SnakesBuyInsResponse buyInResponse, final int buyInIndex, String token, String pid) {

        this.buyInResponse = buyInResponse;
        this.buyInIndex = buyInIndex;
        this.authToken = token;
        this.playerId = pid;
        this.resumeFlag = false;

        final View parent = activity.findViewById(R.id.snake_parent);
        parent.setBackgroundDrawable(Drawable.createFromPath(this.activity.imageDir + "snakes_ladders_ingame_background.jpg"));

        final View ttt = activity.findViewById(R.id.snake_bottomContainer);

        ttt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Removed first, so the scaling runs once.
                ttt.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                float boardScle = activity.calculateDialogScale(ttt, 0.29f);

                // A bottom-centre pivot keeps the bar's bottom edge in place as it scales.
                ttt.setPivotY(ttt.getHeight());
                ttt.setPivotX(ttt.getWidth() / 2);
                ttt.setScaleX(boardScle);
                ttt.setScaleY(boardScle);

                // Dice scale from their bottom centre, so the 2.2× pop of a roll grows upward.
                leftDice.setPivotX(leftDice.getWidth() / 2);
                leftDice.setPivotY(leftDice.getHeight());

                rightDice.setPivotX(rightDice.getWidth() / 2);
                rightDice.setPivotY(rightDice.getHeight());

                String log = "bottomContainer scale: " + boardScle;
            }
        });

        board.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Below API 16 the listener stays registered, so this body, squares and
                // resetPawns() included, runs again on later layouts of the board.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

                    board.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Layout sizes, which setScaleX and setScaleY do not change; every square position
                // below is a fraction of them.
                final int boardW = board.getWidth();
                final int boardH = board.getHeight();

                ObjectAnimator boardAnim = ObjectAnimator.ofFloat(gamePanel, "alpha", 0, 1).setDuration(333);
                boardAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                boardAnim.start();

                final float boardScle = activity.calculateDialogScale(board, 0.57f);

                // Scaled from its top centre, then pushed down by a quarter of its scaled height:
                // a height of 800 at scale 0.9 gives a top margin of 180 px.
                board.setScaleX(boardScle);
                board.setPivotX(boardW * 0.5f);
                board.setPivotY(0);
                board.setScaleY(boardScle);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) board.getLayoutParams();
                lp.topMargin = (int)(boardH * boardScle * 0.25f);

                String log = "uBoard scale: " + boardScle;

                // Square positions: rows alternate direction, counted by count

                int count = 0;

                // With a 1000 × 800 board, red square 0 is at (-6, 544); squares 1–7 step from x
                // 85 by 870 / 7 ≈ 124.3 at y 544, ending near 830.7; squares 8–14 run back from
                // about 795.7 to 110 at y 304, scale 0.88; 15–21 run forward at y 128, scale 0.76;
                // 22–28 run back at y -36, scale 0.7. Blue uses a larger x base and a slightly
                // smaller y.
                for (int i = 0; i < redPawns.length; i++) {

                    if (i == 0) {

                        redPawns[i] = new Pawn(new PointF(-0.006f * boardW, boardH * 0.68f), 1);
                        bluePawns[i] = new Pawn(new PointF(0.006f * boardW, boardH * 0.65f), 1);
                    } else if (i < 8) {

                        redPawns[i] = new Pawn(new PointF((0.085f * boardW) + (count * (boardW * 0.87f) / 7), (boardH * 0.68f)), 1);
                        bluePawns[i] = new Pawn(new PointF((0.085f * boardW * 1.3f) + (count * (boardW * 0.87f) / 7), boardH * 0.65f), 1);

                        count++;
                    } else if (i >= 8 && i < 15) {

                        if (i == 8) {

                            // The count restarts at 6, so the second row runs back toward the side
                            // where the first row ended.
                            count = 6;
                        }

                        redPawns[i] = new Pawn(new PointF(0.11f * boardW + (count * (boardW * 0.80f) / 7), boardH * 0.38f), 0.88f);
                        bluePawns[i] = new Pawn(new PointF(0.11f * boardW * 1.14f + (count * (boardW * 0.80f) / 7), boardH * 0.36f), 0.88f);

                        count--;
                    } else if (i >= 15 && i < 22) {

                        if (i == 15) {

                            // The third row counts forward from 0 again, and the fourth below runs
                            // back from 6.
                            count = 0;
                        }

                        redPawns[i] = new Pawn(new PointF(0.138f * boardW + (count * (boardW * 0.74f) / 7), (boardH * 0.16f)), 0.76f);
                        bluePawns[i] = new Pawn(new PointF(0.138f * boardW * 1.1f + (count * (boardW * 0.74f) / 7), boardH * 0.15f), 0.76f);

                        count++;
                    } else if (i >= 22) {

                        if (i == 22) {

                            count = 6;
                        }

                        redPawns[i] = new Pawn(new PointF(0.16f * boardW + (count * (boardW * 0.68f) / 7), (boardH * -0.045f)), 0.7f);
                        bluePawns[i] = new Pawn(new PointF(0.16f * boardW * 1.1f + (count * (boardW * 0.68f) / 7), boardH * -0.05f), 0.7f);

                        count--;
                    }
                }

                // Emoji

                int locations[] = new int[2];
                leftLayout.getLocationInWindow(locations);

                // The emoticon panel sits at 10% across and 60% down the game panel.
                emoticonWrapper.setX(gamePanel.getWidth() * 0.1f);
                emoticonWrapper.setY(gamePanel.getHeight() * 0.6f);

                // The reconnect text is sized in pixels from the board height: 8% of an 800 px
                // board is 64 px.
                reconnectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, board.getHeight() * 0.08f);
                reconnectText.setY(board.getY() + board.getHeight() * 0.23f);

                // The squares now exist, so this call, unlike one made before the first layout,
                // also moves both pawns to square 0.
                resetPawns();
            }
        });

        // Without a buy-in the view is laid out but no connection is opened.
        if (buyInResponse != null) {

            connect();
        }

        initEmoticons();
        activity.loadAvatar(playerId, leftAvatar);
    }

    // Idle bobbing of the pawn whose turn it is; on cancel the pawn returns to its y
    private ObjectAnimator createBreathAnimator(int id) {

        // Side 0 bobs the red pawn, side 1 the blue.
        View view = id == 0 ? redPawnView : bluePawnView;

        // Captures the pawn's y at creation; the cancel handler returns the pawn there after an 88
        // ms delay over 399 ms.
        final ObjectAnimator repositionY = ObjectAnimator.ofFloat(view, View.Y, view.getY()).setDuration(399);
        repositionY.setStartDelay(88);

        // Rises by 15% of the pawn's height and back over 1234 ms, repeating until cancelled, as
        // the turn timer's doFinally does through its set.
        ObjectAnimator breathYAnimator = ObjectAnimator.ofFloat(view, View.Y,
                view.getY(),
                view.getY() - (view.getHeight() * 0.15f),
                view.getY()).setDuration(1234);
        breathYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        breathYAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        breathYAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {

                super.onAnimationCancel(animation);
                repositionY.start();
            }
        });

        return breathYAnimator;
    }

    /**
     * Builds one tappable image per emoticon path; a tap sends its index only while the panel is
     * fully shown, then fades the panel out.
     */
    private void initEmoticons() {

        emoticonWrapper = (LinearLayout) activity.findViewById(R.id.snake_emoticonWrapper);
        LinearLayout emoticonTopLL = (LinearLayout) activity.findViewById(R.id.snake_emoticonTopLL);
        LinearLayout emoticonBotLL = (LinearLayout) activity.findViewById(R.id.snake_emoticonBotLL);
        final ImageView[] emoticonViews = new ImageView[emoticonPaths.length];

        for (int i = 0; i < emoticonViews.length; i++) {

            emoticonViews[i] = new ImageView(activity);
            emoticonViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            emoticonViews[i].setBackgroundDrawable(Drawable.createFromPath(emoticonPaths[i]));

            // With 14 paths, 0–6 go in the top row and 7–13 in the bottom.
            if (i < emoticonPaths.length / 2) {

                emoticonTopLL.addView(emoticonViews[i]);
            } else {

                emoticonBotLL.addView(emoticonViews[i]);
            }

            // Copied to a final local so each listener keeps its own index.
            final int currentIndex = i;

            emoticonViews[i].setOnClickListener(new View.OnClickListener() {

                // Alpha does not block touches, so the alpha check keeps taps on a hidden or
                // fading panel from sending.
                @Override
                public void onClick(View v) {

                    // Check if the emoticon can be submitted

                    if (emoticonWrapper.getAlpha() != 1) return;

                    // Send emoji

                    if (isConnected()) {

                        sendEmoji(currentIndex);
                    }

                    // Hide panel

                    ObjectAnimator anim = ObjectAnimator.ofFloat(emoticonWrapper, "alpha", 1, 0).setDuration(333);
                    anim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                    anim.start();
                }
            });
        }

        // Visible at alpha 0 so the panel still lays out and its size becomes known, while taps
        // are filtered by the alpha checks.
        emoticonWrapper.setAlpha(0);
        emoticonWrapper.setVisibility(View.VISIBLE);

        ViewTreeObserver vto = emoticonWrapper.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                emoticonWrapper.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Scaled from its bottom-left corner.
                float emoticonWrapperScale = activity.calculateDialogScale(emoticonWrapper, 0.23f);

                emoticonWrapper.setPivotY(emoticonWrapper.getHeight());
                emoticonWrapper.setPivotX(0);
                emoticonWrapper.setScaleX(emoticonWrapperScale);
                emoticonWrapper.setScaleY(emoticonWrapperScale);

                String log = "uEmoticonPanelView scale: " + emoticonWrapperScale;

                // Each emoticon is a square 40% of the panel's height: 200 px gives 80 px tiles,
                // all sharing one LayoutParams instance.
                int emoticonSize = (int)(emoticonWrapper.getHeight() * 0.4f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(emoticonSize, emoticonSize);

                for (ImageView view : emoticonViews) {

                    view.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Scripted set for the red pawn: it resets the pawns to square 0, restarts the index and lists
     * nine moves.
     */
    private void initScenarios() {

        resetPawns();
        scenarioIndex = 0;

        scenarios = new ArrayList<>();
        // Read with the last two arguments as die value and final square, the entries walk the red
        // pawn from 0 to 2, then to 3 sliding to 18, 20 to 24, 25 to 17, 21 to 7, 13 to 4, 6 to
        // 10, 14 to 27, and finally 31 capped to 28, so each curved slide plays once before the
        // finish.
        scenarios.add(new ScenarioPair(0, 2, 2));
        scenarios.add(new ScenarioPair(0, 1, 18));
        scenarios.add(new ScenarioPair(0, 2, 24));
        scenarios.add(new ScenarioPair(0, 1, 17));
        scenarios.add(new ScenarioPair(0, 4, 7));
        scenarios.add(new ScenarioPair(0, 6, 4));
        scenarios.add(new ScenarioPair(0, 2, 10));
        scenarios.add(new ScenarioPair(0, 4, 27));
        scenarios.add(new ScenarioPair(0, 3, 28));
    }

    /**
     * Show fades the panel in and cycles the dots every 700 ms until the ticker is disposed; hide
     * disposes it, and the ticker's doFinally fades the panel out and sets it GONE.
     */
    private void showReconnectPanel(boolean show) {

        final ObjectAnimator hideAnim = ObjectAnimator.ofFloat(reconnectParent, View.ALPHA, 1, 0).setDuration(333);
        hideAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        hideAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                reconnectParent.setVisibility(View.GONE);
            }

        });

        if (show) {

            // Already fully shown, or a ticker still running: nothing to do.
            if (reconnectParent.getAlpha() == 1) return;
            if (reconnectTimer != null && !reconnectTimer.isDisposed()) return;

            final ObjectAnimator showAnim = ObjectAnimator.ofFloat(reconnectParent, View.ALPHA, 0, 1).setDuration(333);
            showAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
            showAnim.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {

                    reconnectParent.setVisibility(View.VISIBLE);
                }
            });

            // The counter starts at 1 and is raised before each check, so the ticks show two dots,
            // three, then one, and repeat.
            final int[] counter = {1};

            // Animated dots on the reconnect text

            Observable observable = Observable.interval(700, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .map(new Function<Long, Float>() {

                        @Override
                        public Float apply(Long i) throws Exception {
                            return i * 0.7f;
                        }
                    })
                    .doFinally(new Action() {

                        // Runs on dispose as well, which is how a hide request fades the panel.
                        @Override
                        public void run() throws Exception {

                            if (hideAnim != null) {
                                hideAnim.start();
                            }
                        }
                    });

            DisposableObserver<Float> observer = new DisposableObserver<Float>() {

                @Override
                public void onNext(Float aFloat) {

                    counter[0]++;

                    if (counter[0] == 1) {

                        reconnectText.setText("Reconnecting.");
                    } else if (counter[0] == 2) {

                        reconnectText.setText("Reconnecting..");
                    } else if (counter[0] == 3) {

                        reconnectText.setText("Reconnecting...");
                        counter[0] = 0;
                    }
                }

                @Override
                public void onError(Throwable e) {

                    if (hideAnim != null) {
                        hideAnim.start();
                    }
                }

                @Override
                public void onComplete() {

                    if (hideAnim != null) {
                        hideAnim.start();
                    }
                }

                // The fade-in starts on subscription, before the first tick 700 ms later.
                @Override
                public void onStart() {

                    if (showAnim != null) {
                        showAnim.start();
                    }
                }
            };

            observable.subscribe(observer);
            // Stored so later show calls see a running ticker and the hide path can dispose it.
            reconnectTimer = observer;
            disposables.add(reconnectTimer);

        } else {

            // With no ticker, hide does nothing; hideAnim is only started by the ticker's
            // doFinally and terminal callbacks.
            if (reconnectTimer != null) {
                reconnectTimer.dispose();
            }
        }
    }

    /**
     * Builds the dice pop for one side and starts a face shuffle at once, when called rather than
     * when the returned set plays. The rolled face is set first, random faces replace it every 200
     * ms, and the shuffle's completion puts the rolled face back. The returned set waits 1800 ms,
     * grows the dice to 2.2× over 333 ms, holds 667 ms and shrinks over 333 ms.
     */
    private AnimatorSet createDiceRollAnimation(final int id, final int dieValue) {

        final View view = id == 0 ? leftDice : rightDice;
        // Brought to front so the enlarged dice draws over its neighbours.
        view.bringToFront();

        // Shuffle dice faces

        final Random random = new Random();

        Observable observable = Observable.interval(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .map(new Function<Long, Float>() {

                    @Override
                    public Float apply(Long i) throws Exception {
                        return i * 0.2f;
                    }
                })
                .takeUntil(new Predicate<Float>() {

                    // Tick i stands for i × 0.2 s, so the shuffle completes at tick 5, about 1200
                    // ms after subscribing since tick i arrives at (i + 1) × 200 ms; ticks 0 to 5
                    // give six random faces.
                    @Override
                    public boolean test(Float elapsed) throws Exception {

                        return elapsed >= Math.abs(1);
                    }
                });

        DisposableObserver<Float> observer = new DisposableObserver<Float>() {

            @Override
            public void onNext(Float aFloat) {

                // nextInt(6) + 1 gives 1 to 6, never the null slot 0.
                int value = random.nextInt(6) + 1;

                (id == 0 ? leftDice : rightDice).setBackgroundDrawable((id == 0 ? darkDiceDrawables : whiteDiceDrawables)[value]);
            }

            @Override
            public void onError(Throwable e) {

            }

            // Completion restores the rolled face, so the shuffle ends on the real value.
            @Override
            public void onComplete() {

                (id == 0 ? leftDice : rightDice)
                        .setBackgroundDrawable((id == 0 ? darkDiceDrawables : whiteDiceDrawables)[dieValue]);
            }

            // Sound 0 plays when the shuffle is subscribed.
            @Override
            public void onStart() {

                // Sound

                CommonApplication.getInstance();
                if (CommonApplication.isSoundsEnabled()) {

                    activity.soundManager.playSound(0);
                }
            }
        };

        observable.subscribe(observer);

        // Replaces that side's timer reference, so the next die value for the side, which disposes
        // the side's timer, also stops this shuffle.
        if (id == 0) {

            leftTimer = observer;
            disposables.add(leftTimer);
        } else {

            rightTimer = observer;
            disposables.add(rightTimer);
        }

        AnimatorSet illusionAnimatorSet = new AnimatorSet();

        view.setBackgroundDrawable(id == 0 ? darkDiceDrawables[dieValue] : whiteDiceDrawables[dieValue]);
        illusionAnimatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1, 2.2f).setDuration(333),
                ObjectAnimator.ofFloat(view, "scaleY", 1, 2.2f).setDuration(333));
        illusionAnimatorSet.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

        AnimatorSet map = new AnimatorSet();
        map.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 2.2f, 1).setDuration(333),
                ObjectAnimator.ofFloat(view, "scaleY", 2.2f, 1).setDuration(333));
        map.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        map.setStartDelay(667);

        AnimatorSet diceRollAnimatorSet = new AnimatorSet();
        diceRollAnimatorSet.playSequentially(illusionAnimatorSet, map);
        diceRollAnimatorSet.setStartDelay(1800);

        return diceRollAnimatorSet;
    }

    // true dims and disables the roll button, false restores it
    private void setRollButtonDisabled(final boolean disable) {

        // Alpha also serves as state: the roll tap and the running-turn check in room data compare
        // the button's alpha with 1, so 0.45 marks it disabled.
        if (disable) {

            rollButton.setAlpha(0.45f);
            rollButton.setEnabled(false);

        } else {

            rollButton.setAlpha(1f);
            rollButton.setEnabled(true);
        }
    }

    /**
     * One listener for every button, dispatched on view id: the emoticon toggle, roll, and test
     * buttons for reconnecting, square markers, the reconnect panel and scripted moves.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Emoticon

            if (v.getId() == R.id.snake_playerLeftEmoticon) {

                // Socket alive check

                if (!isConnected()) return;

                // Ignore while the own emoji bubble is showing

                float alpha = leftEmoji.getAlpha();
                // A non-zero alpha means the own bubble is still on screen, so the panel is not
                // toggled.
                if (alpha != 0) return;

                final ObjectAnimator leftEmoticonAnim = ObjectAnimator.ofFloat(
                        emoticonWrapper, "alpha", 1, 0
                ).setDuration(333);
                leftEmoticonAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

                // A hidden panel fades in and, if still fully shown after 2200 ms, fades out on
                // its own; a fully shown panel fades out; a panel mid-fade is left alone.
                if (emoticonWrapper.getAlpha() == 0) {

                    final ObjectAnimator rightEmoticonAnim = ObjectAnimator.ofFloat(
                            emoticonWrapper, "alpha", 0, 1
                    ).setDuration(333);
                    rightEmoticonAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

                    emoticonWrapper.setVisibility(View.VISIBLE);
                    rightEmoticonAnim.start();

                    emoticonWrapper.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            if (emoticonWrapper != null && leftEmoticonAnim != null) {

                                if (emoticonWrapper.getAlpha() != 1) return;
                                else leftEmoticonAnim.start();
                            }
                        }
                    }, 2200);

                } else if (emoticonWrapper.getAlpha() == 1) {

                    leftEmoticonAnim.start();
                }

                // Rolling

            } else if (v.getId() == R.id.snake_btnRoll) {

                // Two gates, a dimmed button and rollEnabled; the button is dimmed before sending,
                // so a double tap sends once.
                if (rollButton.getAlpha() != 1) return;

                if (!rollEnabled) return;
                setRollButtonDisabled(true);
                rollDie();

                // Connection

            } else if (v.getId() == R.id.snake_btnConnect) {

                // A fresh join on a new connection; the old one is disconnected and released
                // first.
                resumeFlag = false;
                if (connection != null) {
                    connection.disconnect();
                    connection.release();
                }
                connect();

                // Dummy Pawn

            } else if (v.getId() == R.id.snake_btnDummyPawn) {

                // Toggle between the real pawns and debug pawns on every square

                if (redPawnView.getVisibility() == View.VISIBLE) {

                    // Hides the real pawns and adds a blue and a red marker on each of the 29
                    // squares, 58 views, placed and scaled from the computed squares.
                    redPawnView.setVisibility(View.GONE);
                    bluePawnView.setVisibility(View.GONE);

                    for (int i = 0; i < redPawns.length; i++) {

                        final ImageView pawnView3 = new ImageView(activity);
                        pawnView3.setBackgroundDrawable(Drawable.createFromPath(activity.imageDir + "snakes_ladders_ingame_pawn_blue.png"));
                        pawnView3.setX(bluePawns[i].position.x);
                        pawnView3.setY(bluePawns[i].position.y);
                        pawnView3.setScaleX(bluePawns[i].scale);
                        pawnView3.setScaleY(bluePawns[i].scale);

                        board.addView(pawnView3, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                        final ImageView pawnView = new ImageView(activity);
                        pawnView.setBackgroundDrawable(Drawable.createFromPath(activity.imageDir + "snakes_ladders_ingame_pawn_red.png"));
                        pawnView.setX(redPawns[i].position.x);
                        pawnView.setY(redPawns[i].position.y);
                        pawnView.setScaleX(redPawns[i].scale);
                        pawnView.setScaleY(redPawns[i].scale);

                        board.addView(pawnView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    }

                } else {

                    redPawnView.setVisibility(View.VISIBLE);
                    bluePawnView.setVisibility(View.VISIBLE);

                    // Removing all children clears the markers; the pawns are re-added blue first,
                    // so red draws on top.
                    board.removeAllViews();

                    board.addView(bluePawnView);
                    board.addView(redPawnView);
                }

                // Test

            } else if (v.getId() == R.id.snake_btnTst1) {

                // Test buttons that show and hide the reconnect panel.
                showReconnectPanel(true);

            } else if (v.getId() == R.id.snake_btnTst2) {

                showReconnectPanel(false);

                // Scenarios

            } else if (v.getId() == R.id.snake_btnScenario) {

                // The list starts empty, so on the first tap scenarioIndex 0 equals size 0 and the
                // list is built; after the last move it is rebuilt and the pawns reset.
                if (scenarios != null) {

                    if (scenarios != null && scenarioIndex == scenarios.size()) {

                        initScenarios();
                    }
                } else {

                    initScenarios();
                }

                // Plays the next scripted move as a local-side move, dice and slide included.
                movePawn(0, scenarios.get(scenarioIndex).dieValue, scenarios.get(scenarioIndex).finalPosition);

                scenarioIndex++;

            }
        }
    };

    /**
     * The payload is the emoticon index as UTF-8 decimal text, 11 becoming the two bytes of "11",
     * which matches the parse on receipt.
     */
    private void sendEmoji(int id) {

        try {

            byte[] output = String.valueOf(id).getBytes(Charset.forName("UTF-8"));

            Client.MessageHolder message = Client.MessageHolder.newBuilder()
                    .setType(Client.MessageType.EmojiC)
                    .setData(ByteString.copyFrom(output))
                    .build();

            if (isConnected()) {

                connection.send(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent from the CONNECTED status: token, the diamonds of the chosen buy-in, gameMode as both
     * board id and mode, resumeFlag and gameType, serialized into the data of an Authenticate
     * holder.
     */
    private void sendAuthMessage() {

        String log = "c2s_SendAuthMsg: " + resumeFlag;

        AbstractMessageLite message = Client.AuthenticateMessage.newBuilder()
                .setToken(authToken)
                .setBuyIn(buyInResponse.buyInOptions.get(buyInIndex).diamonds)
                .setBoardId(gameMode)
                .setResume(resumeFlag)
                .setGameMode(gameMode)
                .setGame(gameType)
                .build();

        Client.MessageHolder holder = Client.MessageHolder.newBuilder()
                .setType(Client.MessageType.Authenticate)
                .setData(message.toByteString())
                .build();

        try {

            if (isConnected()) {

                connection.send(holder);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one bubble, side 0 on the left and 1 on the right: fades in over 333 ms, holds 2000
     * ms, fades out over 333 ms, then clears the image and hides the view. The left bubble's
     * return to alpha 0 lets the emoticon button work again.
     */
    private void showEmojiBubble(final int id, final int value) {

        if (activity.isFinishing()) return;

        // Indexes outside the fourteen paths, as from a bad payload, are ignored.
        if (value < 0 || value >= emoticonPaths.length) return;

        String log = "EMOJI showWinnerPanel: " + id + " / " + value;

        (id == 0 ? leftEmoji : rightEmoji).setBackgroundDrawable(Drawable.createFromPath(emoticonPaths[value]));

        // Alpha is forced to 0 before showing, so a bubble that is still fading restarts from
        // transparent.
        final ObjectAnimator coverAnim = ObjectAnimator.ofFloat((id == 0 ? leftEmoji : rightEmoji), "alpha", 0).setDuration(0);
        coverAnim.start();
        (id == 0 ? leftEmoji : rightEmoji).setVisibility(View.VISIBLE);

        final ObjectAnimator fade1Anim = ObjectAnimator.ofFloat(id == 0 ? leftEmoji : rightEmoji, "alpha", 0, 1).setDuration(333);
        fade1Anim.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

        final ObjectAnimator fade2Anim = ObjectAnimator.ofFloat(id == 0 ? leftEmoji : rightEmoji, "alpha", 1, 0).setDuration(333);
        fade2Anim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        fade2Anim.setStartDelay(2000);

        AnimatorSet emojiAnimSet = new AnimatorSet();
        emojiAnimSet.playSequentially(fade1Anim, fade2Anim);
        emojiAnimSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                super.onAnimationEnd(animation);

                if ((id == 0 ? leftEmoji : rightEmoji) == null) return;
                (id == 0 ? leftEmoji : rightEmoji).setBackgroundResource(0);
                (id == 0 ? leftEmoji : rightEmoji).setVisibility(View.GONE);
            }
        });

        emojiAnimSet.start();
    }

    // Accessors for the turn-bar observer SnakesTurnBarObserver: side 0 (first) is the local player's,
    // side 1 (second) the opponent's. The progress image is the turn bar, its frame the bar's
    // back, the button the dice box; "loading" is the right to roll that the bar's end takes away.

    static ImageView getFirstProgressImage(SnakesGameView gameView) {
        return gameView.leftLevelbarFront;
    }

    static ImageView getSecondProgressImage(SnakesGameView gameView) {
        return gameView.rightLevelbarFront;
    }

    static View getFirstButton(SnakesGameView gameView) {
        return gameView.leftDice;
    }

    static View getSecondButton(SnakesGameView gameView) {
        return gameView.rightDice;
    }

    static View getFirstProgressFrame(SnakesGameView gameView) {
        return gameView.leftLevelbarBak;
    }

    static View getSecondProgressFrame(SnakesGameView gameView) {
        return gameView.rightLevelbarBak;
    }

    /**
     * Writes rollEnabled only; the roll button's look is not changed here, so a tap still needs
     * the button at alpha 1.
     */
    static void setLoading(SnakesGameView gameView, boolean loading) {
        gameView.rollEnabled = loading;
    }
}
