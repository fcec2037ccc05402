/*
 * Holds the client-side state of one roulette table and turns server game actions into Android
 * property animations, which a render loop paints each frame through drawMyCanvas. Server actions
 * enter through handleGameAction. It runs update at once, or queues the action until the current
 * mainAnimation ends. update resets chips, seats, timers and the wheel for the betting round, then
 * builds one AnimatorSet from seat, gift-button and round-end animators. The local player's bets
 * live in playerChips with balance bookkeeping and undo stacks; the chip, undo, clear, rebet,
 * French-bet and strategy handlers edit them, and getUpdateMessage reads them back. Chat and gift
 * messages wait in per-seat queues that animation end listeners drain, and a new scene can inherit
 * queues, undo history, chip buttons and a running wheel from an older one.
 */
package com.brisaro.roulette.graphics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.engine.structures.BetPosition;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.engine.structures.GameConfiguration;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.engine.structures.GameStateKnownByPlayer;
import com.brisaro.roulette.engine.structures.PlayerState;
import com.brisaro.roulette.graphics.spinphysics.WheelBall;
import com.brisaro.roulette.responses.StrategyBetResponse;
import com.brisaro.roulette.runnables.GetAvatarRequest;
import com.brisaro.roulette.server.communication.client2server.UpdateMessage;
import com.brisaro.roulette.server.communication.server2client.ChatMessage;
import com.brisaro.roulette.server.communication.server2client.GameAction;
import com.brisaro.roulette.server.communication.server2client.GameStateAndConfiguration;
import com.brisaro.roulette.views.FrenchBetsWheelView;
import com.brisaro.tango.roulette.R;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;

/**
 * Renders the roulette table and drives its animations.
 */
public class RouletteScene {
    /**
     * Window in milliseconds over which measureFps counts frames before it recomputes fps.
     */
    public static final long FPS_CALC_INTERVAL = 1000l;
    public static String TAG = "RouletteScene";
    public final Table table;
    public final TableOverlay tableOverlay;
    public final ControlsTop controlsTop;
    public final ControlsBottom controlsBottom;
    public final ImgBtn undoButton;
    public final ImgBtn clearButton;
    public final ImgBtn rebetButton;
    public final ImgBtn spinButton;
    public final ImgBtn strategiesButton;
    public final ImgBtn frenchBetsButton;
    public ImgBtn chatBubble;
    public final ImgBtn sitOutButton;
    public final BuyButton buyButton;
    public final ChipsOffButton chipsOffButton;

    public final Button betMeterAreaButton;
    /**
     * Up to four chip-value buttons, filled by setControlButtons from the chip value tables.
     * Trailing slots stay null when the tables run out, so loops over this array stop at, or skip,
     * the first null.
     */
    public final ButtonChip[] controlChipButtons;
    public HistoryPanel historyPanel;
    public BetMeter betMeter;
    public StrategiesTextOnTable strategyTextOnTable;
    public BetMeterBalloon betMeterBalloon;
    /**
     * Four position-range groups built in the constructor. setBetChips uses them to count and pace
     * other players' chip changes per region of the table.
     */
    public Set<BetDifferenceGroup> betDifferenceGroups;
    public final SendGiftButton[] sendGiftButtons;
    /**
     * Local player's balance as shown on the seat. It is already reduced by chips placed this
     * round; betBalance holds the amount moved out of it.
     */
    public long playerBalance;
    /**
     * Amount one tap on the betting table adds. It comes from the selected control chip button, or
     * from the old scene's selected button.
     */
    public long controlChipsBetValue;
    /**
     * Read and written through isAlive and setAlive under lock; stopAnims and destroy set it
     * false.
     */
    public boolean alive;
    public BettingRound bettingRound;
    /**
     * Monitor shared by stopAnims, destroy, isAlive and setAlive, created first in the
     * constructor.
     */
    public Object lock;
    public WinningNumberPanel winningNumberPanel;
    public Seat[] seats;
    /**
     * Local player's chips indexed by betting-square position, where a null slot means no bet.
     * Resets replace the whole array with a fresh one rather than clearing it.
     */
    public Chip[] playerChips;
    /**
     * Chips placed by the strategy and rebet animations. drawMyCanvas draws them only while they
     * are in the DROPCHIPTOTABLE state.
     */
    public ArrayList<Chip> strategyPlayChips;
    /**
     * Local chips fading out after clear or undo. It is a synchronized list because drawMyCanvas
     * iterates it under its monitor while animation code adds to it.
     */
    public volatile List<Chip> clearPlayerChips;
    /**
     * Local chips running their win animation; drawMyCanvas draws them only while they are
     * ANIMATED.
     */
    public volatile List<Chip> winningPlayerChips;
    /**
     * Every seat's chips as chips[seat][position]. drawMyCanvas skips row playerSeat and draws the
     * local player's chips from playerChips instead.
     */
    public Chip[][] chips;
    /**
     * One list per seat of other players' chips that landed on the winning number.
     * getSeatWinnerAnimator adds to it and drawMyCanvas reads it, both synchronized on this list
     * object.
     */
    public ArrayList<ArrayList<Chip>> winningChips;
    /**
     * Game actions waiting for mainAnimation to finish. Its end listener polls them one at a time,
     * so actions are applied in arrival order.
     */
    public Queue<GameAction> gameMessages;
    /**
     * One queue per seat of chat messages waiting for that seat's bubble animation. The queues are
     * carried over when a scene is built from an older one.
     */
    public Queue<ChatMessage>[] chatMessages;

    /**
     * One queue per seat of gifts waiting for that seat's gift animation; carried over from an
     * older scene like the chat queues.
     */
    public Queue<GiftWrapper>[] giftMessages;

    /**
     * Animation built by the latest update or init. While it is started, handleGameAction queues
     * incoming actions instead of applying them.
     */
    public Animator mainAnimation;
    /**
     * Betting countdown built by initTimeLeft; initTimeLeft builds no second one while this one is
     * running.
     */
    public Animator circleTimeLeftAnimator;
    public Animator rouletteAnimation;
    public Animator ballAnimation;
    /**
     * Wheel spin animation. While it is non-null, updateWheel and updateWheelNoBounce start
     * nothing; their listeners set it back to null.
     */
    public AnimatorSet finishAnimation;
    public final TimeLeft timeLeft;
    public Animator[] speakAnimators;
    public Animator[] giftAnimators;
    public Speak[] speaks;
    public GiftReceived[] giftsReceived;
    public Handler messageSenderHandler;
    /**
     * True when rebet may restore lastPlayerChips. A rebet sets it false. endWheel, clear,
     * strategy play and undo of a rebet set it true again.
     */
    public boolean replay;
    /**
     * Snapshot of the local chips that startWheel takes when bets were placed; the rebet button
     * restores it.
     */
    public Chip[] lastPlayerChips;
    /**
     * Sum of the local chips on the table this round. lastBetBalance keeps the sum from the last
     * spin, which rebet charges again.
     */
    public long betBalance;
    public long lastBetBalance;
    /**
     * Undo history. Each chip placement pushes its position here and its amount onto
     * lastChipValue. The two stacks are pushed, popped and replaced together.
     */
    public Stack<Integer> lastChipIndex;
    public Stack<Long> lastChipValue;
    public Animator chipsClearAnim;
    public long timeOut;
    public GameRouletteType gameRouletteType;
    public GameConfiguration gameConfiguration;
    public RoundEndMessage roundEndMessage;
    public Animator roundEndMessageAnimator;
    /**
     * Translation applied after the 1.4x zoom scale in drawMyCanvas.
     */
    public float zx;
    public float zy;
    public boolean zoom;
    public WinningNumber winningNumber;
    public final BettingTable bettingTable;
    public GameStateKnownByPlayer lastGameState;
    public Special special;
    /**
     * Time of the latest touch. Zoom only takes effect once 200 ms have passed since it.
     */
    public long touchTime;
    /**
     * True while the big-win overlay fades out; drawMyCanvas draws special only then.
     */
    public boolean specialCanvas = false;
    /**
     * When true, drawMyCanvas skips every other seat's chips.
     */
    public boolean hideOthersChips;
    /**
     * Set when the local player sits in. The next BETTING or WAITING round change then resets the
     * chips, loads the bet positions of others and clears the flag.
     */
    public boolean sit_in = false;
    /**
     * Whether drawMyCanvas has already started the table slide for the current ROULETTE_START
     * round. drawMyCanvas clears it in every other round.
     */
    public boolean rouletteStartAnim = false;
    public Wheel wheel;

    public Bitmap sparkImage;
    public Bitmap redStarImage;
    public Bitmap yellowStarImage;
    public Bitmap orangeStarImage;

    /**
     * 29 touch targets in fixed slots. Slots 0 to 3 are sit-out, buy, chat and history. Seats use
     * 4 plus the seat number and gift buttons 10 plus the seat number. Slots 16 to 19 are the chip
     * buttons and 20 to 28 the remaining buttons and the betting table. Loops that lock input
     * start at index 3, so the first three slots always stay touchable.
     */
    public TouchNode[] touchNodes;

    /**
     * Frame count and window start for measureFps; update also resets both.
     */
    public long frameCounter;
    public long lastFpsCalcUptime;
    public long fps;

    //DEBUG
    public boolean showFPS = false;
    /**
     * True after a BET action or when a fresh betting round begins, false once the wheel ends.
     */
    public boolean canPlayStrategy = false;

    /**
     * Particles for the big-win effect. An animation listener adds them and drawMyCanvas moves and
     * removes them, both synchronized on this list.
     */
    public final ArrayList<Particle> mParticleList = new ArrayList<Particle>();
    public WheelBall wheelBall;
    /**
     * Per-seat spin flags copied from the latest state. A set flag makes initSeats show READY as
     * that seat's top text.
     */
    public boolean[] spin;
    public long timeDifference;
    /**
     * Wall-clock start of the latest spin. drawMyCanvas compares it with WHEEL_TIMEOUT_DURATION to
     * leave a spin that nobody is watching.
     */
    public long startWheelTime;
    /**
     * Throttles getUpdateMessage to one message per 2000 ms.
     */
    public long lastUpdateMessageTime;
    public Boolean isPlayerSeated = false;
    /**
     * Local player's seat index, or -1 while only watching. Many handlers index seats with it
     * directly.
     */
    public int playerSeat = -1;

    /**
     * Animation durations copied from the game configuration near the end of the constructor,
     * before init reads them.
     */
    public long BETTING_ANIMATION_DURATION;
    public long ROUNDED_TEXT_ANIMATION_DURATION;
    public long SEAT_WINNER_ANIMATION_DURATION;
    public long GIFT_ANIMATION_DURATION;
    public long CHAT_FADE_IN_ANIMATION_DURATION;
    public long CHAT_FADE_OUT_ANIMATION_DURATION;
    public long CHAT_FADE_OUT_DELAY_ANIMATION_DURATION;

    public BettingRound getBettingRound() {
        return bettingRound;
    }

    /**
     * Rebuilds gift-button visibility from the state carried by the action.
     */
    private Animator updateSendGift(final GameAction update) {
        return initSendGift(update.state);
    }

    /**
     * Returns zero-duration animators. A seat's gift button shows only when that seat holds a
     * non-zero player id and the local player is seated, so a watcher sees none. Example: the
     * local player sits in seat 2 and seat ids start {0, 17, 5}. Seat 0 stays hidden, while seats
     * 1 and 2 show a button, including the local seat.
     */
    private Animator initSendGift(final GameStateKnownByPlayer gameStateKnownByPlayer) {
        boolean sit;
        if (playerSeat != -1) {
            sit = true;
        } else {
            sit = false;
        }
        AnimatorSet set = new AnimatorSet();
        Animator[] sendGiftButtonAnimators = new Animator[sendGiftButtons.length];
        for (int seatNo = 0; seatNo < sendGiftButtons.length; seatNo++) {
            sendGiftButtonAnimators[seatNo] = ObjectAnimator.ofObject(sendGiftButtons[seatNo],
                    "visible", com.brisaro.common.graphics.TypeEvaluators.booleanEvaluator,
                    (gameStateKnownByPlayer.seats[seatNo] != 0 && sit)).setDuration(0l);
        }

        set.playTogether(sendGiftButtonAnimators);
        return set;
    }

    /**
     * Builds the round-end sequence only for a BETTING_ROUND_CHANGED action that enters
     * ROULETTE_END. Any other action gets an empty set, which update still plays together with its
     * other animators. lastGameState still holds the previous state here, because update assigns
     * the new state only after it builds the animators, so previous balances and bets are read
     * from it.
     */
    private AnimatorSet handleRoundEnd(GameAction gameAction) {
        GameStateKnownByPlayer state = gameAction.state;
        List<Animator> winningSeatsAnims = new ArrayList<Animator>();


        AnimatorSet roundEndSet = new AnimatorSet();
        AnimatorSet winningSeatsSet = new AnimatorSet();
        AnimatorSet roundEndMessageSet = new AnimatorSet();

        if (gameAction.type == GameAction.Type.BETTING_ROUND_CHANGED && state.bettingRound == BettingRound.ROULETTE_END) {
            // The winning-number display lasts two slots plus one per winning occupied seat, with
            // a cap of seven. Example: three winners give 2 + 3 = 5 slots, so the number shows for
            // 5 × SEAT_WINNER_ANIMATION_DURATION; six winners stop at 7.
            int slots = 2;
            for (int i = 0; i < seats.length; i++) {
                if (seats[i].getState() != Seat.State.EMPTY && state.playersState[i] == PlayerState.WINNER) {
                    if (slots < 7) {
                        slots++;
                    }
                }
            }

            final long duration = slots * SEAT_WINNER_ANIMATION_DURATION;

            roundEndSet.play(getRoundEndAnimator(state.winningNumber, duration));

            // For each occupied winning seat, the win shown is the new balance minus the previous
            // one. The previous state's bets give the stake used for the multiplier.
            for (int seatNo = 0; seatNo < seats.length; seatNo++) {
                if (seats[seatNo].getState() != Seat.State.EMPTY && state.playersState[seatNo] == PlayerState.WINNER) {
                    long amount = state.balance[seatNo];
                    GameStateKnownByPlayer lastGameState = this.lastGameState;
                    long stateBalance = lastGameState.balance[seatNo];
                    BetPosition bet = lastGameState.bets[seatNo];
                    long betSum = getBetBalance(bet);
                    winningSeatsAnims.add(getSeatWinnerAnimator(amount, stateBalance, betSum, seats[seatNo]));
                    // For the local seat, the scene's balance is overwritten with the server's new
                    // balance.
                    if (seatNo == playerSeat) {
                        playerBalance = state.balance[seatNo];
                    }
                }
            }

            // Winners are shown one after another, starting one slot after the winning number
            // appears. With no winners the empty set plays nothing.
            if (winningSeatsAnims.size() > 0) {
                winningSeatsSet.playSequentially(winningSeatsAnims);
                winningSeatsSet.setStartDelay(SEAT_WINNER_ANIMATION_DURATION);
            }
            // At the start, every chip outside the winning area is hidden and the table overlay is
            // force-hidden. At the end, the local chip containers, strategy label and bet meter
            // are replaced, so the next round starts empty.
            roundEndMessageSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    animatorPlayersNotWiningChipsHide().start();
                    tableOverlay.forceHide();
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
                    clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
                    winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
                    strategyPlayChips = new ArrayList<Chip>();
                    strategyTextOnTable = new StrategiesTextOnTable();
                    betMeter = new BetMeter();
                }
            });
        }
        // The winning number and the winners run in parallel. The winners' start delay keeps them
        // after the number's first slot.
        roundEndMessageSet.playTogether(roundEndSet, winningSeatsSet);
        return roundEndMessageSet;
    }

    /**
     * Collects hide animators for chips whose text position lies outside the winning number's
     * rectangles, for the local player and for every seat row, and plays them together.
     */
    private Animator animatorPlayersNotWiningChipsHide() {
        List<Animator> animatorChips = new ArrayList<Animator>();
        AnimatorSet set = new AnimatorSet();


        for (Chip chip : playerChips) {
            if (chip != null && !winningNumber.isWinningRect(chip.getTextPosition())) {
                animatorChips.add(chip.hideAnimator());
            }
        }

        for (int i = 0; i < seats.length; i++) {
            for (Chip chip : chips[i]) {
                if (chip != null && !winningNumber.isWinningRect(chip.getTextPosition())) {
                    animatorChips.add(chip.hideAnimator());
                }
            }
        }

        set.playTogether(animatorChips);
        return set;
    }

    /**
     * Sums the stake values of one seat's bets. A null bet or a null value array yields 0, which
     * later disables the win multiplier and the big-win overlay.
     */
    private long getBetBalance(BetPosition bet) {
        long balance = 0l;
        if (bet != null && bet.value != null)
            for (Long value : bet.value)
                balance += value;
        return balance;
    }

    /**
     * Shows the winning number at once, pulses its opacity through 0, 1, 0.25, 1 and 0 across the
     * whole duration with a sine in-out ease, and hides it when the set ends.
     */
    private Animator getRoundEndAnimator(final int number, long duration) {
        winningNumber.setNumber(number);
        ObjectAnimator hideWinningNumber = ObjectAnimator.ofObject(winningNumber, "state",
                com.brisaro.common.graphics.TypeEvaluators.objectEvaluator,
                WinningNumber.State.VISIBLE).setDuration(0l);
        ObjectAnimator hideWinningNumberOpac = ObjectAnimator.ofFloat(winningNumber, "opacity",
                new float[]{0.0f, 1.0f, .25f, 1.0f, 0.0f}).setDuration(duration);
        hideWinningNumberOpac.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

        AnimatorSet winNumberSet = new AnimatorSet();
        winNumberSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Plays the number's sound at the start. 1500 ms later a second sound plays,
                // chosen by whether the number is black or red; a number that is neither gets no
                // second sound.
                playNumberSound(number);
                // A Handler built with no arguments posts to the looper of the thread that runs
                // this listener.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AllPrecomputations.isBlack(number)) {
                            RouletteResources.getSoundManager().playSound(65550);
                        } else if (AllPrecomputations.isRed(number)) {
                            RouletteResources.getSoundManager().playSound(65549);
                        }
                    }
                }, 1500);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                winningNumber.setState(WinningNumber.State.INVISIBLE);
            }
        });

        winNumberSet.playTogether(hideWinningNumber, hideWinningNumberOpac);
        return winNumberSet;
    }

    /**
     * Numbers 0 to 36 map onto consecutive sound ids, each the id for 0 plus the number, so 10
     * gives 65552 + 10 = 65562. 37 maps onto its own id just below that run, and any other number
     * plays nothing.
     */
    private void playNumberSound(int number) {
        switch (number) {
            case 0:
                RouletteResources.getSoundManager().playSound(65552);
                break;
            case 1:
                RouletteResources.getSoundManager().playSound(65553);
                break;
            case 2:
                RouletteResources.getSoundManager().playSound(65554);
                break;
            case 3:
                RouletteResources.getSoundManager().playSound(65555);
                break;
            case 4:
                RouletteResources.getSoundManager().playSound(65556);
                break;
            case 5:
                RouletteResources.getSoundManager().playSound(65557);
                break;
            case 6:
                RouletteResources.getSoundManager().playSound(65558);
                break;
            case 7:
                RouletteResources.getSoundManager().playSound(65559);
                break;
            case 8:
                RouletteResources.getSoundManager().playSound(65560);
                break;
            case 9:
                RouletteResources.getSoundManager().playSound(65561);
                break;
            case 10:
                RouletteResources.getSoundManager().playSound(65562);
                break;
            case 11:
                RouletteResources.getSoundManager().playSound(65563);
                break;
            case 12:
                RouletteResources.getSoundManager().playSound(65564);
                break;
            case 13:
                RouletteResources.getSoundManager().playSound(65565);
                break;
            case 14:
                RouletteResources.getSoundManager().playSound(65566);
                break;
            case 15:
                RouletteResources.getSoundManager().playSound(65567);
                break;
            case 16:
                RouletteResources.getSoundManager().playSound(65568);
                break;
            case 17:
                RouletteResources.getSoundManager().playSound(65569);
                break;
            case 18:
                RouletteResources.getSoundManager().playSound(65570);
                break;
            case 19:
                RouletteResources.getSoundManager().playSound(65571);
                break;
            case 20:
                RouletteResources.getSoundManager().playSound(65572);
                break;
            case 21:
                RouletteResources.getSoundManager().playSound(65573);
                break;
            case 22:
                RouletteResources.getSoundManager().playSound(65574);
                break;
            case 23:
                RouletteResources.getSoundManager().playSound(65575);
                break;
            case 24:
                RouletteResources.getSoundManager().playSound(65576);
                break;
            case 25:
                RouletteResources.getSoundManager().playSound(65577);
                break;
            case 26:
                RouletteResources.getSoundManager().playSound(65578);
                break;
            case 27:
                RouletteResources.getSoundManager().playSound(65579);
                break;
            case 28:
                RouletteResources.getSoundManager().playSound(65580);
                break;
            case 29:
                RouletteResources.getSoundManager().playSound(65581);
                break;
            case 30:
                RouletteResources.getSoundManager().playSound(65582);
                break;
            case 31:
                RouletteResources.getSoundManager().playSound(65583);
                break;
            case 32:
                RouletteResources.getSoundManager().playSound(65584);
                break;
            case 33:
                RouletteResources.getSoundManager().playSound(65585);
                break;
            case 34:
                RouletteResources.getSoundManager().playSound(65586);
                break;
            case 35:
                RouletteResources.getSoundManager().playSound(65587);
                break;
            case 36:
                RouletteResources.getSoundManager().playSound(65588);
                break;
            case 37:
                RouletteResources.getSoundManager().playSound(65551);
                break;
            default:
                break;
        }
    }

    /**
     * @param start       - the seat's new balance
     * @param amount      - the seat's balance in the previous state
     * @param bet         - amount that seat bet
     * @param controlSeat - the winning seat
     * @return - animator
     */
    private Animator getSeatWinnerAnimator(final long start, final long amount, final long bet, final Seat controlSeat) {
        // Builds one seat's win sequence. The seat counts up with progress and three staggered
        // winner bars, its winning chips animate, and an optional big-win overlay plays. Then the
        // seat settles in the WINNER state with its new money text. Both balance texts are
        // formatted once here and fed to zero-duration string animators.
        final String finalString = FormatMoney.formatCompact(start);
        final String finalBalanceString = FormatMoney.formatCompact(amount);
        // The seat's winning amount is the balance gain. Example: a previous balance of 1,000 and
        // a new one of 1,350 give 350.
        controlSeat.setWinningAmount(start - amount);

        // sign guards the division, so the multiplier is computed only for a positive bet and a
        // zero or negative bet never divides. Integer division truncates: a 350 win on a 100 bet
        // gives 3.
        int sign = bet < 0 ? -1 : (bet == 0 ? 0 : 1);
        final long multiplier = sign > 0 ? controlSeat.getWinningAmount() / bet : 0;

        // The seat's progress runs over one full slot while its state switches to PLAYED_TO_WINNER
        // at once.
        ObjectAnimator progress = ObjectAnimator.ofFloat(controlSeat, "progress", new float[]{0.0f, 1.0f}).setDuration(SEAT_WINNER_ANIMATION_DURATION);
        ObjectAnimator state = ObjectAnimator.ofObject(controlSeat, "state", TypeEvaluators.seatStateEvaluator,
                Seat.State.PLAYED_TO_WINNER).setDuration(0l);
        ObjectAnimator state_fin = ObjectAnimator.ofObject(controlSeat, "state", TypeEvaluators.seatStateEvaluator,
                Seat.State.WINNER).setDuration(0l);

        // The previous balance is set as a number and as text, so the seat can show where the
        // count started.
        ObjectAnimator previousMoneyLong = ObjectAnimator.ofObject(controlSeat, "previousMoneyLong",
                com.brisaro.common.graphics.TypeEvaluators.longEvaluator,
                amount).setDuration(0l);

        ObjectAnimator money = ObjectAnimator.ofObject(controlSeat, "money",
                com.brisaro.common.graphics.TypeEvaluators.stringEvaluator,
                finalString).setDuration(0l);
        ObjectAnimator previousMoney = ObjectAnimator.ofObject(controlSeat, "previousMoney",
                com.brisaro.common.graphics.TypeEvaluators.stringEvaluator,
                finalBalanceString).setDuration(0l);
        ObjectAnimator money_fin = ObjectAnimator.ofObject(controlSeat, "money",
                com.brisaro.common.graphics.TypeEvaluators.stringEvaluator,
                finalString).setDuration(0l);
        // The ranking text is blanked while the seat shows its win.
        ObjectAnimator ranking = ObjectAnimator.ofObject(controlSeat, "ranking",
                com.brisaro.common.graphics.TypeEvaluators.stringEvaluator,
                "").setDuration(0l);

        // Each of the three winner bars takes a third of a slot. Bar 1 starts at once, bar 2
        // starts a third in through set1, and bar 3 starts 100 ms before the two-thirds mark.
        // Example: a 1,500 ms slot gives 0 to 500, 500 to 1000 and 900 to 1400 ms. All three run
        // linearly.
        ObjectAnimator winnerProgress1 = ObjectAnimator.ofFloat(controlSeat, "winnerProgress1", new float[]{0.0f, 1.0f}).
                setDuration(SEAT_WINNER_ANIMATION_DURATION / 3);
        ObjectAnimator winnerProgress2 = ObjectAnimator.ofFloat(controlSeat, "winnerProgress2", new float[]{0.0f, 1.0f}).
                setDuration(SEAT_WINNER_ANIMATION_DURATION / 3);
        ObjectAnimator winnerProgress3 = ObjectAnimator.ofFloat(controlSeat, "winnerProgress3", new float[]{0.0f, 1.0f}).
                setDuration(SEAT_WINNER_ANIMATION_DURATION / 3);
        winnerProgress1.setInterpolator(new LinearInterpolator());
        winnerProgress2.setInterpolator(new LinearInterpolator());
        winnerProgress3.setInterpolator(new LinearInterpolator());
        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(winnerProgress2);
        set1.setStartDelay(SEAT_WINNER_ANIMATION_DURATION / 3);
        winnerProgress3.setStartDelay(SEAT_WINNER_ANIMATION_DURATION * 2 / 3 - 100);
        AnimatorSet winnerSet = new AnimatorSet();
        // A win sound also plays when the first bar starts, in addition to the one from
        // winningSet's start listener.
        winnerProgress1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                RouletteResources.getSoundManager().playSound(65589, 0.7f);
            }
        });
        winnerSet.playTogether(winnerProgress1, set1, winnerProgress3);

        List<Animator> winningChipsAnimators = new ArrayList<Animator>();
        AnimatorSet winningChipsAnimatorsSet = new AnimatorSet();
        // Other seats' winning chips go into that seat's winningChips list under its monitor,
        // because drawMyCanvas iterates it. The local seat's chips go into the synchronized
        // winningPlayerChips. A chip counts as winning when its text position lies in the winning
        // number's rectangles, and each win animation takes three quarters of a slot.
        if (controlSeat.seatNo != playerSeat) {
            for (final Chip chip : chips[controlSeat.seatNo]) {
                if (chip != null && winningNumber.isWinningRect(chip.getTextPosition())) {
                    float duration = SEAT_WINNER_ANIMATION_DURATION * 0.75f;
                    winningChipsAnimators.add(chip.winAnimator(controlSeat.seatNo, (long) duration));
                    synchronized (winningChips) {
                        winningChips.get(controlSeat.seatNo).add(chip);
                    }
                }
            }
        } else {
            for (final Chip chip : playerChips) {
                if (chip != null && winningNumber.isWinningRect(chip.getTextPosition())) {
                    float duration = SEAT_WINNER_ANIMATION_DURATION * 0.75f;
                    winningChipsAnimators.add(chip.winAnimator(controlSeat.seatNo, (long) duration));
                    winningPlayerChips.add(chip);
                }
            }
        }
        winningChipsAnimatorsSet.playTogether(winningChipsAnimators);

        final AnimatorSet specialSoundSet = new AnimatorSet();
        // The big-win overlay runs only when the truncated quotient of win over bet exceeds 2.25,
        // which means a quotient of 3 or more. Example: a 350 win on a 100 bet gives 3 and shows
        // it; a 280 win gives 2 and does not. The seat and ratio are set first, then the overlay
        // fades from 1 to 0 over one slot.
        if (sign > 0 && controlSeat.getWinningAmount() / bet > 2.25f) {
            ObjectAnimator specialAnim = ObjectAnimator.ofFloat(special, "opacity",
                    new float[]{1.0f, 0.0f}).setDuration(SEAT_WINNER_ANIMATION_DURATION);
            ObjectAnimator specialRatio = ObjectAnimator.ofObject(special, "ratio",
                    com.brisaro.common.graphics.TypeEvaluators.longEvaluator,
                    multiplier).setDuration(0l);
            ObjectAnimator specialPlayerSeat = ObjectAnimator.ofObject(special, "playerSeat",
                    com.brisaro.common.graphics.TypeEvaluators.longEvaluator,
                    (long) controlSeat.seatNo).setDuration(0l);


            specialAnim.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Spawns 120 SPECIAL particles at the table centre under the list's monitor.
                    // The third argument cycles from 1200 to 1290 in steps of 10 and the fourth
                    // from 8 to 22, so neighbouring particles differ.
                    synchronized (mParticleList) {
                        for (int i = 0; i < 120; i++) {
                            mParticleList.add(new Particle((int) AllPrecomputations.CENTER_OF_TABLE.x,
                                    (int) AllPrecomputations.CENTER_OF_TABLE.y, i % 10 * 10 + 1200, i % 15 + 8,
                                    Particle.Type.SPECIAL));
                        }
                    }
                    // The flag covers exactly the overlay's fade; the end listener clears it.
                    specialCanvas = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    specialCanvas = false;
                }
            });
            specialSoundSet.playSequentially(specialPlayerSeat, specialRatio, specialAnim);
        }

        AnimatorSet winningSet = new AnimatorSet();

        // All parts of the win play together. The final WINNER state and money text follow only
        // after the longest part ends.
        winningSet.playTogether(progress, state, previousMoneyLong,

                money,
                previousMoney,
                ranking,
                winnerSet,
                winningChipsAnimatorsSet,
                specialSoundSet
        );


        AnimatorSet stateToWinnerSet = new AnimatorSet();
        stateToWinnerSet.playTogether(state_fin, money_fin);

        AnimatorSet endSet = new AnimatorSet();
        // The sound choice mirrors the overlay rule. A non-positive bet, or a quotient of 2 or
        // less, gets the ordinary win sound at volume 0.7; a larger quotient gets the other sound
        // at 0.6.
        winningSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (bet <= 0 || (controlSeat.getWinningAmount() / bet) <= 2.25f) {
                    RouletteResources.getSoundManager().playSound(65589, 0.7f);
                } else {
                    RouletteResources.getSoundManager().playSound(65590, 0.6f);
                }
            }
        });
        endSet.playSequentially(winningSet, stateToWinnerSet);

        return endSet;
    }

    /**
     * Places one chip of controlChipsBetValue on the position currently pressed on the betting
     * table. First the balance must cover the chip. Then the chip alone must stay within the
     * position's limit, which is the per-position factor for the wheel type times bigBet. On an
     * existing chip, the combined amount must also stay within that limit. Each failure shows a
     * toast and changes nothing, and the bet meter is recomputed in every case.
     */
    public void addBetChip() {
        int bettingPositionIndex = bettingTable.positionIndex;
        // The balance check allows spending down to exactly zero. Example: with a balance of 50, a
        // 50 chip passes, while a 100 chip shows the not-enough-chips toast 20% down from the top
        // of the screen.
        if (playerBalance - controlChipsBetValue >= 0) {
            if ((gameRouletteType == GameRouletteType.EUROPEAN && controlChipsBetValue <= AllPrecomputations.BETTING_MAX_EUROPEAN[bettingPositionIndex] * gameConfiguration.bigBet) ||
                    (gameRouletteType == GameRouletteType.AMERICAN && controlChipsBetValue <= AllPrecomputations.BETTING_MAX_AMERICAN[bettingPositionIndex] * gameConfiguration.bigBet)) {
                // A new chip is created in the BET state. The amount moves from the balance into
                // betBalance, and the position and amount are pushed onto the undo stacks so undo
                // can reverse this exact step.
                if (playerChips[bettingPositionIndex] == null) {
                    playerChips[bettingPositionIndex] = Chip.getBetChip(
                            playerSeat,
                            controlChipsBetValue,
                            bettingTable.positionIndex,
                            AllPrecomputations.PLAYER_CHIPS_ALPHA);
                    playerChips[bettingPositionIndex].setState(Chip.State.BET);
                    playerBalance -= controlChipsBetValue;
                    betBalance += controlChipsBetValue;
                    lastChipIndex.add(new Integer(bettingPositionIndex));
                    lastChipValue.add(new Long(controlChipsBetValue));
                    seats[playerSeat].updateMoney(playerBalance);
                    // Placing a chip by hand hides the strategy name shown on the table.
                    if (strategyTextOnTable != null && strategyTextOnTable.getVisible()) {
                        strategyTextOnTable.setVisible(false);
                    }
                    RouletteResources.getSoundManager().playSound(65591);
                } else {
                    // Adding to an existing chip checks the sum. Example: with a factor of 1 and a
                    // bigBet of 500, a 400 chip plus 200 makes 600, which exceeds 500, so the
                    // toast shows and the chip stays at 400.
                    if ((gameRouletteType == GameRouletteType.EUROPEAN && playerChips[bettingPositionIndex].getChipValue() + controlChipsBetValue <= AllPrecomputations.BETTING_MAX_EUROPEAN[bettingPositionIndex] * gameConfiguration.bigBet) ||
                            (gameRouletteType == GameRouletteType.AMERICAN && playerChips[bettingPositionIndex].getChipValue() + controlChipsBetValue <= AllPrecomputations.BETTING_MAX_AMERICAN[bettingPositionIndex] * gameConfiguration.bigBet)) {

                        // The existing chip's amount is raised without an animation, and the
                        // bookkeeping matches the new-chip branch.
                        playerChips[bettingPositionIndex].setAmountInstant(playerChips[bettingPositionIndex].getChipValue() + controlChipsBetValue);
                        playerBalance -= controlChipsBetValue;
                        betBalance += controlChipsBetValue;
                        lastChipIndex.add(new Integer(bettingPositionIndex));
                        lastChipValue.add(new Long(controlChipsBetValue));
                        seats[playerSeat].updateMoney(playerBalance);
                        if (strategyTextOnTable != null && strategyTextOnTable.getVisible()) {
                            strategyTextOnTable.setVisible(false);
                        }
                        RouletteResources.getSoundManager().playSound(65591);
                    } else {
                        CommonApplication.getInstance().showToast(CommonApplication.getInstance().getString(R.string.the_single_bet_limit_is) + FormatMoney.formatCompact(gameConfiguration.bigBet), false);
                    }
                }
            } else {
                CommonApplication.getInstance().showToast(CommonApplication.getInstance().getString(R.string.the_single_bet_limit_is) + FormatMoney.formatCompact(gameConfiguration.bigBet), false);
            }
        } else {
            CommonApplication.getInstance().showToastAt(CommonApplication.getInstance().getString(R.string.you_dont_have_enough_chips), false, Gravity.TOP, 0, (int) (AllPrecomputations.HEIGHT * 0.2f));
        }
        betMeter.betMeterCalculator(betBalance, playerBalance, playerChips, gameRouletteType);
    }

    /**
     * A table region used to pace other players' chip changes. sum holds how many changes fall in
     * the region for one seat, and counter is a running index bumped as each change's animator is
     * built. delay accumulates through addDelay. setBetChips clears all three before each seat,
     * and subclasses only decide membership and their index.
     */
    public abstract static class BetDifferenceGroup {
        public int counter = 0;
        public int sum = 0;
        public float delay = 0.0f;

        public int getSum() {
            return sum;
        }

        public BetDifferenceGroup incrementSum() {
            sum++;
            return this;
        }

        public void clearSum() {
            sum = 0;
        }

        public abstract boolean isInGroup(int positionIndex);

        public abstract int getGroupIndex();

        public BetDifferenceGroup addDelay(float delayToAdd) {
            delay += delayToAdd;
            return this;
        }

        public float getDelay() {
            return delay;
        }

        public void clearDelay() {
            delay = 0.0f;
        }

        public int getCounter() {
            return counter;
        }

        public BetDifferenceGroup incrementCounter() {
            counter++;
            return this;
        }

        public void clearCounter() {
            counter = 0;
        }
    }

    /**
     * One seat's change at one table position between two states. Both amounts start at 0, so a
     * position present in only one state reads as added or removed.
     */
    public static class BetDifference {
        public final int position;
        public long startAmount;

        public long getEndAmount() {
            return endAmount;
        }

        public void setEndAmount(long endAmount) {
            this.endAmount = endAmount;
        }

        public long endAmount;

        public enum Type {
            ADD, INCREASE, DECREASE, REMOVE, ZERO;
        }

        public long getDifference() {
            return getEndAmount() - getStartAmount();
        }

        public BetDifference(int position) {
            this.position = position;
        }

        public long getStartAmount() {
            return startAmount;
        }

        public void setStartAmount(long value) {
            startAmount = value;
        }

        /**
         * The order of the tests matters. An unchanged amount is ZERO even when both are 0. A
         * change to 0 is REMOVE before ADD is considered, and only then are INCREASE and DECREASE
         * told apart. Examples: 0 to 0 is ZERO, 100 to 0 REMOVE, 0 to 50 ADD, 50 to 80 INCREASE
         * and 80 to 50 DECREASE.
         */
        public Type getType() {
            if (getDifference() == 0) {
                return Type.ZERO;
            } else if (getEndAmount() == 0) {
                return Type.REMOVE;
            } else if (getStartAmount() == 0) {
                return Type.ADD;
            } else if (getStartAmount() < getEndAmount()) {
                return Type.INCREASE;
            } else {
                return Type.DECREASE;
            }
        }

        public int getPosition() {
            return position;
        }

        @Override
        public String toString() {
            return "BetDifference [position=" + position + ", startAmount=" + startAmount + ", endAmount=" + endAmount + ", getType()=" + getType() + "]";
        }

    }

    /**
     * Builds every drawable and button, plus chip arrays sized by the configured seat count and
     * the number of betting squares. It then either starts fresh or inherits from oldScene.
     * Finally it registers itself with the view and runs init, which starts the first seat
     * animation.
     */
    public RouletteScene(final GameStateAndConfiguration roulettestate, Handler messageSenderHandler, final RouletteScene oldScene, final GameRouletteType gameRouletteType, final RouletteView rouletteView) {
        Log.logDebug(TAG, "RouletteScene (rouletteScene=" + oldScene + ")");
        // The lock exists before anything can call isAlive or setAlive.
        lock = new Object();
        alive = true;

        this.gameRouletteType = gameRouletteType;
        this.messageSenderHandler = messageSenderHandler;
        this.gameConfiguration = roulettestate.getConfiguration();
        this.bettingRound = roulettestate.getState().bettingRound;
        // AllPrecomputations.init runs with the seat count before any object that reads its tables
        // is built.
        AllPrecomputations.init(this.gameConfiguration.numberOfSeats);
        hideOthersChips = false;
        timeLeft = new TimeLeft();
        isPlayerSeated = false;

        tableOverlay = new TableOverlay();
        table = new Table(RouletteResources.table, tableOverlay);
        wheel = new Wheel();
        winningNumberPanel = new WinningNumberPanel();
        controlsTop = new ControlsTop(true);
        controlsBottom = new ControlsBottom(false);
        undoButton = new ImgBtn(RouletteResources.btn_UndoNormal, RouletteResources.btn_UndoPressed);
        clearButton = new ImgBtn(RouletteResources.btn_ClearNormal, RouletteResources.btn_ClearPressed);
        rebetButton = new ImgBtn(RouletteResources.btn_RebetNormal, RouletteResources.btn_RebetPressed);
        spinButton = new ImgBtn(RouletteResources.btn_SpinNormal, RouletteResources.btn_SpinPressed);
        strategiesButton = new ImgBtn(RouletteResources.btn_StrategyNormal, RouletteResources.btn_StrategyPressed);
        frenchBetsButton = new ImgBtn(RouletteResources.btn_FrenchBetsNormal, RouletteResources.btn_FrenchBetsPressed);
        chatBubble = new ImgBtn(RouletteResources.btn_ChatNormal, RouletteResources.btn_ChatPressed);
        sitOutButton = new ImgBtn(RouletteResources.btn_ExitNormal, RouletteResources.btn_ExitPressed);
        buyButton = new BuyButton();
        chipsOffButton = new ChipsOffButton(this);

        // The sit-out and chat buttons get their rectangles here; setControlButtons places the
        // others.
        sitOutButton.rectangle = AllPrecomputations.SIT_OUT_BUTTON_RECT;
        sitOutButton.setVisible(true);
        chatBubble.rectangle = AllPrecomputations.CHAT_BUTTON_RECT;
        chatBubble.setVisible(true);
        buyButton.setVisible(true);
        chipsOffButton.setVisible(false);
        betMeterAreaButton = new Button();
        controlChipButtons = new ButtonChip[4];

        historyPanel = new HistoryPanel();
        betMeter = new BetMeter();
        strategyTextOnTable = new StrategiesTextOnTable();
        betMeterBalloon = new BetMeterBalloon();
        // The four groups split positions into up to 51, 52 to 99, 100 to 147 and above 147. The
        // ranges cover every integer without overlap, so getBetDifferenceGroupByPositionIndex
        // finds exactly one group even though a HashSet has no fixed order.
        betDifferenceGroups = new HashSet<BetDifferenceGroup>();
        betDifferenceGroups.add(new BetDifferenceGroup() {
            @Override
            public boolean isInGroup(int positionIndex) {
                return positionIndex <= 51;
            }

            @Override
            public int getGroupIndex() {
                return 0;
            }

        });
        betDifferenceGroups.add(new BetDifferenceGroup() {
            @Override
            public boolean isInGroup(int positionIndex) {
                return positionIndex > 51 && positionIndex <= 99;
            }

            @Override
            public int getGroupIndex() {
                return 1;
            }

        });
        betDifferenceGroups.add(new BetDifferenceGroup() {
            @Override
            public boolean isInGroup(int positionIndex) {
                return positionIndex > 99 && positionIndex <= 147;
            }

            @Override
            public int getGroupIndex() {
                return 2;
            }

        });
        betDifferenceGroups.add(new BetDifferenceGroup() {
            @Override
            public boolean isInGroup(int positionIndex) {
                return positionIndex > 147;
            }

            @Override
            public int getGroupIndex() {
                return 3;
            }

        });
        // Fills the chip buttons and wires the click handlers. The code below reads
        // controlChipButtons and assumes index 0 is filled.
        setControlButtons();
        this.seats = new Seat[this.gameConfiguration.numberOfSeats];
        for (int seatNo = 0; seatNo < seats.length; seatNo++) {
            seats[seatNo] = new Seat(seatNo, this);
            seats[seatNo].setSparkleBitmap(RouletteResources.sparkle);
        }
        special = new Special(this.gameConfiguration.numberOfSeats);
        // Bitmaps drawn by the particle loop in drawMyCanvas: sparks for NORMAL particles and
        // three star colours for SPECIAL ones.
        sparkImage = ((BitmapDrawable) CommonApplication.getInstance().getResources()
                .getDrawable(R.drawable.spark)).getBitmap();
        redStarImage = ((BitmapDrawable) CommonApplication.getInstance().getResources()
                .getDrawable(R.drawable.red_star)).getBitmap();
        yellowStarImage = ((BitmapDrawable) CommonApplication.getInstance().getResources()
                .getDrawable(R.drawable.yellow_star)).getBitmap();
        orangeStarImage = ((BitmapDrawable) CommonApplication.getInstance().getResources()
                .getDrawable(R.drawable.orange_star)).getBitmap();
        final GameStateKnownByPlayer gameState = roulettestate.getState();
        // Fresh chip containers. The local player's array may be swapped below for the seat's row
        // or for the old scene's array.
        playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
        clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
        winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
        strategyPlayChips = new ArrayList<Chip>();
        chips = new Chip[this.gameConfiguration.numberOfSeats][AllPrecomputations.BETTING_SQUARES.length];
        winningChips = new ArrayList<ArrayList<Chip>>();
        // One winning-chip list per seat, indexed by seat number.
        for (int i = 0; i < gameConfiguration.numberOfSeats; i++) {
            winningChips.add(new ArrayList<Chip>());
        }

        // lastGameState is still null, so setBetChips builds every seat's chips straight from the
        // state without change animations. playerSeat is still -1, so no seat is skipped.
        setBetChips(gameState);
        if (oldScene != null) {


            // A refresh that arrives just after a spin, with the old scene at ROULETTE_START and
            // the new state back in BETTING, is treated locally as the end of the roulette round.
            if (oldScene.lastGameState.bettingRound == BettingRound.ROULETTE_START && roulettestate.getState().bettingRound == BettingRound.BETTING) {
                this.bettingRound = BettingRound.ROULETTE_END;
            }
            // Queues, undo history, the last chips and the slide flag are shared with the old
            // scene by reference, not copied.
            this.chatMessages = oldScene.chatMessages;
            this.giftMessages = oldScene.giftMessages;
            this.lastChipIndex = oldScene.lastChipIndex;
            this.lastChipValue = oldScene.lastChipValue;
            this.lastPlayerChips = oldScene.lastPlayerChips;
            this.rouletteStartAnim = oldScene.rouletteStartAnim;
            // The chip buttons are rebuilt with the old buttons' value, visibility, selection and
            // bitmap, and the selected one sets the bet value. The loop stops at the first slot
            // setControlButtons left null.
            for (int i = 0; i < controlChipButtons.length; i++) {
                if (controlChipButtons[i] == null) {
                    break;
                }

                controlChipButtons[i] = new ButtonChip(i, this);
                controlChipButtons[i].setPosition(AllPrecomputations.CONTROL_CHIPS_POSITIONS[i]);
                controlChipButtons[i].setValue(oldScene.controlChipButtons[i].value);
                controlChipButtons[i].setVisible(oldScene.controlChipButtons[i].isVisible());
                controlChipButtons[i].setSelected(oldScene.controlChipButtons[i].isSelected());
                controlChipButtons[i].bitmap = oldScene.controlChipButtons[i].bitmap;
                if (controlChipButtons[i].isSelected()) {
                    controlChipsBetValue = controlChipButtons[i].value;
                }
            }
            if (gameState.seatOfPlayer != -1) {
                this.playerSeat = gameState.seatOfPlayer;
                isPlayerSeated = true;
                // During BETTING or BETTING_END, the old scene's local chips and balance are kept
                // as they are. In other rounds the balance comes from the server state and the
                // chips from the seat's row that setBetChips built.
                if (bettingRound == BettingRound.BETTING || bettingRound == BettingRound.BETTING_END) {
                    this.playerBalance = oldScene.playerBalance;
                    this.playerChips = oldScene.playerChips;
                } else {
                    this.playerBalance = gameState.balance[this.playerSeat];
                    this.playerChips = this.chips[this.playerSeat];
                }
                this.betBalance = oldScene.betBalance;
                this.lastBetBalance = oldScene.lastBetBalance;
                // A seated player sees every betting control, and the chip buttons take the seat's
                // chip bitmap.
                controlsBottom.setVisible(true);
                undoButton.setVisible(true);
                strategiesButton.setVisible(true);
                frenchBetsButton.setVisible(true);
                timeLeft.setVisible(true);
                clearButton.setVisible(true);
                rebetButton.setVisible(true);
                chipsOffButton.setVisible(true);
                betMeterAreaButton.setVisible(true);
                spinButton.setVisible(true);
                for (ButtonChip buttonChip : controlChipButtons) {
                    if (buttonChip != null) {
                        buttonChip.setBitmap(playerSeat);
                        buttonChip.setVisible(true);
                    }
                }
                seats[playerSeat].updateMoney(playerBalance);
            } else {
                // A watcher gets empty chip containers, zero balances and hidden betting controls.
                isPlayerSeated = false;
                this.playerSeat = -1;
                this.playerBalance = 0;
                this.playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
                clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
                winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
                strategyPlayChips = new ArrayList<Chip>();
                strategyTextOnTable = new StrategiesTextOnTable();
                betMeter = new BetMeter();
                this.betBalance = 0;
                this.lastBetBalance = 0;
                controlsBottom.setVisible(false);
                undoButton.setVisible(false);
                strategiesButton.setVisible(false);
                frenchBetsButton.setVisible(false);
                timeLeft.setVisible(false);
                clearButton.setVisible(false);
                rebetButton.setVisible(false);
                chipsOffButton.setVisible(false);
                betMeterAreaButton.setVisible(false);
                spinButton.setVisible(false);
                for (ButtonChip buttonChip : controlChipButtons) {
                    if (buttonChip != null) {
                        buttonChip.setVisible(false);
                    }
                }
            }
            // When the old wheel shows the same winning number, the new scene adopts the old wheel
            // and its animations. updateWheel then starts a fresh spin only if the adopted
            // finishAnimation is null. Otherwise the wheel and panel are set to the new number
            // without animation.
            if (oldScene.wheel.getWinningNumber() == gameState.winningNumber) {
                this.wheel = oldScene.wheel;
                this.rouletteAnimation = oldScene.rouletteAnimation;
                this.ballAnimation = oldScene.ballAnimation;
                this.finishAnimation = oldScene.finishAnimation;
                this.circleTimeLeftAnimator = oldScene.circleTimeLeftAnimator;
                updateWheel(gameState.winningNumber);

            } else {
                wheel.simpleSetWinNo(gameState.winningNumber);
                winningNumberPanel.setWinningNumber(gameState.winningNumber);
            }
            historyPanel.setPreviousNumbers(gameState.previousNumbers);
            spin = gameState.spin;

        } else {
            // Fresh scene: new per-seat queues, empty undo stacks, and the first chip button
            // selected as the bet value.
            chatMessages = new LinkedList[this.gameConfiguration.numberOfSeats];
            giftMessages = new LinkedList[this.gameConfiguration.numberOfSeats];
            for (int i = 0; i < this.gameConfiguration.numberOfSeats; i++) {
                chatMessages[i] = new LinkedList<ChatMessage>();
                giftMessages[i] = new LinkedList<GiftWrapper>();
            }
            controlChipButtons[0].setSelected(true);
            controlChipsBetValue = controlChipButtons[0].value;
            lastChipIndex = new Stack<Integer>();
            lastChipValue = new Stack<Long>();

            // Sitting in a seat from the start takes the balance and chips from the state and
            // shows the betting controls.
            if (gameState.seatOfPlayer != -1) {
                this.playerSeat = gameState.seatOfPlayer;
                isPlayerSeated = true;
                this.playerChips = this.chips[this.playerSeat];
                this.playerBalance = gameState.balance[this.playerSeat];
                this.seats[playerSeat].updateMoney(playerBalance);
                controlsBottom.setVisible(true);
                undoButton.setVisible(true);
                strategiesButton.setVisible(true);
                frenchBetsButton.setVisible(true);
                timeLeft.setVisible(true);
                clearButton.setVisible(true);
                rebetButton.setVisible(true);
                chipsOffButton.setVisible(true);
                betMeterAreaButton.setVisible(true);
                spinButton.setVisible(true);
                for (ButtonChip buttonChip : controlChipButtons) {
                    if (buttonChip != null) {
                        buttonChip.setBitmap(playerSeat);
                        buttonChip.setVisible(true);
                    }
                }
            }
            // Joining during a spin jumps the wheel to the winning number instead of replaying the
            // spin; bettingRound was already set from the state.
            if (gameState.getBettingRound() == BettingRound.ROULETTE_START) {
                Log.logInfo(TAG, "RouletteScene: " + gameState.getBettingRound());
                updateWheelNoBounce(gameState.winningNumber);
            }
            historyPanel.setPreviousNumbers(gameState.previousNumbers);
            spin = gameState.spin;
        }
        // Per-seat animator and drawable arrays. Speech bubbles and gifts start invisible and gift
        // buttons hidden until init applies the state.
        this.gameMessages = new LinkedList<GameAction>();
        this.speakAnimators = new Animator[this.gameConfiguration.numberOfSeats];
        this.giftAnimators = new Animator[this.gameConfiguration.numberOfSeats];
        this.giftsReceived = new GiftReceived[this.gameConfiguration.numberOfSeats];
        for (int seatNo = 0; seatNo < giftsReceived.length; seatNo++) {
            giftsReceived[seatNo] = new GiftReceived(seatNo);
            giftsReceived[seatNo].setState(GiftReceived.State.INVISIBLE);
        }
        this.speaks = new Speak[this.gameConfiguration.numberOfSeats];
        for (int seatNo = 0; seatNo < speaks.length; seatNo++) {
            speaks[seatNo] = new Speak(seatNo);
            speaks[seatNo].state = Speak.State.INVISIBLE;
        }
        this.sendGiftButtons = new SendGiftButton[this.gameConfiguration.numberOfSeats];
        for (int seatNo = 0; seatNo < sendGiftButtons.length; seatNo++) {
            sendGiftButtons[seatNo] = new SendGiftButton(seatNo);
            sendGiftButtons[seatNo].visible = false;
        }
        this.timeOut = this.gameConfiguration.timeOut;
        timeLeft.setState(TimeLeft.State.IDLE);
        roundEndMessage = new RoundEndMessage();
        strategyTextOnTable = new StrategiesTextOnTable();
        betMeter = new BetMeter();


        // The betting table is created late, but the click handlers that use it run only after
        // construction.
        bettingTable = new BettingTable(gameRouletteType, this);
        winningNumber = new WinningNumber(gameRouletteType);
        // Seat slots 4 to 9 and gift slots 10 to 15 leave room for six seats before the chip
        // buttons at 16. Chip-button slots may hold null, which the loop below skips.
        touchNodes = new TouchNode[29];
        touchNodes[0] = this.sitOutButton;
        touchNodes[1] = this.buyButton;
        touchNodes[2] = this.chatBubble;
        touchNodes[3] = this.historyPanel;
        for (int seatNo = 0; seatNo < this.seats.length; seatNo++) {
            touchNodes[seatNo + 4] = this.seats[seatNo];
        }
        for (int seatNo = 0; seatNo < this.seats.length; seatNo++) {
            touchNodes[seatNo + 10] = this.sendGiftButtons[seatNo];
        }
        touchNodes[16] = this.controlChipButtons[0];
        touchNodes[17] = this.controlChipButtons[1];
        touchNodes[18] = this.controlChipButtons[2];
        touchNodes[19] = this.controlChipButtons[3];
        touchNodes[20] = this.undoButton;
        touchNodes[21] = this.clearButton;
        touchNodes[22] = this.rebetButton;
        touchNodes[23] = this.spinButton;
        touchNodes[24] = this.strategiesButton;
        touchNodes[25] = this.frenchBetsButton;
        touchNodes[26] = this.chipsOffButton;
        touchNodes[27] = this.betMeterAreaButton;
        touchNodes[28] = this.bettingTable;
        // Every present node starts touchable; round changes later lock and unlock from index 3.
        for (int i = 0; i < touchNodes.length; i++) {
            if (touchNodes[i] != null) {
                touchNodes[i].setTouchable(true);
            }
        }
        zoom = false;

        // The durations are copied before init, whose chat and gift replays read them.
        BETTING_ANIMATION_DURATION = this.gameConfiguration.bettingAnimationDuration;
        ROUNDED_TEXT_ANIMATION_DURATION = this.gameConfiguration.roundedTextAnimationDuration;
        SEAT_WINNER_ANIMATION_DURATION = this.gameConfiguration.seatWinnerAnimationDuration;
        GIFT_ANIMATION_DURATION = this.gameConfiguration.giftAnimationDuration;
        CHAT_FADE_IN_ANIMATION_DURATION = this.gameConfiguration.chatFadeInAnimationDuration;
        CHAT_FADE_OUT_ANIMATION_DURATION = this.gameConfiguration.chatFadeOutAnimationDuration;
        CHAT_FADE_OUT_DELAY_ANIMATION_DURATION = this.gameConfiguration.chatFadeOutDelayAnimationDuration;

        rouletteView.setRouletteScene(this);
        init(roulettestate.getState());
        // The bet meter is computed once the final balance and chips are known.
        betMeter.betMeterCalculator(betBalance, getPlayerBalance(), playerChips, gameRouletteType);
    }

    /**
     * Requests avatars for occupied seats, then plays the initial seat and gift-button state as
     * mainAnimation. It replays one queued chat message and one gift per seat, starts a catch-up
     * spin or the countdown as the round needs, and finally stores the state as lastGameState.
     */
    private void init(final GameStateKnownByPlayer gameStateKnownByPlayer) {
        Log.logInfo(TAG, "init(final GameStateKnownByPlayer gameStateKnownByPlayer)");
        long playerId;
        for (int seatNo = 0; seatNo < gameStateKnownByPlayer.seats.length; seatNo++) {
            playerId = gameStateKnownByPlayer.seats[seatNo];
            // Only positive ids count as players. The request runs on the shared executor and
            // reports back through getAvatarRequestGotBitmap.
            if (playerId > 0) {
                RouletteApplication.executor.submit(new GetAvatarRequest(playerId, (int) AllPrecomputations.SEAT_HEIGHT, seatNo, this));
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(initSeats(gameStateKnownByPlayer, null), initSendGift(gameStateKnownByPlayer));
        mainAnimation = set;
        // When this first animation ends, the oldest queued action is applied. mainAnimation is
        // cleared first so that handleGameAction runs the action at once instead of queueing it
        // again.
        mainAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!gameMessages.isEmpty()) {
                    mainAnimation = null;
                    handleGameAction(gameMessages.poll());
                }
            }
        });
        mainAnimation.start();
        // Only one message per seat is taken here; each animation's end listener pulls the rest of
        // its queue.
        for (Queue<ChatMessage> chatMessageQueue : chatMessages) {
            if (!chatMessageQueue.isEmpty()) {
                handleChatMessage(chatMessageQueue.poll());
            }
        }
        for (Queue<GiftWrapper> giftMessageQueue : giftMessages) {
            if (!giftMessageQueue.isEmpty()) {
                handleGift(giftMessageQueue.poll());
            }
        }
        if (gameStateKnownByPlayer.bettingRound == BettingRound.ROULETTE_START) {
            updateWheelNoBounce(gameStateKnownByPlayer.getWinningNumber());
        }
        // The countdown starts only if the round is BETTING and none is running.
        initTimeLeft(gameStateKnownByPlayer);
        historyPanel.setPreviousNumbers(gameStateKnownByPlayer.previousNumbers);
        // Assigned last, so later calls to setBetChips and the round-end code compare new states
        // with this one.
        lastGameState = gameStateKnownByPlayer;
    }

    /**
     * Builds zero-duration animators that copy one state onto the seats. Seats flagged in
     * excludeSeats are skipped, and a null array skips none.
     */
    private Animator initSeats(final GameStateKnownByPlayer gameStateKnownByPlayer, boolean[] excludeSeats) {
        Collection<Animator> resetListAnimators = new ArrayList<Animator>();
        for (int seatNo = 0; seatNo < seats.length; seatNo++) {
            if (excludeSeats == null || !excludeSeats[seatNo]) {

                Seat seat = seats[seatNo];
                if (gameStateKnownByPlayer.playerNames[seatNo] != null) {
                    // A seat with its spin flag set shows the READY text instead of its player's
                    // name.
                    if (gameStateKnownByPlayer.spin[seatNo]) {
                        resetListAnimators.add(ObjectAnimator.ofObject(seat, "upText", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, CommonApplication.getInstance().getString(R.string.READY)).setDuration(0));
                    } else {
                        resetListAnimators.add(ObjectAnimator.ofObject(seat, "upText", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, gameStateKnownByPlayer.playerNames[seatNo]).setDuration(0));
                    }
                }
                // Money is left alone for the local seat, whose balance the scene tracks itself,
                // and for winners, whose money the win animation sets.
                if (playerSeat == seatNo || gameStateKnownByPlayer.playersState[seatNo] == PlayerState.WINNER) {
                    //do nothing
                } else {
                    resetListAnimators.add(ObjectAnimator.ofObject(seat, "money", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, FormatMoney.formatCompact(gameStateKnownByPlayer.balance[seatNo])).setDuration(0));
                }
                // The player id and a blank ranking are set for every seat included, occupied or
                // not.
                resetListAnimators.add(ObjectAnimator.ofObject(seat, "playerId", com.brisaro.common.graphics.TypeEvaluators.longEvaluator, gameStateKnownByPlayer.seats[seatNo]).setDuration(0));
                resetListAnimators.add(ObjectAnimator.ofObject(seat, "ranking", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, " ").setDuration(0));
                // A seat still showing WINNER is reset to PLAYING, which ends the previous round's
                // highlight. Other seats take the state mapped from the server's player state.
                if (seat.getState() == Seat.State.WINNER) {
                    resetListAnimators.add(ObjectAnimator.ofObject(seat, "state", TypeEvaluators.seatStateEvaluator, Seat.State.PLAYING).setDuration(0));
                } else {
                    resetListAnimators.add(ObjectAnimator.ofObject(seat, "state", TypeEvaluators.seatStateEvaluator,
                            mapPlayerStateToSeatState(
                                    gameStateKnownByPlayer.playersState[seatNo], playerSeat != -1)).setDuration(0));
                }
            }
        }

        AnimatorSet initSeatsSet = new AnimatorSet();
        initSeatsSet.playTogether(resetListAnimators);
        return initSeatsSet;
    }

    /**
     * Empty seats become INVISIBLE when the local player is seated and EMPTY when only watching.
     * The other states map one to one, and anything unmatched falls back to PLAYING.
     */
    private Seat.State mapPlayerStateToSeatState(PlayerState state, boolean iAmSeated) {

        switch (state) {
            case EMPTY:
                if (iAmSeated) {
                    return Seat.State.INVISIBLE;
                }
                return Seat.State.EMPTY;
            case PLAYING:
                return Seat.State.PLAYING;
            case WINNER:
                return Seat.State.WINNER;
            case WAITING:
                return Seat.State.WAITING;
        }
        return Seat.State.PLAYING;
    }

    /**
     * Starts a spin for winning number wn. It restarts the looping roulette animation if idle,
     * sets the panel, and builds the wheel animation. It then snapshots the local bets for rebet
     * and records the start time.
     */
    private void startWheel(final int wn) {
        if (rouletteAnimation != null && !rouletteAnimation.isRunning()) {
            rouletteAnimation.start();
        }
        if (winningNumberPanel == null) {
            winningNumberPanel = new WinningNumberPanel();
        }
        winningNumberPanel.setWinningNumber(wn);

        hideOthersChips = false;
        // A failure while building the spin is logged to Crashlytics and does not stop the rest,
        // so the rebet snapshot and the start time are still recorded.
        try {
            updateWheel(wn);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        if (lastPlayerChips == null) {
            lastPlayerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
        }

        // The rebet snapshot is refreshed only when chips were bet this round. A round without
        // bets keeps the previous snapshot, so rebet repeats the last round that had bets.
        if (betBalance != 0) {
            lastBetBalance = betBalance;
            for (int i = 0; i < playerChips.length; i++) {
                if (playerChips[i] != null)
                    lastPlayerChips[i] = (Chip) playerChips[i].clone();
                else
                    lastPlayerChips[i] = null;
            }
        }
        startWheelTime = System.currentTimeMillis();
    }


    /**
     * Closes a spin. The bet amount counts as spent, the undo history is cleared, rebet is allowed
     * again, the panel is cleared with -1, and the looping roulette animation is cancelled.
     */
    private void endWheel() {
        betBalance = 0;
        lastChipIndex = new Stack<Integer>();
        lastChipValue = new Stack<Long>();
        replay = true;
        if (winningNumberPanel == null) {
            winningNumberPanel = new WinningNumberPanel();
        }
        winningNumberPanel.setWinningNumber(-1);
        if (rouletteAnimation != null) {
            rouletteAnimation.cancel();
        }
    }

    /**
     * Applies one game action. It handles seat changes for sit-in and sit-out and does the
     * round-specific resets of chips, countdown and touch. It runs setBetChips while
     * haveNewBetPositions stays true, then starts the combined seat, gift-button and round-end
     * animation as the new mainAnimation. handleGameAction calls it only when no mainAnimation is
     * started.
     */
    private void update(GameAction gameAction) {
        // Restarts the FPS measuring window.
        frameCounter = 0;
        lastFpsCalcUptime = SystemClock.uptimeMillis();

        canPlayStrategy = gameAction.type == GameAction.Type.BET;

        GameStateKnownByPlayer gameState = gameAction.state;

        // Sit-in fetches the avatar for the new seat. If the local player was watching and the
        // state now gives them a seat, the controls appear and the balance comes from the state.
        // sit_in then marks the next round change to reset the chips.
        if (gameAction.type == GameAction.Type.SIT_IN && gameAction.playerId != null) {
            RouletteApplication.executor.submit(new GetAvatarRequest(gameAction.playerId, (int) AllPrecomputations.SEAT_HEIGHT, gameAction.getPlayerSeat(), this));
            if (playerSeat == -1 && gameAction.state.seatOfPlayer != -1) {
                this.playerSeat = gameAction.state.seatOfPlayer;
                isPlayerSeated = true;
                for (int i = 0; i < controlChipButtons.length; i++) {
                    if (controlChipButtons[i] == null) {
                        break;
                    }
                    controlChipButtons[i].setBitmap(playerSeat);
                    controlChipButtons[i].setVisible(true);
                }
                controlsBottom.setVisible(true);
                undoButton.setVisible(true);
                strategiesButton.setVisible(true);
                frenchBetsButton.setVisible(true);
                timeLeft.setVisible(true);
                clearButton.setVisible(true);
                rebetButton.setVisible(true);
                chipsOffButton.setVisible(true);
                spinButton.setVisible(true);
                betMeterAreaButton.setVisible(true);

                this.playerBalance = gameAction.state.balance[this.playerSeat];
                this.seats[playerSeat].updateMoney(playerBalance);
                sit_in = true;

                // Members whose gold_member value is 0 and who have not dismissed the balloon see
                // the bet-meter balloon bounce in over 800 ms. The preference is written false at
                // once, so it will not pop up again even without a tap.
                if (CommonApplication.getInstance().getMainResponse().gold_member == 0 &&
                        CommonApplication.getInstance().getAppPreferences()
                                .getBoolean(CommonApplication.getInstance().getString(R.string.show_bet_meter_balloon_preference_key), true)) {
                    betMeterBalloon.setVisible(true);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(betMeterBalloon, "scale", new float[]{0.0f, 1.0f}).setDuration(800);
                    anim.setInterpolator(new BounceInterpolator());
                    anim.start();
                    // Tapping the balloon hides it, stores the preference and sends message code
                    // 8229 to messageSenderHandler.
                    betMeterBalloon.listener = new ClickListener() {
                        @Override
                        public void onClick(MotionEvent event) {
                            betMeterBalloon.setVisible(false);
                            CommonApplication.getInstance().saveBooleanPreference(CommonApplication.getInstance().getString(R.string.show_bet_meter_balloon_preference_key), false);
                            messageSenderHandler.sendEmptyMessage(8229);
                        }
                    };
                    CommonApplication.getInstance().saveBooleanPreference(CommonApplication.getInstance().getString(R.string.show_bet_meter_balloon_preference_key), false);
                }
            }
        } else if (gameAction.type == GameAction.Type.SIT_OUT && gameAction.playerId != null) {
            RouletteApplication.bitmapCache.remove(gameAction.playerId);
            if (gameAction.state.seatOfPlayer == -1) {
                this.playerSeat = -1;
                isPlayerSeated = false;
                playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
                clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
                winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
                strategyPlayChips = new ArrayList<Chip>();
                strategyTextOnTable = new StrategiesTextOnTable();
                betMeter = new BetMeter();
                for (int i = 0; i < controlChipButtons.length; i++) {
                    if (controlChipButtons[i] == null) {
                        break;
                    }
                    controlChipButtons[i].setVisible(false);
                }
                controlsBottom.setVisible(false);
                undoButton.setVisible(false);
                strategiesButton.setVisible(false);
                frenchBetsButton.setVisible(false);
                timeLeft.setVisible(false);
                clearButton.setVisible(false);
                rebetButton.setVisible(false);
                chipsOffButton.setVisible(false);
                spinButton.setVisible(false);
                betMeterAreaButton.setVisible(false);
            } else if (seats[gameAction.state.seatOfPlayer].playerId.equals(gameAction.playerId)) {
                this.playerSeat = -1;
                isPlayerSeated = false;
                messageSenderHandler.sendEmptyMessage(8201);
                playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
                clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
                winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
                strategyPlayChips = new ArrayList<Chip>();
                strategyTextOnTable = new StrategiesTextOnTable();
                betMeter = new BetMeter();
                for (int i = 0; i < controlChipButtons.length; i++) {
                    if (controlChipButtons[i] == null) {
                        break;
                    }
                    controlChipButtons[i].setVisible(false);
                }
                controlsBottom.setVisible(false);
                undoButton.setVisible(false);
                strategiesButton.setVisible(false);
                frenchBetsButton.setVisible(false);
                timeLeft.setVisible(false);
                clearButton.setVisible(false);
                betMeterAreaButton.setVisible(false);
                rebetButton.setVisible(false);
                chipsOffButton.setVisible(false);
                spinButton.setVisible(false);
            }
        }

        // Decides whether setBetChips runs near the end. The branches below clear it where chips
        // are reset or the wheel owns the table.
        boolean haveNewBetPositions = true;
        if (gameAction.type == GameAction.Type.BETTING_ROUND_CHANGED) {
            bettingRound = gameState.bettingRound;
            // Entering ROULETTE_END ends the spin and unlocks every touch node. The chips from the
            // spin stay for the win animation, so no new positions are loaded.
            if (bettingRound == BettingRound.ROULETTE_END) {
                endWheel();
                canPlayStrategy = false;
                haveNewBetPositions = false;
                for (int i = 0; i < touchNodes.length; i++) {
                    if (touchNodes[i] != null) {
                        touchNodes[i].setTouchable(true);
                    }
                }
            } else if (bettingRound == BettingRound.BETTING || bettingRound == BettingRound.WAITING) {
                // A new round resets the chip arrays only after a finished round or a sit-in.
                // After a round end no positions are loaded, since the rows are empty. After a
                // sit-in they are, so the others' existing bets appear. The countdown then starts
                // and sit_in is cleared.
                if (gameAction.roundEnded || sit_in) {

                    playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
                    clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
                    winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
                    strategyPlayChips = new ArrayList<Chip>();
                    strategyTextOnTable = new StrategiesTextOnTable();
                    betMeter = new BetMeter();

                    chips = new Chip[chips.length][AllPrecomputations.BETTING_SQUARES.length];
                    winningChips = new ArrayList<ArrayList<Chip>>();
                    for (int i = 0; i < gameConfiguration.numberOfSeats; i++)
                        winningChips.add(new ArrayList<Chip>());
                    canPlayStrategy = true;
                    haveNewBetPositions = sit_in;
                    for (int i = 0; i < touchNodes.length; i++) {
                        if (touchNodes[i] != null) {
                            touchNodes[i].setTouchable(true);
                        }
                    }
                    initTimeLeft(gameState);
                    sit_in = false;
                }
            } else if (bettingRound == BettingRound.BETTING_END) {
                for (int i = 3; i < touchNodes.length; i++) {
                    if (touchNodes[i] != null) {
                        touchNodes[i].setTouchable(false);
                    }
                }
                if (circleTimeLeftAnimator != null) {
                    circleTimeLeftAnimator.cancel();
                }
                bettingTable.reset();
            }
        } else if (gameAction.type == GameAction.Type.ROULETTE_START) {
            bettingRound = BettingRound.ROULETTE_START;
            startWheel(gameAction.state.winningNumber);
            for (int i = 3; i < touchNodes.length; i++) {
                if (touchNodes[i] != null) {
                    touchNodes[i].setTouchable(false);
                }
            }
            haveNewBetPositions = false;
        } else if (gameAction.type == GameAction.Type.BET) {
            if (lastGameState.bettingRound == BettingRound.ROULETTE_END || lastGameState.bettingRound == BettingRound.WAITING) {

                playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
                clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
                winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
                strategyPlayChips = new ArrayList<Chip>();
                strategyTextOnTable = new StrategiesTextOnTable();
                betMeter = new BetMeter();

                chips = new Chip[chips.length][AllPrecomputations.BETTING_SQUARES.length];
                winningChips = new ArrayList<ArrayList<Chip>>();
                for (int i = 0; i < gameConfiguration.numberOfSeats; i++)
                    winningChips.add(new ArrayList<Chip>());
                for (int i = 3; i < touchNodes.length; i++) {
                    if (touchNodes[i] != null) {
                        touchNodes[i].setTouchable(true);
                    }
                }
                haveNewBetPositions = false;
            }
            if (bettingRound != BettingRound.BETTING_END) {
                initTimeLeft(gameState);
            }

        }
        // The history strip and spin flags follow every action's state.
        historyPanel.setPreviousNumbers(gameState.previousNumbers);
        spin = gameState.spin;
        if (haveNewBetPositions) {
            setBetChips(gameState);
        }

        // The three animators play together as the new mainAnimation, and its end listener pulls
        // the next queued action.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(updateSeats(gameAction), updateSendGift(gameAction), handleRoundEnd(gameAction));
        mainAnimation = set;
        mainAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!gameMessages.isEmpty()) {
                    mainAnimation = null;
                    handleGameAction(gameMessages.poll());
                }
            }
        });
        mainAnimation.start();

        lastGameState = gameState;

        // With every seat empty, the countdown is stopped.
        if (isEmpty()) {
            if (circleTimeLeftAnimator != null) {
                circleTimeLeftAnimator.cancel();
            }
        }

        // Recomputed after every action, since resets above may have replaced the meter and the
        // chips.
        betMeter.betMeterCalculator(betBalance, getPlayerBalance(), playerChips, gameRouletteType);
    }

    /**
     * True only when every seat is in the EMPTY state; seats in the INVISIBLE state count as not
     * empty.
     */
    private boolean isEmpty() {
        for (Seat seat : seats) {
            if (seat.getState() != Seat.State.EMPTY) {
                return false;
            }
        }
        return true;
    }

    /**
     * On SIT_OUT, the leaving seat's gift animation is cancelled and its gift hidden. Then every
     * seat is re-initialised from the new state; the exclude array holds six false entries, so no
     * seat is skipped.
     */
    private Animator updateSeats(GameAction gameAction) {
        AnimatorSet updateSeatsAnimatorSet = new AnimatorSet();
        Collection<Animator> resetListAnimators = new ArrayList<Animator>();
        GameStateKnownByPlayer newGameState = gameAction.state;
        boolean[] excludeSeats;
        excludeSeats = new boolean[]{
                false,
                false,
                false,
                false,
                false,
                false
        };
        switch (gameAction.type) {
            case SIT_OUT:
                Animator giftAnimator = giftAnimators[gameAction.playerSeat];
                if (giftAnimator != null) {
                    giftAnimator.cancel();
                }
                giftsReceived[gameAction.playerSeat].setState(GiftReceived.State.INVISIBLE);
                break;
            default:
                break;
        }

        resetListAnimators.add(initSeats(newGameState, excludeSeats));
        updateSeatsAnimatorSet.playTogether(resetListAnimators);
        return updateSeatsAnimatorSet;
    }

    /**
     * Used when joining or refreshing during a spin, and only while no spin animation exists and
     * the round is ROULETTE_START. It places the wheel on the winning number, fills the panel at
     * once and slides the table over 3000 ms. A cancel force-hides the overlay, and the end clears
     * finishAnimation and hides the overlay.
     */
    private void updateWheelNoBounce(final int winningNumber) {
        Log.logInfo(TAG, "updateWheelNoBounce: " + winningNumber);
        if (finishAnimation == null && bettingRound == BettingRound.ROULETTE_START) {
            finishAnimation = new AnimatorSet();
            wheel.simpleSetWinNo(winningNumber);
            winningNumberPanel.setWinningNumber(winningNumber);
            AnimatorSet winningNumberSet = new AnimatorSet();
            if (winningNumberPanel != null) {
                winningNumberPanel.setWinningNumber(winningNumber);
                ObjectAnimator progress = ObjectAnimator.ofFloat(winningNumberPanel, "progress",
                        new float[]{0.0f, 1.0f}).setDuration(0);
                winningNumberSet.playSequentially(progress);
                winningNumberSet.setStartDelay(0);
            }

            table.tableTransformAnimation(false, 3000);
            finishAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    tableOverlay.forceHide();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finishAnimation = null;
                    tableOverlay.hide();
                }
            });
            finishAnimation.playTogether(wheel.getRotationAnimator(), table.getTransformationAnimator(), winningNumberSet);
            finishAnimation.start();
        }
    }

    /**
     * Starts a full spin unless one is running. It creates a new Wheel and WheelBall, destroying
     * the old ball's view first, then initialises and starts the ball for the winning number. A
     * 12,000 ms ValueAnimator then calls wheelBall.update on every frame. The panel's progress
     * starts after 5,500 ms and runs for 999 ms, and the table slide takes 9,000 ms. Cancel or end
     * clears finishAnimation so the next spin can start.
     */
    private void updateWheel(final int winningNumber) {
        Log.logInfo(TAG, "updateWheel: " + winningNumber);
        if (finishAnimation == null) {
            finishAnimation = new AnimatorSet();

            wheel = null;
            wheel = new Wheel();
            if (wheelBall != null)
                wheelBall.destroyWheelView();
            wheelBall = new WheelBall(wheel);
            wheelBall.init(winningNumber);
            wheelBall.start(winningNumber);

            ValueAnimator wheelAnim = ValueAnimator.ofFloat(0f, 1f);
            wheelAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value is ignored; the animator serves only as a per-frame tick
                    // for the ball physics.
                    wheelBall.update();
                }
            });
            wheelAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finishAnimation = null;
                }

            });
            wheelAnim.setDuration(12000);
            AnimatorSet winningNumberSet = new AnimatorSet();

            if (winningNumberPanel != null) {
                winningNumberPanel.setWinningNumber(winningNumber);
                ObjectAnimator progress = ObjectAnimator.ofFloat(winningNumberPanel, "progress",
                        new float[]{0.0f, 1.0f}).setDuration(999);
                progress.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
                winningNumberSet.playSequentially(progress);
                winningNumberSet.setStartDelay(5500);
            }

            table.tableTransformAnimation(false, 9000);
            finishAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    finishAnimation = null;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finishAnimation = null;
                }
            });
            finishAnimation.playTogether(wheelAnim, table.getTransformationAnimator(), winningNumberSet);
            finishAnimation.start();
        }
    }

    /**
     * Starts the betting countdown only when none is running, the round is BETTING, and the end
     * time is 0 to 50,000 ms away on the app's clock. percent is the share of globalBettingTime
     * already gone. Example: a 20,000 ms betting time with 15,000 ms left gives (20,000 − 15,000)
     * / 20,000 = 0.25, so the circle animates from 0.25 to 1 over 15,000 ms.
     */
    private void initTimeLeft(GameStateKnownByPlayer gameStateKnownByPlayer) {
        if (circleTimeLeftAnimator == null || !circleTimeLeftAnimator.isRunning()) {
            if (bettingRound == BettingRound.BETTING) {
                long currentTime = CommonApplication.getCurrentTimeMillis();
                long bettingEndTime = gameStateKnownByPlayer.bettingTimeEnd;
                long globalBettingTime = gameStateKnownByPlayer.globalBettingTime;

                // The full betting time is passed on in whole seconds.
                this.timeLeft.setBettingTime(globalBettingTime / 1000);

                long timeLeft = bettingEndTime - currentTime;

                if (timeLeft >= 0 && timeLeft < 50000) {

                    float percent = 0f;
                    // If more time remains than the full betting time, the circle starts empty,
                    // and the start delay further down holds the whole set back by the surplus.
                    if (timeLeft > globalBettingTime) {
                        percent = 0f;
                    } else {
                        percent = (float) (globalBettingTime - timeLeft) / globalBettingTime;
                    }

                    // Switches to COUNTING 2 ms after the set starts, after the start listener has
                    // set IDLE.
                    ObjectAnimator showCircle = ObjectAnimator.ofObject(this.timeLeft, "state",
                            com.brisaro.common.graphics.TypeEvaluators.objectEvaluator,
                            TimeLeft.State.COUNTING).setDuration(0l);
                    showCircle.setStartDelay(2l);
                    // Opacity rises from 0.7 to 1 while the circle and the seconds run down
                    // linearly over the remaining time.
                    ObjectAnimator setTransp = ObjectAnimator.ofFloat(this.timeLeft, "opacity",
                            new float[]{.7f, 1f}).setDuration(timeLeft);
                    ObjectAnimator timeLeftAnimator = ObjectAnimator.ofFloat(this.timeLeft, "timeLeft", new float[]{percent, 1f})
                            .setDuration(timeLeft);
                    timeLeftAnimator.setInterpolator(new LinearInterpolator());

                    // The cast binds before the division, so 15,999 ms gives 15 whole seconds.
                    final int secondsLeft = (int) timeLeft / 1000;

                    ObjectAnimator countDownAnimator = ObjectAnimator.ofInt(this.timeLeft, "secondsLeft", new int[]{secondsLeft, 0}).setDuration(timeLeft);
                    countDownAnimator.setInterpolator(new LinearInterpolator());

                    // This animator ends 3 s before the deadline, or after 4 s when 3 s or less
                    // remain. At its end the countdown sound plays only if the display reads
                    // exactly 3 seconds. Example: with 15,000 ms left it ends after 12,000 ms,
                    // when about 3 s remain.
                    ValueAnimator countDownSoundAnim = ValueAnimator.ofInt(secondsLeft, 0).setDuration(timeLeft > 3000 ? timeLeft - 3000 : 4000);

                    countDownSoundAnim.setInterpolator(new LinearInterpolator());
                    countDownSoundAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (RouletteScene.this.timeLeft.getSecondsLeft() == 3) {
                                RouletteResources.getSoundManager().playSound(65592);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                    AnimatorSet animatorSet = new AnimatorSet();

                    final float finalPercent = percent; //for playing sound
                    // The countdown state is set to IDLE at both the start and the end of the set;
                    // showCircle turns it to COUNTING in between.
                    animatorSet.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            RouletteScene.this.timeLeft.setState(TimeLeft.State.IDLE);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            RouletteScene.this.timeLeft.setState(TimeLeft.State.IDLE);
                        }

                    });
                    // Marker animators fire at the 50% and 75% points of the full betting time,
                    // rescaled to the remaining time. Example: percent 0.25 with 15,000 ms left
                    // gives (0.5 − 0.25) × 15,000 / 0.75 = 5,000 ms and (0.75 − 0.25) × 15,000 /
                    // 0.75 = 10,000 ms. Only the 75% marker in the middle branch vibrates, and
                    // past 75% no marker is added.
                    if (percent <= 0.5f) {
                        ValueAnimator validityDelayAnimator1 = ValueAnimator.ofInt(0);
                        validityDelayAnimator1.setStartDelay((long) (((0.5f - percent) * timeLeft) / (1 - percent)));
                        validityDelayAnimator1.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                        });
                        ValueAnimator validityDelayAnimator2 = ValueAnimator.ofInt(0);
                        validityDelayAnimator2.setStartDelay((long) (((0.75f - percent) * timeLeft) / (1 - percent)));
                        validityDelayAnimator2.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                        });

                        animatorSet.playTogether(showCircle, setTransp, timeLeftAnimator, countDownAnimator, countDownSoundAnim, validityDelayAnimator2,
                                validityDelayAnimator1);
                    } else if (percent <= 0.75f) {
                        ValueAnimator validityDelayAnimator2 = ValueAnimator.ofInt(0);
                        validityDelayAnimator2.setStartDelay((long) (((0.75f - percent) * timeLeft) / (1 - percent)));
                        validityDelayAnimator2.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                RouletteVibrationManager.playRouletteVibration(RouletteVibrationManager.VibrationType.BETTING);
                            }
                        });
                        animatorSet.playTogether(showCircle, setTransp, timeLeftAnimator, countDownAnimator, validityDelayAnimator2);
                    } else {
                        animatorSet.playTogether(showCircle, setTransp, timeLeftAnimator, countDownAnimator);
                    }

                    // Holds the countdown back when the end time lies further away than the full
                    // betting time. Example: 25,000 ms left with a 20,000 ms betting time waits
                    // 5,000 ms.
                    animatorSet.setStartDelay(timeLeft > globalBettingTime ? timeLeft - globalBettingTime : 0);
                    this.circleTimeLeftAnimator = animatorSet;
                    this.circleTimeLeftAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            // On a natural end, message code 8237 goes to messageSenderHandler and
                            // the highlights are cleared. When the display shows 0, the
                            // no-more-bets text appears, followed by the total bet when one was
                            // placed.
                            Message.obtain(messageSenderHandler, 8237, null).sendToTarget();
                            bettingTable.reset();
                            if (RouletteScene.this.timeLeft.getSecondsLeft() == 0) {
                                playRoundEndMessageAnimator(65546, (CommonApplication.getInstance().getString(R.string.no_more_bets) + (betBalance > 0 ? "\n" + CommonApplication.getInstance().getString(R.string.total_bet) + " " + FormatMoney.formatCompact(betBalance) : "")));
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // A cancel shows the same text only if the round has already moved to
                            // BETTING_END, as update's BETTING_END branch does before it cancels.
                            if (bettingRound == BettingRound.BETTING_END) {
                                playRoundEndMessageAnimator(65546, (CommonApplication.getInstance().getString(R.string.no_more_bets) + (betBalance > 0 ? "\n" + CommonApplication.getInstance().getString(R.string.total_bet) + " " + FormatMoney.formatCompact(betBalance) : "")));
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Every start vibrates, and the start sound plays only when less than
                            // 5% of the betting time was gone.
                            RouletteVibrationManager.playRouletteVibration(RouletteVibrationManager.VibrationType.BETTING);
                            if (finalPercent < 0.05) {
                                RouletteResources.getSoundManager().playSound(65547);
                            }
                        }
                    });
                    this.circleTimeLeftAnimator.start();
                }
            }
        }
    }

    /**
     * Shows a message: made visible, faded in over 333 ms, held for 2,500 ms, faded out over 333
     * ms, then made invisible. A call while one is started is ignored, so repeated triggers within
     * that time show the first text only. The sound plays as the animation starts.
     */
    private void playRoundEndMessageAnimator(int soundId, String message) {
        if (roundEndMessageAnimator == null || !roundEndMessageAnimator.isStarted()) {
            roundEndMessage.setMessageText(message);
            ObjectAnimator showRoundEndMessage = ObjectAnimator.ofObject(roundEndMessage, "state", TypeEvaluators.inGameMessageStateEvaluator, RoundEndMessage.State.VISIBLE)
                    .setDuration(0l);
            ObjectAnimator resetProgress = ObjectAnimator.ofFloat(roundEndMessage, "progress", 0f, 0f)
                    .setDuration(0l);
            ObjectAnimator showAnimator = ObjectAnimator.ofFloat(roundEndMessage, "progress", 0f, 1f)
                    .setDuration(333);
            ObjectAnimator countAnimator = ObjectAnimator.ofFloat(roundEndMessage, "progress", 1f, 1f)
                    .setDuration(2500);
            ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(roundEndMessage, "progress", 1f, 0f)
                    .setDuration(333);
            showAnimator.setInterpolator(new LinearInterpolator());
            hideAnimator.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(resetProgress, showAnimator, countAnimator, hideAnimator);

            ObjectAnimator hideRoundEndMessage = ObjectAnimator.ofObject(roundEndMessage, "state", TypeEvaluators.inGameMessageStateEvaluator, RoundEndMessage.State.INVISIBLE)
                    .setDuration(0l);
            AnimatorSet roundMessageAnimatorSet = new AnimatorSet();

            roundMessageAnimatorSet.playSequentially(showRoundEndMessage, animatorSet, hideRoundEndMessage);
            roundEndMessageAnimator = roundMessageAnimatorSet;
            roundEndMessageAnimator.start();
            RouletteResources.getSoundManager().playSound(soundId);
        }
    }

    /**
     * Turns the state's per-seat bets into chips. On the first call, with no lastGameState, each
     * seat row is rebuilt straight from the state; the loop index runs over seats of
     * gameState.bets. Later calls diff each other seat's bets against lastGameState and animate
     * only the changes.
     */
    private void setBetChips(GameStateKnownByPlayer gameState) {
        if (lastGameState == null) {
            for (int bettingPositionIndex = 0; bettingPositionIndex < gameState.bets.length; bettingPositionIndex++) {
                chips[bettingPositionIndex] = new Chip[chips[bettingPositionIndex].length];
                if (gameState.bets[bettingPositionIndex] != null && bettingPositionIndex != playerSeat) {
                    for (int positionInsideBet = 0; positionInsideBet < gameState.bets[bettingPositionIndex].position.length; positionInsideBet++) {
                        // If one seat lists a position twice, the chip is reused and its value
                        // overwritten by the later entry.
                        if (chips[bettingPositionIndex][gameState.bets[bettingPositionIndex].position[positionInsideBet]] == null) {
                            chips[bettingPositionIndex][gameState.bets[bettingPositionIndex].position[positionInsideBet]] = Chip.getBetChip(
                                    bettingPositionIndex,
                                    gameState.bets[bettingPositionIndex].value[positionInsideBet],
                                    gameState.bets[bettingPositionIndex].position[positionInsideBet],
                                    AllPrecomputations.CHIPS_ALPHA);
                            chips[bettingPositionIndex][gameState.bets[bettingPositionIndex].position[positionInsideBet]].setState(Chip.State.BET);
                        } else {
                            chips[bettingPositionIndex][gameState.bets[bettingPositionIndex].position[positionInsideBet]].setChipValue(gameState.bets[bettingPositionIndex].value[positionInsideBet]);
                        }
                    }
                }
            }
        } else {  // animate the difference between the new bets and the last ones
            for (int seatNo = 0; seatNo < gameState.bets.length; seatNo++) {
                // The seat the previous state gave the local player is skipped, because the scene
                // edits that seat's chips itself.
                if (lastGameState.seatOfPlayer != seatNo) {
                    // diffs holds one entry per position seen in either state. Example: last
                    // {5:100, 12:50} and new {5:150, 30:25} give 5 INCREASE, 12 REMOVE (its end
                    // stays 0) and 30 ADD (its start stays 0).
                    Map<Integer, BetDifference> diffs = new HashMap<Integer, BetDifference>();
                    BetPosition betPositionLast = lastGameState.bets[seatNo];
                    if (betPositionLast != null) {
                        for (int i = 0; i < betPositionLast.position.length; i++) {
                            BetDifference betDiff = new BetDifference(betPositionLast.position[i]);
                            betDiff.setStartAmount(betPositionLast.value[i]);
                            diffs.put(betPositionLast.position[i], betDiff);
                        }
                    }
                    BetPosition betPositionState = gameState.bets[seatNo];
                    if (betPositionState != null) {
                        for (int i = 0; i < betPositionState.position.length; i++) {
                            BetDifference betDiff = diffs.get(betPositionState.position[i]);
                            if (betDiff == null) {
                                betDiff = new BetDifference(betPositionState.position[i]);
                                diffs.put(betPositionState.position[i], betDiff);
                            }
                            betDiff.setEndAmount(betPositionState.value[i]);
                        }
                    }

                    // count the changed bets of each group before their animations are started
                    for (BetDifferenceGroup betDiffGroup : betDifferenceGroups) {
                        // Reset per seat, so each group's numbers describe only this seat's
                        // changes.
                        betDiffGroup.clearCounter();
                        betDiffGroup.clearSum();
                        betDiffGroup.clearDelay();
                    }
                    // Every group's sum is complete before the first animator is built, so each
                    // animator receives the final total next to its running counter.
                    for (BetDifference betDiff : diffs.values()) {
                        if (betDiff.getType() != BetDifference.Type.ZERO) {
                            getBetDifferenceGroupByPositionIndex(betDiff.position).incrementSum();
                        }
                    }

                    for (BetDifference betDiff : diffs.values()) {
                        BetDifferenceGroup betDiffGroup = null;
                        try {
                            // Unchanged positions get no group (null) and advance no counter.
                            if (betDiff.getType() != BetDifference.Type.ZERO) {
                                betDiffGroup = getBetDifferenceGroupByPositionIndex(betDiff.position).incrementCounter();
                            }
                            // A missing chip is created with the end amount before its change
                            // animation is attached.
                            if (chips[seatNo][betDiff.getPosition()] == null) {
                                chips[seatNo][betDiff.getPosition()] = Chip.getBetChip(
                                        seatNo,
                                        betDiff.getEndAmount(),
                                        betDiff.getPosition(),
                                        AllPrecomputations.CHIPS_ALPHA);
                            }
                            // The seconds left on the countdown are passed along with the diff and
                            // its group.
                            chips[seatNo][betDiff.getPosition()].otherPlayerChipOperationsAnimator(seatNo, betDiff, betDiffGroup, timeLeft.getSecondsLeft());
                            // A removed chip nulls its own slot in chips when it calls removeChip.
                            // finalSeatNo and the loop's betDiff are captured, so the listener
                            // clears the right cell.
                            if (betDiff.getType() == BetDifference.Type.REMOVE) {
                                final int finalSeatNo = seatNo;
                                chips[seatNo][betDiff.getPosition()].setChipClearListener(new Chip.ChipClearListener() {
                                    @Override
                                    public void removeChip() {
                                        chips[finalSeatNo][betDiff.getPosition()] = null;
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // A failure on one position is logged and the loop continues with the
                            // next one.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            Log.logErrorWithThrowable(TAG, "--+-- setBetChips: ", e);
                        }
                    }
                }
            }
        }
    }


    /**
     * @param positionIndex - the index of the spot where the chip is to be placed on the table
     * @return - the group that contains this position, or null
     */
    public BetDifferenceGroup getBetDifferenceGroupByPositionIndex(int positionIndex) {
        // Linear scan over the four groups; with the constructor's ranges exactly one matches.
        for (BetDifferenceGroup betDiffGroup : betDifferenceGroups) {
            if (betDiffGroup.isInGroup(positionIndex)) {
                return betDiffGroup;
            }
        }
        return null;
    }

    /**
     * Places the buttons, wires their click handlers, and fills the chip buttons with consecutive
     * chip values starting at the table's small bet.
     */
    private void setControlButtons() {
        undoButton.rectangle = AllPrecomputations.BUTTON_UNDO_POSITION;
        undoButton.setOnClickListener(new ClickListener() {

            @Override
            public void onClick(MotionEvent event) {
                // A running clear animation is ended first so its chips settle before the undo.
                if (chipsClearAnim != null) {
                    chipsClearAnim.end();
                }
                // Pops the last placement from both stacks. If the chip holds exactly that amount
                // it is animated away and its slot nulled; otherwise the amount is animated down
                // by that value. Example: placing 10 then 25 on one position gives a 35 chip and
                // stacks [10, 25]. One undo pops 25 and animates 35 down to 10, and a second pops
                // 10 and removes the chip.
                if (lastChipIndex.size() > 0) {
                    int index = lastChipIndex.pop();
                    long value = lastChipValue.pop();
                    Chip chip = playerChips[index];
                    if (chip != null) {
                        if (chip.getChipValue() == value) {
                            chipsClearAnim = animatorClearPlayersChip(chip);
                            chipsClearAnim.start();
                            playerChips[index] = null;
                        } else {
                            playerChips[index].setAmountAnimator(chip.getChipValue() - value, true).start();
                        }
                        // Balance and bet move back by the popped amount, and the strategy label
                        // is replaced by a hidden one.
                        playerBalance += value;
                        betBalance -= value;
                        strategyTextOnTable = new StrategiesTextOnTable();
                        strategyTextOnTable.setVisible(false);
                        seats[playerSeat].updateMoney(playerBalance);
                        betMeter.betMeterCalculator(betBalance, getPlayerBalance(), playerChips, gameRouletteType);
                    }
                } else {
                    if (!replay) {
                        playerBalance += lastBetBalance;
                        betBalance = 0;
                        seats[playerSeat].updateMoney(playerBalance);
                        replay = true;
                    }
                    playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
                    clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());

                    winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
                    strategyPlayChips = new ArrayList<Chip>();
                    betMeter = new BetMeter();
                    lastChipIndex = new Stack<Integer>();
                    lastChipValue = new Stack<Long>();
                    strategyTextOnTable = new StrategiesTextOnTable();
                    strategyTextOnTable.setVisible(false);
                    betMeter.betMeterCalculator(betBalance, getPlayerBalance(), playerChips, gameRouletteType);
                }


            }
        });

        strategiesButton.rectangle = AllPrecomputations.BUTTON_STRATEGIES_POSITION;
        frenchBetsButton.rectangle = AllPrecomputations.BUTTON_FRENCHBETS_POSITION;
        rebetButton.rectangle = AllPrecomputations.BUTTON_REPLAY_POSITION;

        rebetButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(MotionEvent event) {
                // Rebet works only during BETTING with a snapshot, once per snapshot (replay
                // true), and only while seated. The current bets are returned and the snapshot
                // total is charged. Example: a balance of 300 with 200 on the table and a 450
                // snapshot gives 300 + 200 − 450 = 50, which is not negative, so the balance
                // becomes 50 and the bet 450.
                if (lastGameState.bettingRound == BettingRound.BETTING && lastPlayerChips != null) {
                    if (replay && playerSeat != -1) {
                        if (playerBalance + betBalance - lastBetBalance >= 0) {
                            if (chipsClearAnim != null) {
                                chipsClearAnim.cancel();
                            }
                            replay = false;
                            playerBalance += betBalance - lastBetBalance;
                            betBalance = lastBetBalance;
                            seats[playerSeat].updateMoney(playerBalance);
                            // The snapshot chips are cloned into place hidden, and
                            // animatorPlayersRebetChips reveals them one by one. The undo history
                            // is cleared, so an undo right after a rebet falls through to the
                            // refund branch.
                            for (int i = 0; i < lastPlayerChips.length; i++) {
                                if (lastPlayerChips[i] != null) {
                                    playerChips[i] = (Chip) lastPlayerChips[i].clone();
                                    playerChips[i].setState(Chip.State.HIDE);
                                } else {
                                    playerChips[i] = null;
                                }
                            }
                            lastChipIndex = new Stack<Integer>();
                            lastChipValue = new Stack<Long>();

                            chipsClearAnim = animatorPlayersRebetChips();

                            chipsClearAnim.start();

                            betMeter.betMeterCalculator(betBalance, getPlayerBalance(), playerChips, gameRouletteType);
                        } else {
                            CommonApplication.getInstance().showToastAt(CommonApplication.getInstance().getString(R.string.you_dont_have_enough_chips), false, Gravity.TOP, 0, (int) (AllPrecomputations.HEIGHT * 0.2f));
                        }
                    }
                }
            }
        });
        clearButton.rectangle = AllPrecomputations.BUTTON_CLEAR_POSITION;
        clearButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(MotionEvent event) {
                // Clear cancels any running clear or rebet animation and the highlights, then
                // refunds the whole bet at once. It allows rebet again when a snapshot exists.
                if (chipsClearAnim != null) {
                    chipsClearAnim.cancel();
                }

                bettingTable.reset();
                playerBalance += betBalance;
                betBalance = 0;

                if (playerSeat != -1) {
                    seats[playerSeat].updateMoney(playerBalance);
                }
                if (lastPlayerChips != null) {
                    replay = true;
                }
                chipsClearAnim = animatorClearPlayersChips();
                chipsClearAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The chip containers and undo stacks are replaced only when the fade-out
                        // ends, so the fading chips stay drawn until then.
                        playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];

                        clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
                        winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());

                        strategyPlayChips = new ArrayList<Chip>();
                        strategyTextOnTable = new StrategiesTextOnTable();
                        betMeter = new BetMeter();
                        lastChipIndex = new Stack<Integer>();
                        lastChipValue = new Stack<Long>();
                        betMeter.betMeterCalculator(betBalance, getPlayerBalance(), playerChips, gameRouletteType);

                    }
                });
                chipsClearAnim.start();
            }
        });
        chipsOffButton.setOnClickListener(new ClickListener() {

            @Override
            public void onClick(MotionEvent event) {
                // A tap turns hideOthersChips off when it is on and otherwise does nothing.
                if (hideOthersChips) {
                    hideOthersChips = false;
                }
            }
        });
        betMeterAreaButton.rectangle = AllPrecomputations.BET_METER_AREA;
        betMeterAreaButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(MotionEvent event) {
                // For members whose gold_member value is not 1, a tap hides the balloon, stores
                // the preference and sends message code 8229. Other members just get the meter
                // recomputed.
                if (CommonApplication.getInstance().getMainResponse().gold_member != 1) {
                    betMeterBalloon.visible = false;
                    CommonApplication.getInstance().saveBooleanPreference(CommonApplication.getInstance().getString(R.string.show_bet_meter_balloon_preference_key), false);
                    messageSenderHandler.sendEmptyMessage(8229);
                } else {
                    betMeter.betMeterCalculator(betBalance, getPlayerBalance(), playerChips, gameRouletteType);
                }
            }
        });
        spinButton.rectangle = AllPrecomputations.BUTTON_SPIN_POSITION;
        spinButton.text = CommonApplication.getInstance().getString(R.string.SPIN);

        // find where the small bet sits in the chip value tables
        final int controlChipButtonsLength = controlChipButtons.length;
        // startIndex walks both value tables in step until either holds smallBet, and a match in
        // the second table switches to it. If neither table holds it, startIndex falls back to the
        // last index checked.
        int startIndex = 0, previousIndex = 0;
        boolean useFirstValues = true;
        while (true) {
            if (startIndex >= AllPrecomputations.CHIP_VALUES_I.length) {
                startIndex = previousIndex;
                break;
            }
            if (AllPrecomputations.CHIP_VALUES_I[startIndex] == gameConfiguration.smallBet) {
                break;
            }
            if (AllPrecomputations.CHIP_VALUES_II[startIndex] == gameConfiguration.smallBet) {
                useFirstValues = false;
                break;
            }
            previousIndex = startIndex;
            startIndex++;
        }
        // Up to four buttons take consecutive values from that index and stop at the end of the
        // table. The second-table length is checked in either case. Example: a match at index 2 of
        // a six-entry table fills values 2 to 5, while a match at index 4 fills only two buttons
        // and leaves slots 2 and 3 null.
        for (int i = 0; i < controlChipButtonsLength; i++) {
            if (useFirstValues && startIndex + i >= AllPrecomputations.CHIP_VALUES_I.length) {
                break;
            }
            if (startIndex + i >= AllPrecomputations.CHIP_VALUES_II.length) {
                break;
            }
            controlChipButtons[i] = new ButtonChip(i, this);
            controlChipButtons[i].setPosition(AllPrecomputations.CONTROL_CHIPS_POSITIONS[i]);
            controlChipButtons[i].setValue(useFirstValues ? AllPrecomputations.CHIP_VALUES_I[startIndex + i] : AllPrecomputations.CHIP_VALUES_II[startIndex + i]);
        }

    }

    /**
     * Entry point for server actions. An action is applied now when no mainAnimation is started
     * and queued otherwise; null is ignored. Queued actions run in order from mainAnimation's end
     * listener.
     */
    public void handleGameAction(GameAction gameAction) {
        if (gameAction != null) {
            if (mainAnimation == null || !mainAnimation.isStarted()) {
                update(gameAction);
            } else {
                gameMessages.offer(gameAction);
            }
        }
    }

    /**
     * Highlights the positions of a French bet being dragged over the wheel; failures are only
     * logged.
     */
    public void handleDragFrenchBets(FrenchBetsWheelView.FrenchBetMessage message) {
        try {
            final int[] bets = message.positions;
            bettingTable.highlightPositions(bets);
        } catch (Exception e) {
            Log.logErrorWithTag(TAG, "handleDragFrenchBets ex: " + e);
        }
    }

    /**
     * Only acts during BETTING. The total check uses the selected button's value times the number
     * of positions. Each position then goes through the same balance and limit rules as addBetChip
     * with controlChipsBetValue, so some positions can be refused while others are placed. The
     * sound plays once for the batch, and the highlights are cleared even when nothing was placed.
     */
    public void handlePlayFrenchBets(FrenchBetsWheelView.FrenchBetMessage message) {
        final int[] bets = message.positions;
        if (lastGameState.bettingRound == BettingRound.BETTING) {
            long controlChipValue = 0;
            for (int i = 0; i < controlChipButtons.length; i++) {
                if (controlChipButtons[i] == null) {
                    break;
                }
                if (controlChipButtons[i].isSelected()) {
                    controlChipValue = controlChipButtons[i].value;
                    break;
                }
            }

            // Example: five positions with a 20 chip need 100, so a balance of 90 shows the toast
            // and places nothing.
            if (bets.length * controlChipValue > playerBalance) {
                CommonApplication.getInstance().showToastAt(CommonApplication.getInstance().getString(R.string.you_dont_have_enough_chips), false, Gravity.TOP, 0, (int) (AllPrecomputations.HEIGHT * 0.2f));
            } else {
                int bettingPositionIndex;
                for (final int betPositionIndex : bets) {
                    bettingPositionIndex = betPositionIndex;
                    if (playerBalance - controlChipsBetValue >= 0) {
                        if ((gameRouletteType == GameRouletteType.EUROPEAN && controlChipsBetValue <= AllPrecomputations.BETTING_MAX_EUROPEAN[bettingPositionIndex] * gameConfiguration.bigBet) ||
                                (gameRouletteType == GameRouletteType.AMERICAN && controlChipsBetValue <= AllPrecomputations.BETTING_MAX_AMERICAN[bettingPositionIndex] * gameConfiguration.bigBet)) {
                            if (playerChips[bettingPositionIndex] == null) {
                                playerChips[bettingPositionIndex] = Chip.getBetChip(
                                        playerSeat,
                                        controlChipsBetValue,
                                        betPositionIndex,
                                        AllPrecomputations.PLAYER_CHIPS_ALPHA);
                                playerChips[bettingPositionIndex].setState(Chip.State.BET);
                                playerBalance -= controlChipsBetValue;
                                betBalance += controlChipsBetValue;
                                lastChipIndex.add(new Integer(bettingPositionIndex));
                                lastChipValue.add(new Long(controlChipsBetValue));
                                seats[playerSeat].updateMoney(playerBalance);

                            } else {
                                if ((gameRouletteType == GameRouletteType.EUROPEAN && playerChips[bettingPositionIndex].getChipValue() + controlChipsBetValue <= AllPrecomputations.BETTING_MAX_EUROPEAN[bettingPositionIndex] * gameConfiguration.bigBet) ||
                                        (gameRouletteType == GameRouletteType.AMERICAN && playerChips[bettingPositionIndex].getChipValue() + controlChipsBetValue <= AllPrecomputations.BETTING_MAX_AMERICAN[bettingPositionIndex] * gameConfiguration.bigBet)) {

                                    // An existing chip's value is raised in place without an
                                    // animation.
                                    playerChips[bettingPositionIndex].setChipValue(playerChips[betPositionIndex].getChipValue() + controlChipsBetValue);
                                    playerBalance -= controlChipsBetValue;
                                    betBalance += controlChipsBetValue;
                                    lastChipIndex.add(new Integer(bettingPositionIndex));
                                    lastChipValue.add(new Long(controlChipsBetValue));
                                    seats[playerSeat].updateMoney(playerBalance);
                                } else {
                                    CommonApplication.getInstance().showToast(CommonApplication.getInstance().getString(R.string.the_single_bet_limit_is) + String.valueOf(gameConfiguration.bigBet), false);
                                }
                            }
                        } else {
                            CommonApplication.getInstance().showToast(CommonApplication.getInstance().getString(R.string.the_single_bet_limit_is) + String.valueOf(gameConfiguration.bigBet), false);
                        }
                    } else {
                        CommonApplication.getInstance().showToastAt(CommonApplication.getInstance().getString(R.string.you_dont_have_enough_chips), false, Gravity.TOP, 0, (int) (AllPrecomputations.HEIGHT * 0.2f));
                    }
                }
                RouletteResources.getSoundManager().playSound(65591);
                betMeter.betMeterCalculator(betBalance, getPlayerBalance(), playerChips, gameRouletteType);
            }
            bettingTable.reset();
        }
    }

    /**
     * Shows a chat bubble for the sender's seat, or queues the message while that seat's bubble
     * animation is started. A hidden bubble fades in with the text, and a visible one cross-fades
     * from its current text to the new one. Both then hold for the fade-out delay, fade out and go
     * invisible, with a sound once the text is shown.
     */
    public void handleChatMessage(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }
        int seatNo = chatMessage.seat;
        final Speak speak = speaks[seatNo];
        if (speakAnimators[seatNo] == null || !speakAnimators[seatNo].isStarted()) {
            // A bubble in the INVISIBLE state takes the fade-in path; any other state takes the
            // change-text path.
            if (speak.state == Speak.State.INVISIBLE) {
                ObjectAnimator stateFadeIn = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.FADE_IN).setDuration(0l);
                ObjectAnimator stateVisible = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.VISIBLE).setDuration(0l);
                ObjectAnimator stateFadeOut = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.FADE_OUT).setDuration(0l);
                ObjectAnimator stateInvisible = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.INVISIBLE).setDuration(0l);
                ObjectAnimator setText = ObjectAnimator.ofObject(speak, "currentText", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, chatMessage.message)
                        .setDuration(0l);
                ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(speak, "progress", 0f, 1f)
                        .setDuration(CHAT_FADE_IN_ANIMATION_DURATION);
                ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(speak, "progress", 0f, 1f)
                        .setDuration(CHAT_FADE_OUT_ANIMATION_DURATION);

                AnimatorSet sequence1 = new AnimatorSet();
                sequence1.playTogether(stateFadeIn, fadeInAnim, setText);

                AnimatorSet sequence3 = new AnimatorSet();

                sequence3.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        RouletteResources.getSoundManager().playSound(65538);
                    }
                });
                sequence3.playSequentially(sequence1, stateVisible);

                AnimatorSet sequence5 = new AnimatorSet();
                sequence5.playTogether(stateFadeOut, fadeOutAnim);

                ValueAnimator visibilityDelayAnimator = ValueAnimator.ofInt(0).setDuration(CHAT_FADE_OUT_DELAY_ANIMATION_DURATION);
                final AnimatorSet smallSet4 = new AnimatorSet();
                visibilityDelayAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If another message is waiting when the hold ends, the sequence is cut
                        // short. Its listeners are removed first, because cancelling an
                        // AnimatorSet also calls onAnimationEnd, which would otherwise poll a
                        // second message. The next message then shows in the still-visible bubble
                        // through the change-text path.
                        if (!chatMessages[seatNo].isEmpty()) {
                            // if next message has already come
                            smallSet4.removeAllListeners();
                            smallSet4.cancel();
                            speakAnimators[seatNo] = null;
                            handleChatMessage(chatMessages[seatNo].poll());
                        }
                    }
                });
                smallSet4.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Without an early cut, the end of the full sequence pulls the next
                        // message, if any.
                        if (!chatMessages[seatNo].isEmpty()) {
                            speakAnimators[seatNo] = null;
                            handleChatMessage(chatMessages[seatNo].poll());
                        }
                    }
                });
                smallSet4.playSequentially(sequence3, visibilityDelayAnimator, sequence5, stateInvisible);
                speakAnimators[seatNo] = smallSet4;
                smallSet4.start();
            } else {
                ObjectAnimator stateChangeText = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.CHANGE_TEXT).setDuration(0l);
                // The current text is read when the animation is built and kept as previousText
                // for the cross-fade.
                ObjectAnimator setOldText = ObjectAnimator.ofObject(speak, "previousText", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, speaks[seatNo].getCurrentText())
                        .setDuration(0l);
                ObjectAnimator setCurrentText = ObjectAnimator.ofObject(speak, "currentText", com.brisaro.common.graphics.TypeEvaluators.stringEvaluator, chatMessage.message)
                        .setDuration(0l);
                ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(speak, "progress", 0f, 1f)
                        .setDuration(CHAT_FADE_IN_ANIMATION_DURATION);
                ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(speak, "progress", 0f, 1f)
                        .setDuration(CHAT_FADE_OUT_ANIMATION_DURATION);
                ObjectAnimator stateInvisible = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.INVISIBLE).setDuration(0l);
                ObjectAnimator stateVisible = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.VISIBLE).setDuration(0l);
                ObjectAnimator stateFadeOut = ObjectAnimator.ofObject(speak, "state", TypeEvaluators.speakStateEvaluator, Speak.State.FADE_OUT).setDuration(0);


                AnimatorSet sequence1 = new AnimatorSet();
                sequence1.playTogether(stateChangeText, setOldText, setCurrentText, fadeInAnim);

                AnimatorSet sequence3 = new AnimatorSet();

                sequence3.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        RouletteResources.getSoundManager().playSound(65538);
                    }
                });
                sequence3.playSequentially(sequence1, stateVisible);

                AnimatorSet sequence5 = new AnimatorSet();
                sequence5.playTogether(stateFadeOut, fadeOutAnim);

                ValueAnimator visibilityDelayAnimator = ValueAnimator.ofInt(0).setDuration(CHAT_FADE_OUT_DELAY_ANIMATION_DURATION);
                final AnimatorSet smallSet4 = new AnimatorSet();
                visibilityDelayAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!chatMessages[seatNo].isEmpty()) {
                            // if next message has already come
                            smallSet4.removeAllListeners();
                            smallSet4.cancel();
                            speakAnimators[seatNo] = null;
                            handleChatMessage(chatMessages[seatNo].poll());
                        }
                    }
                });
                smallSet4.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!chatMessages[seatNo].isEmpty()) {
                            speakAnimators[seatNo] = null;
                            handleChatMessage(chatMessages[seatNo].poll());
                        }
                    }
                });
                smallSet4.playSequentially(sequence3, visibilityDelayAnimator, sequence5, stateInvisible);
                speakAnimators[seatNo] = smallSet4;
                smallSet4.start();
            }
        } else {
            chatMessages[seatNo].offer(chatMessage);
        }
    }

    /**
     * Shows a gift at each recipient's seat. Sender and recipient seats are found by player id in
     * lastGameState, and a recipient is skipped when either is not seated. Each seat shows one
     * gift at a time: further gifts wait in that seat's queue, and the end listener plays a sound
     * and shows the next. Errors are logged per recipient.
     */
    public void handleGift(GiftWrapper giftWrapper) {

        if (giftWrapper == null) {
            return;
        }
        GameStateKnownByPlayer gameState = this.lastGameState;

        int sentFrom, sentTo = -1;
        for (int j = 0; j < giftWrapper.gift.toPlayerIds.length; j++) {
            sentFrom = -1;
            sentTo = -1;
            // When an id appears in more than one seat, the highest matching seat wins.
            for (int k = 0; k < gameConfiguration.numberOfSeats; k++) {
                if (gameState.seats[k] == giftWrapper.gift.fromPlayerId) {
                    sentFrom = k;
                }
                if (gameState.seats[k] == giftWrapper.gift.toPlayerIds[j]) {
                    sentTo = k;
                }
            }
            if (sentFrom == -1 || sentTo == -1) {
                continue;
            }
            final GiftReceived giftReceived = giftsReceived[sentTo];
            final int finalSeatNo = sentTo;
            try {
                if (giftAnimators[sentTo] == null || (!giftAnimators[sentTo].isStarted() && giftReceived != null)) {
                    ObjectAnimator giftReceivedFadeIn = ObjectAnimator.ofObject(giftReceived, "state",
                            TypeEvaluators.giftReceivedStateEvaluator,
                            GiftReceived.State.FADE_IN).setDuration(0l);
                    ObjectAnimator giftReceivedVisible = ObjectAnimator.ofObject(giftReceived, "state",
                            TypeEvaluators.giftReceivedStateEvaluator,
                            GiftReceived.State.VISIBLE).setDuration(0l);
                    ObjectAnimator giftReceivedFrom = ObjectAnimator.ofInt(giftReceived,
                            "from", new int[]{sentFrom}).setDuration(0l);
                    ObjectAnimator giftReceivedFadeInProgress = ObjectAnimator.ofFloat(giftReceived,
                            "progress", 0f, 1f)
                            .setDuration(GIFT_ANIMATION_DURATION);
                    ObjectAnimator showBitmap = null;
                    AnimatorSet fadeInAnim = new AnimatorSet();
                    AnimatorSet visibleOrCurrentAnim = new AnimatorSet();
                    // A hidden slot fades the gift in directly. A visible one also keeps its
                    // current bitmap as oldGift, read when the animation is built, for the
                    // transition.
                    if (giftReceived.getState() == GiftReceived.State.INVISIBLE) {
                        showBitmap = ObjectAnimator.ofObject(giftReceived, "currentGift",
                                com.brisaro.common.graphics.TypeEvaluators.bitmapEvaluator,
                                giftWrapper.bitmap)
                                .setDuration(0l);
                        fadeInAnim.playTogether(giftReceivedFadeIn, giftReceivedFadeInProgress, showBitmap, giftReceivedFrom);
                        visibleOrCurrentAnim.playSequentially(fadeInAnim, giftReceivedVisible);
                    } else {
                        showBitmap = ObjectAnimator.ofObject(giftReceived, "currentGift",
                                com.brisaro.common.graphics.TypeEvaluators.bitmapEvaluator,
                                giftWrapper.bitmap)
                                .setDuration(0l);
                        ObjectAnimator changeBitmap = ObjectAnimator.ofObject(giftReceived, "oldGift",
                                com.brisaro.common.graphics.TypeEvaluators.bitmapEvaluator,
                                giftReceived.getCurrentGift())
                                .setDuration(0l);

                        fadeInAnim.playTogether(giftReceivedFadeIn, giftReceivedFadeInProgress, showBitmap, giftReceivedFrom, changeBitmap);
                        visibleOrCurrentAnim.playSequentially(fadeInAnim, giftReceivedVisible);
                    }

                    giftAnimators[finalSeatNo] = visibleOrCurrentAnim;
                    giftAnimators[finalSeatNo].addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            RouletteResources.getSoundManager().playSound(65548);
                            // The seat's animator is cleared before the recursive call. handleGift
                            // returns at once when poll finds the queue empty and returns null.
                            giftAnimators[finalSeatNo] = null;
                            handleGift(giftMessages[finalSeatNo].poll());
                        }
                    });
                    giftAnimators[finalSeatNo].start();
                } else {
                    giftMessages[finalSeatNo].offer(giftWrapper);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    public long getPlayerBalance() {
        return playerBalance;
    }

    public int getSeatColor(int seatNo) {
        return Seat.colorSeatSet(seatNo);
    }


    /**
     * Paints one frame back to front. First come the table, betting area and controls. Chip layers
     * follow: strategy drops, other seats, the local player, winners and fading chips. Then come
     * the winning number, seats and chip buttons. After them either the wheel during a spin, or
     * the social layer with gifts, speech, meter, messages and particles. The FPS text and the
     * table overlay come last. Any exception is logged and the rest of the frame skipped.
     */
    public void drawMyCanvas(Canvas c) {
        try {
            if (showFPS) {
                measureFps();
            }
            // Zoom applies only 200 ms after the last touch, scaling by 1.4 around the origin and
            // then translating by zx and zy.
            if (zoom && System.currentTimeMillis() - touchTime > 200) {
                c.save();
                c.scale(1.4f, 1.4f);
                c.translate(zx, zy);
            } else {
                // During ROULETTE_START the canvas is shifted by the table's transformation. The
                // first frame of a spin starts the slide itself if the table has not moved yet.
                if (bettingRound == BettingRound.ROULETTE_START) {
                    if (!rouletteStartAnim) {
                        rouletteStartAnim = true;
                        if (table.getTransformation() == 0.0f) {
                            table.tableTransformAnimation(true, 0);
                            table.getTransformationAnimator().start();
                        }
                    }
                    c.save();
                    c.translate(table.getTransformation(), 0);
                } else {
                    rouletteStartAnim = false;

                }
            }

            c.drawColor(Color.BLACK);
            table.draw(c);
            bettingTable.draw(c);
            controlsTop.draw(c);
            controlsBottom.draw(c);
            chatBubble.draw(c);
            buyButton.draw(c);
            sitOutButton.draw(c);
            historyPanel.draw(c);
            betMeter.draw(c);
            undoButton.draw(c);
            clearButton.draw(c);
            rebetButton.draw(c);
            chipsOffButton.draw(c);
            spinButton.draw(c);
            strategiesButton.draw(c);
            frenchBetsButton.draw(c);
            timeLeft.draw(c);

            try {
                if (strategyPlayChips != null) {
                    for (Chip chip : strategyPlayChips) {
                        if (chip != null && chip.state == Chip.State.DROPCHIPTOTABLE) {
                            chip.draw(c);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Other seats' chips are drawn unless hidden, and a chip's virt, when present, is
            // drawn beneath it. Chips in the DROPCHIPTOTABLE state are skipped here.
            if (!hideOthersChips && chips != null) {
                for (int i = 0; i < chips.length; i++) {
                    if (i != playerSeat) {
                        for (Chip chip : chips[i]) {
                            if (chip != null && chip.state != Chip.State.DROPCHIPTOTABLE) {
                                if (chip.getVirt() != null) {
                                    chip.getVirt().draw(c);
                                }

                                chip.draw(c);
                            }
                        }
                    }
                }
            }
            for (Chip chip : playerChips) {
                if (chip != null) {
                    chip.draw(c);
                }
            }

            // Lists that animation callbacks also touch are iterated under their monitors; winning
            // and fading local chips are drawn only while ANIMATED.
            synchronized (winningChips) {
                for (int i = 0; i < winningChips.size(); i++) {
                    for (Chip chip : winningChips.get(i)) {
                        if (chip != null) {
                            chip.draw(c);
                        }
                    }
                }
            }
            synchronized (winningPlayerChips) {
                for (Chip chip : winningPlayerChips) {
                    if (chip != null && chip.state == Chip.State.ANIMATED) {
                        chip.draw(c);
                    }
                }
            }
            synchronized (clearPlayerChips) {
                for (Chip chip : clearPlayerChips) {
                    if (chip != null && chip.state == Chip.State.ANIMATED) {
                        chip.draw(c);
                    }
                }
            }
            winningNumber.draw(c);
            for (Seat seat : seats) {
                seat.draw(c);
            }
            for (ButtonChip buttonChip : controlChipButtons) {
                if (buttonChip != null) {
                    buttonChip.draw(c);
                }
            }
            // The wheel is drawn only outside the four table rounds and once the table has slid.
            // During that time the social layer is not drawn.
            if (!(bettingRound == BettingRound.WAITING
                    || bettingRound == BettingRound.BETTING
                    || bettingRound == BettingRound.BETTING_END
                    || bettingRound == BettingRound.ROULETTE_END) && table.getTransformation() != 0) {
                wheel.draw(c);
                winningNumberPanel.draw(c);
                // If the spin has outlasted WHEEL_TIMEOUT_DURATION and every seat is empty, the
                // scene drops back to WAITING, ends the wheel and unlocks input.
                if (System.currentTimeMillis() - AllPrecomputations.WHEEL_TIMEOUT_DURATION > startWheelTime) {
                    if (isEmpty()) {
                        bettingRound = BettingRound.WAITING;
                        endWheel();
                        for (int i = 0; i < touchNodes.length; i++) {
                            if (touchNodes[i] != null) {
                                touchNodes[i].setTouchable(true);
                            }
                        }
                    }
                }
            } else {
                for (SendGiftButton sendGiftButton : sendGiftButtons) {
                    sendGiftButton.draw(c);
                }
                for (GiftReceived giftReceived : giftsReceived) {
                    giftReceived.draw(c);
                }
                for (Speak speak : speaks) {
                    speak.draw(c);
                }

                // The bet meter and balloon are drawn here only on screens taller than 321 pixels,
                // and only when the meter is enabled.
                if (AllPrecomputations.HEIGHT > 321) {
                    if (betMeter != null && betMeter.getEnabled()) {
                        betMeter.draw(c);
                    }
                    if (betMeterBalloon != null && betMeter.getEnabled()) {
                        betMeterBalloon.draw(c);
                    }

                }

                if (strategyTextOnTable != null && strategyTextOnTable.getVisible()) {
                    strategyTextOnTable.draw(c);
                }
                roundEndMessage.draw(c);
                if (specialCanvas) {
                    special.draw(c);
                }
                // Each particle is moved, rotated and, for NORMAL ones, scaled, then drawn between
                // its own save and restore. NORMAL particles draw the spark and SPECIAL ones a
                // star.
                synchronized (mParticleList) {
                    for (int i = 0; i < mParticleList.size(); i++) {
                        Particle particle = mParticleList.get(i);

                        particle.move();

                        particle.rotate();
                        if (particle.type == Particle.Type.NORMAL) {
                            particle.scale();
                        }
                        c.save();
                        if (particle.type == Particle.Type.NORMAL) {
                            c.scale(particle.scale, particle.scale, particle.x, particle.y);
                            c.rotate(particle.rotation, particle.x, particle.y);
                            c.drawBitmap(sparkImage,
                                    particle.x - sparkImage.getScaledWidth(c) / 2,
                                    particle.y - sparkImage.getScaledHeight(c) / 2,
                                    new Paint());
                        } else {
                            c.rotate(particle.rotation, particle.x, particle.y);
                            final Paint paint = new Paint();
                            paint.setAlpha(special.getAlpha());
                            // The star colour follows the particle's current list index modulo 3,
                            // and its alpha follows the special overlay.
                            switch (i % 3) {
                                case 0:
                                    c.drawBitmap(redStarImage,
                                            particle.x - redStarImage.getScaledWidth(c) / 2,
                                            particle.y - redStarImage.getScaledHeight(c) / 2,
                                            paint);
                                    break;
                                case 2:
                                    c.drawBitmap(orangeStarImage,
                                            particle.x - orangeStarImage.getScaledWidth(c) / 2,
                                            particle.y - orangeStarImage.getScaledHeight(c) / 2,
                                            paint);
                                    break;
                                case 1:
                                default:
                                    c.drawBitmap(yellowStarImage,
                                            particle.x - yellowStarImage.getScaledWidth(c) / 2,
                                            particle.y - yellowStarImage.getScaledHeight(c) / 2,
                                            paint);
                                    break;
                            }
                        }
                        c.restore();

                        // A particle is removed when it is off screen, past startTime plus
                        // lifespan, or scaled to zero. The index steps back so the element that
                        // shifts into this slot is not skipped.
                        if (particle.x < 0 || particle.x > AllPrecomputations.WIDTH || particle.y < 0 || particle.y > AllPrecomputations.HEIGHT) {
                            mParticleList.remove(i);
                            i--;
                        } else {
                            if (System.currentTimeMillis() > particle.startTime + particle.lifespan) {
                                mParticleList.remove(i);
                                i--;
                                continue;
                            }
                            if (particle.scale == 0) {
                                mParticleList.remove(i);
                                i--;
                            }
                        }
                    }
                }
            }
            if (showFPS) {
                Paint p = new Paint();//Remember to draw the FPS LAST, so it appears upfront all other elements.
                p.setAntiAlias(true);
                p.setColor(Color.WHITE);
                p.setTextSize(AllPrecomputations.get720(20));
                c.drawText(" fps" + "(" + fps + ")", 10, AllPrecomputations.HEIGHT * .97f, p);
            }
            tableOverlay.draw(c);
        } catch (Exception ex) {
            Log.logErrorWithTag(TAG, "drawMyCanvas ex: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Counts frames and, once more than a second has passed, sets fps to frames per elapsed
     * second. Example: 62 frames in 1,033 ms give 62 × 1000 / 1033 = 60 after long division.
     */
    private void measureFps() {
        frameCounter++;
        long now = SystemClock.uptimeMillis();
        long diff = now - lastFpsCalcUptime;
        if (diff > FPS_CALC_INTERVAL) {
            fps = frameCounter * FPS_CALC_INTERVAL / diff;
            frameCounter = 0;
            lastFpsCalcUptime = now;
        }
    }

    /**
     * Replaces the local bets with a strategy, only while seated and in BETTING. Current bets are
     * refunded, and the containers and undo history reset. Each strategy bet then becomes a hidden
     * chip worth value times multiplier, charged to the balance. Example: a value of 10 with
     * multiplier 5 places 50.
     */
    public void handlePlayStrategy(final PlayStrategyDetails strategyPutOnTable) {
        if (playerSeat == -1) {
            return;
        }
        if (lastGameState.bettingRound == BettingRound.BETTING) {
            playerBalance += betBalance;
            betBalance = 0;
            seats[playerSeat].updateMoney(playerBalance);
            if (lastPlayerChips != null) {
                replay = true;
            }
            playerChips = new Chip[AllPrecomputations.BETTING_SQUARES.length];
            clearPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
            winningPlayerChips = Collections.synchronizedList(new ArrayList<Chip>());
            strategyPlayChips = new ArrayList<Chip>();
            lastChipIndex = new Stack<Integer>();
            lastChipValue = new Stack<Long>();
            strategyPlayChips = new ArrayList<Chip>();

            for (final StrategyBetResponse strategyBetResponse : strategyPutOnTable.strategyBetsResponse) {
                playerBalance -= strategyBetResponse.value * strategyPutOnTable.multiplier;
                betBalance += strategyBetResponse.value * strategyPutOnTable.multiplier;
                playerChips[strategyBetResponse.position] = Chip.getBetChip(playerSeat,
                        strategyBetResponse.value * strategyPutOnTable.multiplier,
                        strategyBetResponse.position,
                        AllPrecomputations.PLAYER_CHIPS_ALPHA);
                playerChips[strategyBetResponse.position].setState(Chip.State.HIDE);
            }
            // Chips drop onto the table one after another, then the strategy name pops in with a
            // 400 ms bounce.
            animatorPlayersStrategyChips().start();
            seats[playerSeat].updateMoney(playerBalance);
            strategyTextOnTable.setText(strategyPutOnTable.strategyName);
            strategyTextOnTable.setVisible(true);
            ObjectAnimator anim = ObjectAnimator.ofFloat(strategyTextOnTable, "scale", new float[]{0.0f, 1.0f}).setDuration(400);
            anim.setInterpolator(new BounceInterpolator());
            anim.start();

            betMeter.betMeterCalculator(betBalance, getPlayerBalance(), playerChips, gameRouletteType);

            // If the chat preference is on (true by default), message code 8207 carries a chat
            // text naming the strategy. The word Strategy is stripped from the name and appended
            // once.
            if (CommonApplication.getInstance().getAppPreferences()
                    .getBoolean(CommonApplication.getInstance().getString(R.string.quick_settings_strategy_actionsinchat_preference_key), true))
                Message.obtain(messageSenderHandler, 8207, "Just trying the " + strategyPutOnTable.strategyName.replace("Strategy", "") + " Strategy!").sendToTarget();
        }
    }

    /**
     * Fades out every local chip at once and adds each to clearPlayerChips so it stays drawn while
     * it fades.
     */
    private Animator animatorClearPlayersChips() {
        List<Animator> animatorChips = new ArrayList<Animator>();
        AnimatorSet set = new AnimatorSet();

        for (Chip chip : playerChips) {
            if (chip != null) {
                animatorChips.add(chip.clearAnimator());
                clearPlayerChips.add(chip);
            }
        }

        set.playTogether(animatorChips);

        return set;
    }

    /**
     * Same as the clear above for a single chip, used by undo; a null chip yields an empty set.
     */
    private Animator animatorClearPlayersChip(Chip chip) {
        List<Animator> animatorChips = new ArrayList<Animator>();
        AnimatorSet set = new AnimatorSet();

        if (chip != null) {
            animatorChips.add(chip.clearAnimator());
            clearPlayerChips.add(chip);
        }

        set.playTogether(animatorChips);

        return set;
    }

    /**
     * Chips are added to strategyPlayChips so drawMyCanvas draws them while they fall, and they
     * play in sequence.
     */
    private Animator animatorPlayersStrategyChips() {
        List<Animator> animatorChips = new ArrayList<Animator>();
        AnimatorSet set = new AnimatorSet();
        for (Chip chip : playerChips) {
            if (chip != null) {
                animatorChips.add(chip.dropToTableAnimator());
                strategyPlayChips.add(chip);
            }
        }
        set.playSequentially(animatorChips);

        return set;
    }

    /**
     * Spreads a 500 ms budget, or 700 ms for more than eight chips, evenly over the chips.
     * Example: 4 chips get 125 ms each and 10 chips 70 ms each. With no chips an empty set is
     * returned, which also keeps the division from dividing by zero.
     */
    private Animator animatorPlayersRebetChips() {
        List<Animator> animatorChips = new ArrayList<Animator>();
        AnimatorSet set = new AnimatorSet();
        int i = 0;
        for (Chip chip : playerChips) {
            if (chip != null) {
                i++;
            }
        }
        if (i == 0) {
            return set;
        }
        long duration = 500;
        if (i > 8) {
            duration = 700;
        }

        duration /= i;
        for (Chip chip : playerChips) {
            if (chip != null) {
                animatorChips.add(chip.rebetAnimator(duration));
                strategyPlayChips.add(chip);
            }
        }
        set.playSequentially(animatorChips);

        return set;

    }

    /**
     * Cancels the scene's animations through stopAnims, then asks the runtime for a garbage
     * collection.
     */
    public void cleanUpSceneToBecomeReadyForGC() {
        stopAnims();
        System.gc();
    }

    public boolean isCanPlayStrategy() {
        return canPlayStrategy;
    }

    public boolean isZoom() {
        return zoom;
    }

    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    public float getZx() {
        return zx;
    }

    public void setZx(float zx) {
        this.zx = zx;
    }

    public float getZy() {
        return zy;
    }

    public void setZy(float zy) {
        this.zy = zy;
    }

    public Boolean getIsPlayerSeated() {
        return isPlayerSeated;
    }

    public int getPlayerSeat() {
        return this.playerSeat;
    }

    /**
     * Avatar results arrive from the executor. A bitmap is applied only when the seat still holds
     * the player it was requested for.
     */
    public void getAvatarRequestGotBitmap(int seat, Bitmap value, long playerId) {
        if (seats[seat].getPlayerId() != playerId) {
            return;
        }
        seats[seat].setAvatarBitmap(playerId, value);
    }

    public Seat[] getSeats() {
        return seats;
    }

    public void setTouchTime(long touchTime) {
        this.touchTime = touchTime;
    }

    public void setControlChipsBetValue(long controlChipsBetValue) {
        this.controlChipsBetValue = controlChipsBetValue;
    }

    public ImgBtn getSpinButton() {
        return spinButton;
    }

    public SendGiftButton[] getSendGiftButtons() {
        return sendGiftButtons;
    }

    public BuyButton getBuyButton() {
        return buyButton;
    }

    public ImgBtn getSitOutButton() {
        return sitOutButton;
    }

    public HistoryPanel getHistoryPanel() {
        return historyPanel;
    }

    public ButtonChip[] getControlChipButtons() {
        return controlChipButtons;
    }

    public long getControlChipsBetValue() {
        return controlChipsBetValue;
    }

    public ImgBtn getStrategiesButton() {
        return strategiesButton;
    }

    public ImgBtn getFrenchBetsButton() {
        return frenchBetsButton;
    }

    public ImgBtn getChatBubble() {
        return chatBubble;
    }

    public GameConfiguration getGameConfiguration() {
        return gameConfiguration;
    }

    /**
     * @return the player's current bets, at most once every two seconds while betting, otherwise null
     */
    public UpdateMessage getUpdateMessage() {
        // The throttle is checked first, so calls within 2000 ms of the last built message return
        // null in any round.
        if (System.currentTimeMillis() - lastUpdateMessageTime > 2000) {
            if (bettingRound == BettingRound.BETTING || bettingRound == BettingRound.BETTING_END) {
                ArrayList<Integer> positions = new ArrayList<Integer>();
                ArrayList<Long> values = new ArrayList<Long>();
                for (int i = 0; i < playerChips.length; i++) {
                    if (playerChips[i] != null && playerChips[i].getChipValue() > 0) {
                        positions.add(new Integer(i));
                        values.add(new Long(playerChips[i].getChipValue().longValue()));
                    }
                }
                BetPosition betPosition = new BetPosition();
                // With no chips, the BetPosition is sent with its arrays left unset.
                if (!positions.isEmpty() && !values.isEmpty()) {
                    betPosition.position = new Integer[positions.size()];
                    betPosition.value = new Long[values.size()];
                    positions.toArray(betPosition.position);
                    values.toArray(betPosition.value);
                }
                // The timestamp moves only when a message is actually built.
                lastUpdateMessageTime = System.currentTimeMillis();
                return new UpdateMessage(betPosition);
            }
        }
        return null;
    }

    public boolean[] getSpin() {
        return spin;
    }

    public ArrayList<Particle> getmParticleList() {
        return mParticleList;
    }

    /**
     * Marks the scene dead and cancels every scene-level animator under lock, after resetting the
     * table slide to 0. Exceptions are logged to Crashlytics.
     */
    public void stopAnims() {
        Log.logErrorWithTag(TAG, "RouletteScene.stopAnims");
        synchronized (lock) {
            setAlive(false);
            try {
                if (null != table) {
                    table.setTransformation(0.0f);
                }
                if (mainAnimation != null) {
                    mainAnimation.cancel();
                }
                if (circleTimeLeftAnimator != null) {
                    circleTimeLeftAnimator.cancel();
                }
                if (rouletteAnimation != null) {
                    rouletteAnimation.cancel();
                }
                if (ballAnimation != null) {
                    ballAnimation.cancel();
                }
                if (finishAnimation != null) {
                    finishAnimation.cancel();
                }
                if (chipsClearAnim != null) {
                    chipsClearAnim.cancel();
                }
                for (Animator speakAnimator : speakAnimators) {
                    if (speakAnimator != null) {
                        speakAnimator.cancel();
                    }
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
    }

    /**
     * Marks the scene dead, resets the table slide and drops the animator references without
     * cancelling them, under the same lock as stopAnims.
     */
    public void destroy() {
        synchronized (lock) {
            setAlive(false);
            if (table != null) {
                table.setTransformation(0.0f);
            }

            if (mainAnimation != null) {
                mainAnimation = null;
            }

            if (circleTimeLeftAnimator != null) {
                circleTimeLeftAnimator = null;
            }

            if (rouletteAnimation != null) {
                rouletteAnimation = null;
            }

            if (ballAnimation != null) {
                ballAnimation = null;
            }

            if (finishAnimation != null) {
                finishAnimation = null;
            }

            if (chipsClearAnim != null) {
                chipsClearAnim = null;
            }

            for (Animator speakAnimator : speakAnimators) {
                if (speakAnimator != null) {
                    speakAnimator = null;
                }
            }
        }
    }

    public TouchNode[] getTouchNodes() {
        return touchNodes;
    }

    /**
     * Reads the flag under lock, so a render thread sees stopAnims and destroy take effect.
     */
    public boolean isAlive() {
        synchronized (lock) {
            return alive;
        }
    }

    public void setAlive(boolean b) {
        synchronized (lock) {
            alive = b;
        }
    }
}
