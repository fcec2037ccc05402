/*
 * Binds the main menu's bottom-bar views from the activity layout, sends their clicks to a single
 * MmBottomPanelInterface listener, and runs the hourly bonus countdown widget. updateBadges takes
 * a MainResponse, sets the counter badges, then calls updateHourlyBonus, which stores
 * nextBonusTime, draws the progress arc and starts a CountDownTimer whose ticks feed
 * updateTimeLeft. updateTimeLeft switches between the timer face and the coin: while time remains
 * it plays the hide animation if the coin is showing, and at zero it plays the show animation,
 * whose end starts an endless glow rotation kept in the shared animation field. pauseTimers,
 * resumeTimers and release stop and rebuild the timer and that rotation, and setListener must be
 * called before any click arrives, because the click handler calls the listener without a null
 * check.
 */
package com.brisaro.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.util.DateUtils;
import com.brisaro.common.util.Log;

public class MmBottomPanel {
    public static final String TAG = "MmBottomPanel";

    //views
    public Activity activity;
    /**
     * Receives every button callback; it stays null until setListener is called.
     */
    public MmBottomPanelInterface listener;

    public FrameLayout snakesBtn;
    public FrameLayout scratchBtn;
    public ImageButton dailyBonusBtn;
    public FrameLayout luckyWheelBtn;
    public FrameLayout leaderboardsBtn;
    public FrameLayout giftsBtn;
    public FrameLayout socialBtn;
    public FrameLayout moreGamesBtn;

    public FrameLayout getSocialBtn() {
        return socialBtn;
    }

    public FrameLayout getLuckyWheelBtn() {
        return luckyWheelBtn;
    }

    //social
    public MyTextView socialIndicator;

    //gifts
    public MyTextView giftsIndicator;

    //scratch
    public MyTextView scratchIndicator;

    //scratch and lucky wheel
    public MyTextView scratchAndLuckyWheelIndicator;

    //hourly bonus
    public FrameLayout hourlyBonusPanel;
    public FrameLayout timerView;
    public MyTextView timeLeftText;
    public MyTextView imgTitle;

    public FrameLayout coinBtn;
    public ImageView coinGlow;
    public ImageView progressBar;
    public ImageView glow3;
    public ImageView glow2;
    public ImageView glow1;

    //other
    public CountDownTimer countDownTimer;
    /**
     * Absolute time in milliseconds, on the CommonApplication.getCurrentTimeMillis clock, at which
     * the hourly bonus becomes claimable; resumeTimers works out the remaining time from it.
     */
    public long nextBonusTime;
    /**
     * Only the hourly bonus panel click checks this flag; the other buttons ignore it.
     */
    public boolean enabled = true;
    /**
     * Holds the endless glow rotation started when the show animation ends. The hide animation
     * cancels it and sets it to null, while pauseTimers cancels it but keeps the reference so that
     * resumeTimers can restart it.
     */
    public AnimatorSet animation;
    /**
     * Set to true by updateTimeLeft once the countdown reaches zero, and passed to
     * onHourlyBonusClick so the listener can tell a claim from a click during the countdown.
     */
    public boolean bonusReady = false;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The debounce uses a static timestamp in Constants, so all buttons that share it
            // share one window. For example, with a 500 ms delay and a last accepted click at
            // 1000, a click at 1300 on any button is dropped.
            if ((System.currentTimeMillis() - Constants.BUTTONS_LAST_CLICK_TS) < Constants.BUTTONS_CLICK_ENABLE_DELAY) {
                return;
            }
            // The timestamp moves forward only for accepted clicks. This happens before the
            // enabled check below, so a click on a disabled hourly panel still starts a new
            // debounce window.
            Constants.BUTTONS_LAST_CLICK_TS = System.currentTimeMillis();

            if (view == moreGamesBtn) {
                listener.onMoreGamesClick();
            } else if (view == snakesBtn) {
                listener.onSnakesClick();
            } else if (view == scratchBtn) {
                listener.onScratchClick();
            } else if (view == luckyWheelBtn) {
                listener.onLuckyWheelClick();
            } else if (view == leaderboardsBtn) {
                listener.onLeaderboardsClick();
            } else if (view == giftsBtn) {
                listener.onGiftsClick();
            } else if (view == socialBtn) {
                listener.onSocialClick();
            } else if (view == dailyBonusBtn) {
                listener.onDailyBonusClick();
            } else if (view == hourlyBonusPanel) {
                if (!enabled) {
                    return;
                }
                // Stops the coin's glow rotation before the listener handles the claim.
                if (animation != null && animation.isStarted()) {
                    animation.cancel();
                }

                listener.onHourlyBonusClick(bonusReady);
            }
        }
    };

    /**
     * Has one callback per button. The long-click callback is wired only when debug logging is on
     * (see initViews).
     */
    public interface MmBottomPanelInterface {
        void onMoreGamesClick();

        void onSnakesClick();

        void onScratchClick();

        void onLuckyWheelClick();

        void onLeaderboardsClick();

        void onGiftsClick();

        void onSocialClick();

        void onDailyBonusClick();

        void onHourlyBonusClick(boolean isReady);

        void onHourlyBonusLongClick();
    }

    /**
     * Views are looked up straight away, so the activity must already have a content view that
     * contains all these ids.
     */
    public MmBottomPanel(Activity activity) {
        this.activity = activity;
        initViews();
    }

    public void setListener(MmBottomPanel.MmBottomPanelInterface listener) {
        this.listener = listener;
    }



    public View getHourlyBonusPanel(){
        return hourlyBonusPanel;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Builds, but does not start, the switch from coin back to timer. All parts play together: the
     * glows fade to alpha 0 over 333 ms, and timerView scaleX returns to 1 while coinBtn scaleX
     * collapses to 0, both in 83 ms. When it starts, it cancels and clears the rotation, hides
     * coinBtn at once and shows coinGlow. Because coinBtn is then GONE, updateTimeLeft sees the
     * countdown state right away.
     */
    public final AnimatorSet createHideAnimation() {
        AnimatorSet finaSet = new AnimatorSet();

        ObjectAnimator animator01 = ObjectAnimator.ofFloat(glow3, "alpha", 0.0f).setDuration(333);
        animator01.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        ObjectAnimator animator02 = ObjectAnimator.ofFloat(glow2, "alpha", 0.0f).setDuration(333);
        animator02.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        ObjectAnimator animator03 = ObjectAnimator.ofFloat(glow1, "alpha", 0.0f).setDuration(333);
        animator03.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        ObjectAnimator animator05 = ObjectAnimator.ofFloat(timerView, "scaleX", 1.00f).setDuration(83);
        animator05.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

        ObjectAnimator animator06 = ObjectAnimator.ofFloat(coinBtn, "scaleX", 0.00f).setDuration(83);
        animator06.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        finaSet.playTogether(animator01, animator02, animator03, animator05, animator06);

        finaSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (MmBottomPanel.this.animation != null) {
                    MmBottomPanel.this.animation.cancel();
                }

                MmBottomPanel.this.animation = null;

                coinBtn.setVisibility(View.GONE);
                coinGlow.setVisibility(View.VISIBLE);
            }
        });

        return finaSet;
    }

    /**
     * Looks up every view the panel uses, attaches the shared click listener and applies
     * game-specific visibility. It runs once, from the constructor.
     */
    public void initViews() {
        moreGamesBtn = activity.findViewById(R.id.mm_bottom_moreGamesBtn);

        scratchBtn = activity.findViewById(R.id.mm_bottom_scratchBtn);

        snakesBtn = activity.findViewById(R.id.mm_bottom_snakesBtn);

        luckyWheelBtn = activity.findViewById(R.id.mm_bottom_luckyWheelBtn);

        leaderboardsBtn = activity.findViewById(R.id.mm_bottom_leaderboardsBtn);

        giftsBtn = activity.findViewById(R.id.mm_bottom_giftsBtn);

        socialBtn = activity.findViewById(R.id.mm_bottom_socialBtn);

        dailyBonusBtn = (ImageButton) activity.findViewById(R.id.mm_bottom_dailyBonusBtn);

        socialIndicator = (MyTextView) activity.findViewById(R.id.mm_bottom_socialIndicator);
        giftsIndicator = (MyTextView) activity.findViewById(R.id.mm_bottom_giftsIndicator);

        scratchIndicator = (MyTextView) activity.findViewById(R.id.mm_bottom_scratchIndicator);

        scratchAndLuckyWheelIndicator = activity.findViewById(R.id.mm_bottom_ScratchAndLuckyWheel_Indicator);

        hourlyBonusPanel = (FrameLayout) activity.findViewById(R.id.mm_hourlyBonusPanel);
        timerView = (FrameLayout) activity.findViewById((R.id.mm_bottom_hourlyBonus_timerView));
        imgTitle = (MyTextView) activity.findViewById(R.id.mm_bottom_hourlyBonus_imgTitle);
        timeLeftText = (MyTextView) activity.findViewById(R.id.mm_bottom_hourlyBonus_timeLeft);

        coinBtn = (FrameLayout) activity.findViewById(R.id.mm_bottom_hourlyBonus_coinBtn);
        coinGlow = (ImageView) activity.findViewById(R.id.mm_bottom_hourlyBonus_coinGlow);
        progressBar = (ImageView) activity.findViewById(R.id.mm_bottom_hourlyBonus_progressBar);
        glow3 = (ImageView) activity.findViewById(R.id.mm_bottom_hourlyBonus_glow3);
        glow2 = (ImageView) activity.findViewById(R.id.mm_bottom_hourlyBonus_glow2);
        glow1 = (ImageView) activity.findViewById(R.id.mm_bottom_hourlyBonus_glow1);

        // The coin starts collapsed horizontally, so the first show animation grows it from 0 to
        // full width.
        coinBtn.setScaleX(0.00f);

        moreGamesBtn.setOnClickListener(clickListener);
        scratchBtn.setOnClickListener(clickListener);
        snakesBtn.setOnClickListener(clickListener);
        luckyWheelBtn.setOnClickListener(clickListener);
        leaderboardsBtn.setOnClickListener(clickListener);
        giftsBtn.setOnClickListener(clickListener);
        socialBtn.setOnClickListener(clickListener);
        dailyBonusBtn.setOnClickListener(clickListener);
        hourlyBonusPanel.setOnClickListener(clickListener);

        // The long click is registered only with debug logging; it returns true so that the long
        // press does not also count as a click.
        if (CommonApplication.getInstance().debugLogging) {
            hourlyBonusPanel.setOnLongClickListener(view -> {
                listener.onHourlyBonusLongClick();
                return true;
            });

        }

        // The SLOTS game has no leaderboards button in this bar.
        if (Constants.GAME_ID == GameId.SLOTS) {
            leaderboardsBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels and clears both the timer and the rotation. Afterwards resumeTimers does nothing for
     * the timer until updateHourlyBonus creates a new one.
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    /**
     * Cancels the timer and rotation but keeps the references; resumeTimers uses the non-null
     * timer as the sign that a countdown was running.
     */
    public void pauseTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (animation != null && animation.isStarted()) {
            animation.cancel();
        }
    }

    /**
     * A cancelled CountDownTimer is replaced rather than restarted.
     */
    public void resumeTimers() {
        if (countDownTimer != null) {
            // A new timer runs only the time left until nextBonusTime.
            long timeLeft = this.nextBonusTime - CommonApplication.getCurrentTimeMillis();
            // If the bonus time passed while paused, the panel goes straight to the ready state.
            if (timeLeft > 0) {
                countDownTimer = new CountDownTimer(timeLeft, 1000) {
                    public void onTick(long millisUntilFinished) {
                        updateTimeLeft(millisUntilFinished);
                    }

                    public void onFinish() {
                        updateTimeLeft(0);
                    }
                };
                countDownTimer.start();
            } else {
                updateTimeLeft(0);
            }
        }
        // Restarts the rotation from its beginning. The field exists only once a show animation
        // has finished.
        if (animation != null) {
            animation.start();
        }
    }

    /**
     * Maps hourly_bonus_row_claims 1 to 4 onto arc stages 0 to 3. For example, 3 claims gives
     * stage 2, a 134.1 degree arc. A value of 0, or 5 and above, leaves the previous arc drawn.
     */
    public void updateHourlyBonus(MainResponse mainResponse) {
        this.nextBonusTime = mainResponse.hourly_bonus_next_global_time;

        // show progress
        if (mainResponse.hourly_bonus_row_claims < 5 && mainResponse.hourly_bonus_row_claims > 0) {
            drawBonusStage(progressBar, (int) mainResponse.hourly_bonus_row_claims - 1);
        }

        // reset timer
        if (countDownTimer != null)
            countDownTimer.cancel();

        // Reads the passed response. Four claims in a row mean
        // the next bonus is the mega one.
        imgTitle.setText(mainResponse.hourly_bonus_row_claims == 4 ? "MEGA\nBONUS" : "HOURLY\nBONUS");
        // start timer
        if (this.nextBonusTime - CommonApplication.getCurrentTimeMillis() > 0) {
            // Example: if nextBonusTime is 60000 ms ahead, the timer runs 60000 ms with one-second
            // ticks, and each tick calls updateTimeLeft with the remaining milliseconds. The
            // current time is read again here rather than reusing the value from the check above.
            countDownTimer = new CountDownTimer(this.nextBonusTime - CommonApplication.getCurrentTimeMillis(), 1000) {
                public void onTick(long millisUntilFinished) {
                    updateTimeLeft(millisUntilFinished);
                }

                public void onFinish() {
                    updateTimeLeft(0);
                }
            };
            countDownTimer.start();

        } else {
            // The bonus is already due, so the ready face is shown without a timer.
            updateTimeLeft(0);
        }
    }


    /**
     * Refreshes every badge from the response, then the hourly bonus, so one call updates the
     * whole bar.
     */
    public void updateBadges(MainResponse mainResponse) {
        //social
        if (Constants.GAME_SUB_ID != GameSubId.TANGO) {
            if (mainResponse.new_friend_requests > 0 || mainResponse.new_private_messages > 0) {
                socialIndicator.setText(String.valueOf(mainResponse.new_friend_requests + mainResponse.new_private_messages));
                socialIndicator.setVisibility(View.VISIBLE);
            } else {
                socialIndicator.setVisibility(View.GONE);
            }
        }


        //gifts
        if (!giftsIndicator.isShown() && mainResponse.social_gifts_counter > 0) {
            giftsIndicator.setVisibility(View.VISIBLE);
            giftsIndicator.setText(String.valueOf(mainResponse.social_gifts_counter));
        } else if (giftsIndicator.isShown() && mainResponse.social_gifts_counter > 0) {
            giftsIndicator.setVisibility(View.VISIBLE);
            giftsIndicator.setText(String.valueOf(mainResponse.social_gifts_counter));
        } else {
            giftsIndicator.setVisibility(View.INVISIBLE);
        }

        // The combined badge shows the sum of both balances, for example 1 wheel spin plus 2
        // scratch cards shows "3".
        if (mainResponse.lucky_wheel_balance + mainResponse.scratch_balance > 0) {
            scratchAndLuckyWheelIndicator.setVisibility(View.VISIBLE);
            scratchAndLuckyWheelIndicator.setText(String.valueOf(mainResponse.lucky_wheel_balance + mainResponse.scratch_balance));
        } else {
            scratchAndLuckyWheelIndicator.setVisibility(View.GONE);
        }


        // These two views are looked up on every call rather than kept in fields.
        MyTextView freeIndicator = (MyTextView) activity.findViewById(R.id.mm_expandLwBtns_freeIndicator);
        View freeBtn = activity.findViewById(R.id.mm_expandLwBtns_free);

        // Unlike the rest of this method, this block reads the response stored in
        // CommonApplication, not the one passed in; with none stored, both views are hidden.
        if(CommonApplication.getInstance().getMainResponse()!=null) {
            if (CommonApplication.getInstance().getMainResponse().lucky_wheel_balance > 0) {
                freeBtn.setVisibility(View.VISIBLE);
                freeIndicator.setVisibility(View.VISIBLE);
                freeIndicator.setText(String.valueOf(CommonApplication.getInstance().getMainResponse().lucky_wheel_balance));
            } else {
                freeBtn.setVisibility(View.GONE);
                freeIndicator.setVisibility(View.GONE);
            }
        }else{
            freeBtn.setVisibility(View.GONE);
            freeIndicator.setVisibility(View.GONE);
        }

        if (mainResponse.scratch_balance > 0) {
            scratchIndicator.setVisibility(View.VISIBLE);
            scratchIndicator.setText(String.valueOf(mainResponse.scratch_balance));
        } else {
            scratchIndicator.setVisibility(View.GONE);
        }

        updateHourlyBonus(mainResponse);
    }

    /**
     * Coin visibility serves as the state. VISIBLE means the ready face is showing, GONE means the
     * countdown face is showing. Each branch animates only when that state has to flip, so
     * repeated ticks or repeated zero calls do not replay an animation.
     */
    public final void updateTimeLeft(long millisUntilFinished) {
        if (millisUntilFinished > 0) {
            timeLeftText.setText(DateUtils.formatTimeLeft(millisUntilFinished));
            // A new countdown started while the coin was up: refresh the title and animate back to
            // the timer.
            if (coinBtn.getVisibility() == View.VISIBLE){
                imgTitle.setText(CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims == 4 ? "MEGA\nBONUS" : "HOURLY\nBONUS");
                createHideAnimation().start();
            }
            bonusReady = false;
        } else {
            bonusReady = true;

            // Only the first zero call after a countdown plays the show animation.
            if (coinBtn.getVisibility() == View.GONE) {
                if(CommonApplication.getInstance().getMainResponse()!=null){
                    // A fourth claim in a row is bumped to 5 in the shared response, and the full
                    // 180 degree arc (stage 3) is drawn. The check below then sees 5 and shows the
                    // gold coin.
                    if(CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims == 4){
                        CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims = 5;
                        drawBonusStage(progressBar, 3);
                    }
                }

                if(CommonApplication.getInstance().getMainResponse()!=null && CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims == 5){
                    createShowAnimation(true).start();
                }else {
                    createShowAnimation(false).start();
                }
                // Makes sure the panel accepts clicks again once the bonus is ready.
                hourlyBonusPanel.setClickable(true);
            }
        }
    }

    /**
     * Builds, but does not start, the coin reveal. The timeline runs as follows. From 0 to 166 ms
     * the panel rises 40 px. From 166 to 249 ms the timer collapses. From 249 to 332 ms the coin
     * grows. From 332 to 832 ms the panel drops back with BACK_IN. From 832 ms the glows fade in
     * over 500 ms while glow2 shrinks from 3x to 1x over 333 ms. The gold or silver backgrounds
     * are set up front.
     */
    public final AnimatorSet createShowAnimation(boolean goldCoin) {
        AnimatorSet finaSet = new AnimatorSet();

        coinBtn.setBackgroundResource(goldCoin ? R.drawable.main_menu_bottom_bonus_coin_gold_selector : R.drawable.main_menu_bottom_bonus_coin_silver_selector);
        glow3.setBackgroundResource(goldCoin ? R.drawable.main_menu_bottom_bonus_coin_glow03 : R.drawable.main_menu_bottom_bonus_silver_coin_glow03);
        glow2.setBackgroundResource(goldCoin ? R.drawable.main_menu_bottom_bonus_coin_glow02 : R.drawable.main_menu_bottom_bonus_silver_coin_glow02);
        glow1.setBackgroundResource(goldCoin ? R.drawable.main_menu_bottom_bonus_coin_glow01 : R.drawable.main_menu_bottom_bonus_silver_coin_glow01);

        ObjectAnimator animator01 = ObjectAnimator.ofFloat(hourlyBonusPanel, "translationY", -40).setDuration(166);
        animator01.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

        ObjectAnimator animator02 = ObjectAnimator.ofFloat(timerView, "scaleX", 0.00f).setDuration(83);
        animator02.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
        animator02.setStartDelay(166);

        ObjectAnimator animator03 = ObjectAnimator.ofFloat(coinBtn, "scaleX", 1.00f).setDuration(83);
        animator03.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        animator03.setStartDelay(249);

        ObjectAnimator animator05 = ObjectAnimator.ofFloat(hourlyBonusPanel, "translationY", 0).setDuration(500);
        animator05.setInterpolator(new EasingInterpolator(Ease.BACK_IN));
        animator05.setStartDelay(332);

        //reset glows
        ObjectAnimator.ofFloat(glow3, "alpha", 0f).setDuration(0).start();
        ObjectAnimator.ofFloat(glow2, "alpha", 0f).setDuration(0).start();
        ObjectAnimator.ofFloat(glow1, "alpha", 0f).setDuration(0).start();

        AnimatorSet animation05 = new AnimatorSet();

        ObjectAnimator animator06 = ObjectAnimator.ofFloat(glow3, "alpha", 1.f).setDuration(500);
        animator06.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        ObjectAnimator animator07 = ObjectAnimator.ofFloat(glow2, "alpha", 1.f).setDuration(500);
        animator07.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        ObjectAnimator animator08 = ObjectAnimator.ofFloat(glow1, "alpha", 1.f).setDuration(500);
        animator08.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        ObjectAnimator animator09 = ObjectAnimator.ofFloat(glow2, "scaleX", 3.f, 1.f).setDuration(333);
        animator09.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        ObjectAnimator animator10 = ObjectAnimator.ofFloat(glow2, "scaleY", 3.f, 1.f).setDuration(333);
        animator10.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        animation05.setStartDelay(832);
        animation05.playTogether(animator06, animator07, animator09, animator10, animator08);

        animation05.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips starting the rotation if either rotated glow view is missing.
                if (glow3 == null || glow2 == null) {
                    return;
                }

                MmBottomPanel.this.animation = new AnimatorSet();

                // Each glow takes 11666 ms per full turn, and the two turn in opposite directions.
                // A repeat count of -1 repeats forever, so the rotation stops only through cancel
                // in the hide animation, pauseTimers, release or a hourly panel click.
                ObjectAnimator animation07 = ObjectAnimator.ofFloat(glow3, "rotation", 0.f, 360.f).setDuration(11666);
                ObjectAnimator animation08 = ObjectAnimator.ofFloat(glow2, "rotation", 0.f, -360.f).setDuration(11666);

                animation07.setRepeatCount(-1);
                animation08.setRepeatCount(-1);


                animation07.setInterpolator(new EasingInterpolator(Ease.LINEAR));
                animation08.setInterpolator(new EasingInterpolator(Ease.LINEAR));

                MmBottomPanel.this.animation.playTogether(animation07, animation08);
                MmBottomPanel.this.animation.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                glow3.setVisibility(View.VISIBLE);
                glow2.setVisibility(View.VISIBLE);
                glow1.setVisibility(View.VISIBLE);
            }
        });

        // The nested glow set keeps its own 832 ms start delay inside this set.
        finaSet.playTogether(animator01, animator02, animator03, animator05, animation05);

        finaSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The coin becomes VISIBLE as soon as the reveal starts, so updateTimeLeft treats
                // the panel as ready from that moment.
                coinBtn.setVisibility(View.VISIBLE);
                coinGlow.setVisibility(View.GONE);
            }
        });

        return finaSet;
    }

    /**
     * Sets img to the stages_on image clipped to a pie wedge. The oval is the bitmap's width by
     * twice its height, so its center sits at the bottom middle and its top half covers the image.
     * The wedge starts at the left (-180 degrees) and sweeps clockwise by angles[stage], so stage
     * 3, with a 180 degree sweep, shows the whole upper half.
     */
    public final void drawBonusStage(ImageView img, int stage) {
        Log.logInfo(TAG, "makeBitmapForBonusStages: ");

        // stages past the last one wrap to the first
        if (stage > 3) {
            stage = 0;
        }

        // Sweep angles in degrees for stages 0 to 3.
        float[] angles = {46.1f, 90.3f, 134.1f, 180.0f};
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.main_menu_bottom_bonus_stages_on);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight() * 2);
        RectF oval = new RectF(rect);
        paint.setAntiAlias(true);
        // The result bitmap starts fully transparent, so pixels outside the wedge stay clear.
        mCanvas.drawARGB(0x00, 0x00, 0x00, 0x00);
        // draw the arc of the current stage
        mCanvas.drawArc(oval, -180, angles[stage], true, paint);
        // draw source image only where the arc was drawn
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN, bitmap pixels are kept only where the wedge was drawn.
        mCanvas.drawBitmap(bitmap, rect, rect, paint);
        // The decoded source is freed after drawing; only the result bitmap is kept by the
        // drawable.
        bitmap.recycle();

        img.setImageDrawable(new BitmapDrawable(activity.getResources(), result));
    }
}
