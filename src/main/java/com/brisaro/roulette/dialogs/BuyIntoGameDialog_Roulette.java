/*
 * Lets the player pick a buy-in amount between a minimum and a capped maximum, using a seek bar
 * and plus and minus buttons that repeat while held, then reports the choice to registered
 * listeners. setConfiguration stores the limits and the step, refreshes the slider and uses the
 * refill flags to decide whether to show. The slider works in offsets from minBuyIn, and each
 * progress change passes through the slider listener into updateBuyInText, which sets
 * currentBuyIn. The buy-in button hides the dialog and sends onBuyIn, while dismiss sends
 * onResult. The slider and handler exist only after onCreate, so updateSlider does nothing before
 * the dialog is first created.
 */
package com.brisaro.roulette.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.brisaro.common.dialogs.GeneralBigDialog;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.interfaces.BuyIntoGameDialogListener;
import com.brisaro.tango.roulette.R;

import java.util.HashSet;
import java.util.Set;

public class BuyIntoGameDialog_Roulette extends GeneralBigDialog {

    @BindView(R.id.buyIntoGameDialogRoulette_tvMinBuyInAmountValue)
    public MyTextView wTV_minBuyInAmountValue;
    @BindView(R.id.buyIntoGameDialogRoulette_tvBuyInAmount)
    public MyTextView wTV_buyInAmount;
    @BindView(R.id.buyIntoGameDialogRoulette_tvMaxBuyInAmountValue)
    public MyTextView wTV_maxBuyInAmountValue;

    /**
     * Bounds of the buy-in range; the slider stores currentBuyIn minus minBuyIn, so its offset
     * runs from 0 to maxBuyIn minus minBuyIn.
     */
    public long minBuyIn;
    public long maxBuyIn;
    public long maxLimit;
    /**
     * Amount moved by one plus or minus step: one percent of the range, at least 1, set in
     * setConfiguration.
     */
    public long step;
    public WrapperForSlider slider;

    public int buyInIndex;
    public Handler handler;

    /**
     * Chosen amount, recomputed in updateBuyInText as the slider offset plus minBuyIn.
     */
    public long currentBuyIn;

    /**
     * Delay in ms between repeated steps while a button is held: it starts at 250, each repeat
     * lowers it by 10 down to 10, and release or cancel resets it to 250.
     */
    public int repeatDelay;

    /**
     * Flags read by setConfiguration: refillPending is set by emitBuyIn for a refill and blocks
     * later refill shows until onCreate or a non-refill configuration clears it; pendingToShow
     * also blocks a refill show.
     */
    public boolean refill;
    public boolean refillPending;
    public boolean pendingToShow;

    /**
     * A HashSet, so a listener added twice is notified once and the call order is unspecified.
     */
    public Set<BuyIntoGameDialogListener> listeners;

    public Runnable minusRunnable = new Runnable() {

        @Override
        public void run() {
            // Steps down while above the minimum, e.g. min 10,000, step 9,900, current 15,000
            // gives offset -4,900, which updateProgress clamps to 0, so the amount lands on
            // exactly 10,000 and the next run stops rescheduling.
            if (currentBuyIn > minBuyIn) {
                slider.updateProgress(currentBuyIn - step - minBuyIn);
                repeatDelay = Math.max(repeatDelay - 10, 10);
                handler.postDelayed(this, repeatDelay);
            }
        }
    };

    /**
     * Unlike the hide used after a buy-in, dismiss sends onResult with the current refill flag to
     * every listener.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        notifyListenersOnResult();
    }

    @OnClick(R.id.buyIntoGameDialogRoulette_btnBuyIntoGame)
    public void doOnClickBTN_buyIntoGame() {
        // Hiding rather than dismissing means a buy-in sends listeners onBuyIn but not dismiss's
        // onResult.
        hide();
        // User wants to buyIntoGame, call listener
        emitBuyIn();
    }

    @OnTouch(R.id.buyIntoGameDialogRoulette_btnMinus)
    public boolean doOnTouchBTN_minus(View v, MotionEvent event) {
        // A press schedules auto-repeat after 500 ms; release cancels it and takes one more step,
        // so a quick tap moves one step and a long hold moves the repeats plus one. Cancel only
        // stops the repeat. Returning true keeps the gesture here so the later UP and CANCEL
        // arrive.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.postDelayed(minusRunnable, 500);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(minusRunnable);
            repeatDelay = 250;
            // used to click
            if (currentBuyIn > minBuyIn) {
                slider.updateProgress(currentBuyIn - step - minBuyIn);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(minusRunnable);
            repeatDelay = 250;
        }
        return true;
    }

    @OnTouch(R.id.buyIntoGameDialogRoulette_btnPlus)
    public boolean doOnTouchBTN_plus(View v, MotionEvent event) {
        // Same as the minus handler but steps up toward maxBuyIn; updateProgress caps the offset
        // at the slider maximum.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.postDelayed(plusRunnable, 500);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(plusRunnable);
            repeatDelay = 250;
            if (currentBuyIn < maxBuyIn) {
                slider.updateProgress(currentBuyIn + step - minBuyIn);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(plusRunnable);
            repeatDelay = 250;
        }
        return true;
    }

    public Runnable plusRunnable = new Runnable() {

        @Override
        public void run() {
            // Same accelerating repeat as minusRunnable, moving upward.
            if (currentBuyIn < maxBuyIn) {
                slider.updateProgress(currentBuyIn + step - minBuyIn);
                repeatDelay = Math.max(repeatDelay - 10, 10);
                handler.postDelayed(this, repeatDelay);
            }
        }
    };

    public BuyIntoGameDialog_Roulette(final Context context) {
        super(context, R.layout.buy_into_game_dialog_layout);

        // Created but never attached to a view
        new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        listeners = new HashSet<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before updateSlider, which writes to the bound text views.
        ButterKnife.bind(this);

        refill = false;
        refillPending = false;
        pendingToShow = false;

        View seekBarBlock = findViewById(R.id.buyIntoGameDialogRoulette_VagViewSeekbar);

        SeekBar seekBar = (SeekBar) seekBarBlock.findViewById(R.id.vagCustomSeekbar_seekbar);

        // The listener keeps currentBuyIn and its label in step with every progress change,
        // whether dragged or set in code.
        slider = new WrapperForSlider(seekBar);

        slider.setChangeListener(new WrapperForSliderChangeListener() {
            @Override
            public void onSliderChanged() {
                updateBuyInText();
            }
        });

        handler = new Handler();
        repeatDelay = 250;

        // Applies limits from a setConfiguration call made before creation, when updateSlider
        // returned early.
        updateSlider();
    }

    public long getMinBuyIn() {
        return minBuyIn;
    }

    public final void updateSlider() {
        if (slider != null) {
            slider.setMaxValue(maxBuyIn - minBuyIn);
            wTV_minBuyInAmountValue.setText(FormatMoney.formatCompact(minBuyIn));

            wTV_maxBuyInAmountValue.setText(FormatMoney.formatCompact(maxBuyIn));

            // Starts at the top of the range, so the dialog opens offering maxBuyIn.
            slider.updateProgress(slider.getMaxValue());

            wTV_buyInAmount.setText(FormatMoney.formatCompact(currentBuyIn));

            // Recomputes currentBuyIn even if the progress was unchanged and the listener did not
            // fire.
            updateBuyInText();
        }
    }

    public final void updateBuyInText() {
        // Example: minBuyIn 10,000 and a slider offset of 495,000 give currentBuyIn 505,000.
        currentBuyIn = slider.getCurrentValue() + minBuyIn;
        wTV_buyInAmount.setText(FormatMoney.formatCompact(currentBuyIn));
    }

    public void setConfiguration(boolean refill, long maxLimit, long minBuyIn,
            long buyInAmount, int buyInIndex) {

        // The maximum is capped at 10^10 before the range check; a maximum below the minimum
        // throws IllegalArgumentException.
        if (maxLimit > Math.pow(10, 10)) {
            maxLimit = (long) Math.pow(10, 10);
        }

        if (maxLimit < minBuyIn) {
            throw new IllegalArgumentException();
        }

        this.minBuyIn = minBuyIn;
        this.maxLimit = maxLimit;
        this.maxBuyIn = maxLimit;

        this.buyInIndex = buyInIndex;
        this.refill = refill;

        // Step is one percent of the range, computed in float and truncated toward zero, with 1 as
        // the minimum: a range of 990,000 gives 9,900, and a range of 50 gives 0.5, which
        // truncates to 0 and becomes 1.
        step = Math.round((long) (0.01f * (maxLimit - minBuyIn)));
        if (step == 0) {
            step = 1;
        }

        // Does nothing until onCreate has run; show below creates the dialog on first use, and
        // onCreate then applies these values.
        updateSlider();

        Log.logDebug("buyinto", "setConfiguration(allvalues) wFlag_refill: " + refill
                + " wFlag_refillHasBeenPending: " + refillPending + " wFlag_isPendingToShow: "
                + pendingToShow);

        // A non-refill configuration always shows and clears any pending refill; a refill shows
        // only when neither refillPending nor pendingToShow is set.
        if (!refill) {
            // the regular case ( not refill )
            refillPending = false;
            show();
            return;
        }

        if (refillPending) {
            // a refill is already pending, don't show
        }

        else if (pendingToShow) {
            // already pending to show, don't show

        } else {
            // refill with nothing pending, show it ...
            show();
        }

    }

    public void addListener(BuyIntoGameDialogListener listener) {
        listeners.add(listener);
    }

    public final void emitBuyIn() {
        // refillPending is set inside the loop, so it changes only when at least one listener is
        // registered; each listener gets the current amount, the index from setConfiguration and
        // the refill flag.
        for (BuyIntoGameDialogListener buyIntoGameDialogListener : listeners) {
            Log.logDebug("buyinto", "emitBuyIntoGameButtonPressed.wFlag_refill:" + refill);
            if (refill) {
                refillPending = true;
            }
            buyIntoGameDialogListener.onBuyIn(currentBuyIn, buyInIndex, refill);
        }
    }

    public final void notifyListenersOnResult() {

        for (BuyIntoGameDialogListener buyIntoGameDialogListener : listeners) {
            buyIntoGameDialogListener.onResult(refill);
        }
    }

    /**
     * Callback the slider wrapper invokes after each progress change.
     */
    public interface WrapperForSliderChangeListener {
        void onSliderChanged();
    }

    /**
     * Maps a long offset range onto the int-based SeekBar by scaling proportionally. It keeps the
     * exact long value itself, so moves made in code are not rounded through the int progress.
     */
    public class WrapperForSlider {
        public SeekBar seekBar;

        public long maxValue;

        public long currentValue;

        public WrapperForSlider(SeekBar seekBar) {
            this.seekBar = seekBar;
        }

        /**
         * Moves the progress indicator to the specified position in the slider. Computes the current value using the maxValue parameters.
         * 
         * @param value
         *            of the current position
         */
        public final void updateProgress(long value) {
            currentValue = Math.max(0, Math.min(value, maxValue));
            // Example: maxValue 990,000 and value 495,000 give 0.5 times Integer.MAX_VALUE,
            // truncated to progress 1,073,741,823.
            int progress = (int) ((double) value / maxValue * (double) seekBar.getMax());
            seekBar.setProgress(progress);
        }

        /**
         * Sets the maximum value of this slider
         * 
         * @param value
         *            to set as max
         */
        public final void setMaxValue(long value) {
            // Fixing the bar at Integer.MAX_VALUE gives the finest int resolution; the long range
            // is kept separately in maxValue.
            seekBar.setMax(Integer.MAX_VALUE);

            maxValue = value;
        }

        /**
         * 
         * @return the maxValue of this slider
         */
        public final long getMaxValue() {
            return maxValue;
        }

        /**
         * 
         * @return the current value of this slider
         */
        public final long getCurrentValue() {
            return currentValue;
        }

        /**
         * Sets a callback for change of position of the slider. This is called when the indicator has been dragged or moved through onProgressChanged.
         * 
         * @param listener
         */
        public final void setChangeListener(final WrapperForSliderChangeListener listener) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs for drags and for programmatic setProgress alike. Only a drag reads the
                    // offset back from the progress; a programmatic change keeps the value passed
                    // to updateProgress.
                    if (fromUser) {
                        // Example: progress at half the bar's maximum with maxValue 990,000 gives
                        // 495,000.
                        currentValue = (long) (getMaxValue() * ((double) seekBar.getProgress() / seekBar.getMax()));
                    }
                    listener.onSliderChanged();
                }
            });
        }
    }

}
