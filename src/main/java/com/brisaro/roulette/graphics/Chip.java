/*
 * Draws one seat's bet chip on the roulette table and builds the Android property animations that
 * move, fade, restyle and revalue it. The animators change state, positionX, positionY and
 * progress by property name through this class's setters, and draw reads those same fields on
 * every frame to pick a style and a place. Changes to another player's chips go through
 * otherPlayerChipOperationsAnimator, which queues each AnimatorSet in animatorList so they play
 * one after another; the other builders return sets the caller starts itself. Amount changes fly a
 * separate virtual chip between seat and square, and pendingChipValue lets several queued changes
 * chain from each other's end values.
 */
package com.brisaro.roulette.graphics;

import static com.brisaro.roulette.graphics.AllPrecomputations.BETTING_SQUARES;
import static com.brisaro.roulette.graphics.AllPrecomputations.SEAT_CHIP_POSITION;
import static com.brisaro.roulette.graphics.AllPrecomputations.get720;
import static com.brisaro.roulette.graphics.TypeEvaluators.chipStateEvaluator;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.Utilities;
import com.brisaro.roulette.utilities.SpecificUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Cloning goes through getBetChip, so the copy is built fresh rather than field by field.
 */
public class Chip extends GraphicsNode implements Cloneable {

    public final long DELAY_BETWEEN_EACH_MESSAGE = 2000;
    /**
     * FIFO of queued AnimatorSets; index 0 is the one running or next to run, and each set removes
     * itself when it ends.
     */
    public List<AnimatorSet> animatorList;
    public final long DURATION_TO_MOVE_CHIP = 500;
    public final long ALPHA_DELAY_TO_ADD_CHIP = 100;
    public final long ALPHA_DELAY_TO_REMOVE_CHIP = 400;
    public int seat;
    public Paint paint;
    public Paint fadePaint;
    public Bitmap bitmap;
    /**
     * Top-left corner for the bitmap when the chip rests on its square, so the bitmap sits
     * centered in the square; BET drawing uses it and the other animators start or end there.
     */
    public PointF chipPosition;
    /**
     * Temporary chip that shows an amount difference flying between seat and square;
     * addVirtualChip sets it and its own animation resets it to null at the end.
     */
    public Chip virt;
    /**
     * Animated 0..1 factor: in ANIMATED it scales fadePaint alpha, in DROPCHIPTOTABLE it is handed
     * to the shadow-oval interpolation.
     */
    public float progress;
    public int positionIndex;
    /**
     * Animated draw position used by the ANIMATED and DROPCHIPTOTABLE styles; BET ignores it and
     * uses chipPosition.
     */
    public float positionX;
    public float positionY;
    public ChipClearListener chipClearListener;
    public float chipTextSize = 8.7f;
    /**
     * Starts as HIDE, which draw skips, so a new chip stays invisible until an animator switches
     * it to BET or ANIMATED.
     */
    public State state;
    public RectF textPosition;
    public long hideDuration = 777;
    public long clearDuration = 288;
    public long dropDuration = 180;
    /**
     * Same object as this; animators built on selfChip and on this target the same chip.
     */
    public Chip selfChip = this;
    /**
     * Nothing is drawn while this is 0 or less.
     */
    public Long chipValue = 0l;
    // End value of the last queued animated amount change that has not started yet.
    private Long pendingChipValue;

    /**
     * The constructor must run first because setChipPositions reads the bitmap size to center it;
     * positionIndex must be a valid index into BETTING_SQUARES.
     */
    public static Chip getBetChip(int seat, long chipValue, int positionIndex, int alpha) {
        Chip chip = new Chip(seat, positionIndex, alpha);
        chip.setChipPositions(AllPrecomputations.BETTING_SQUARES[positionIndex]);
        chip.setChipValue(chipValue);
        return chip;
    }

    /**
     * paint takes the caller's alpha for the BET and drop styles, while fadePaint gets its alpha
     * from progress at draw time; the bitmap comes from RouletteResources.chips by seat, so that
     * array must be loaded first.
     */
    public Chip(int seat, int positionIndex, int alpha) {
        this.positionIndex = positionIndex;
        this.seat = seat;
        this.state = State.HIDE;
        this.animatorList = new ArrayList<AnimatorSet>();
        this.paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setAlpha(alpha);
        fadePaint = new Paint();
        fadePaint.setAntiAlias(true);
        fadePaint.setColor(Color.BLACK);
        fadePaint.setFilterBitmap(true);
        bitmap = RouletteResources.chips[seat];
    }

    // Queues the animation; the next queued one starts when the current one ends.
    private void addAnimToList(AnimatorSet anim) {
        animatorList.add(anim);
        anim.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removing first makes the next queued set index 0 before it is checked and
                // started.
                animatorList.remove(anim);
                if (!animatorList.isEmpty()) {
                    if (animatorList.get(0) != null) {
                        if (!animatorList.get(0).isRunning()) {
                            animatorList.get(0).start();
                        }
                    }
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
        // Starts the head at once when it is not running, which covers the case where the new set
        // is the only entry.
        if (!animatorList.isEmpty()) {
            if (animatorList.get(0) != null) {
                if (!animatorList.get(0).isRunning()) {
                    animatorList.get(0).start();
                }
            }
        }

    }

    @Override
    public Object clone() {
        return getBetChip(seat, chipValue, positionIndex, paint.getAlpha());
    }

    @Override
    public void draw(Canvas canvas) {
        if (chipValue > 0) {

            if (state == State.BET) {
                canvas.drawBitmap(bitmap, chipPosition.x, chipPosition.y, paint);
                Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT, canvas, paint, SpecificUtilities.abbreviateAmount(chipValue), textPosition, chipTextSize, true);
            }
            else if (state == State.DROPCHIPTOTABLE) {
                // The shadow oval runs by progress from a narrow band to a wide one under the
                // chip; for a 90 by 90 bitmap at (0,0), integer division gives (22,30,68,45) as
                // the first rect and (10,22,80,90) as the second.
                Paint avoidPaint = new Paint();
                avoidPaint.setAntiAlias(true);
                avoidPaint.setColor(Color.BLACK);
                avoidPaint.setAlpha(paint.getAlpha());
                RectF rectToAvoid = new RectF(0f, 0f, 0f, 0f);
                Utilities.interpolateRect(
                        rectToAvoid,
                        new RectF(chipPosition.x + bitmap.getWidth() / 4, chipPosition.y + bitmap.getHeight() / 3, chipPosition.x
                                + bitmap.getWidth() - bitmap.getWidth() / 4, chipPosition.y + bitmap.getHeight() / 2), new RectF(chipPosition.x
                                + bitmap.getWidth() / 9, chipPosition.y + bitmap.getHeight() / 4, chipPosition.x + bitmap.getWidth() - bitmap.getWidth()
                                / 9, chipPosition.y + bitmap.getHeight()), progress);
                canvas.drawOval(rectToAvoid, avoidPaint);
                canvas.drawBitmap(bitmap, positionX, positionY, paint);
                Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT, canvas, paint, SpecificUtilities.abbreviateAmount(chipValue),
                        new RectF(positionX, positionY, positionX + bitmap.getWidth(), positionY + bitmap.getHeight()), chipTextSize, true);

            } else if (state == State.ANIMATED) {
                // Alpha tops out at 240 when progress is 1, so a moving chip is never fully
                // opaque; at progress 0.5 it is 120.
                fadePaint.setAlpha((int) (240 * progress));
                canvas.drawBitmap(bitmap, positionX, positionY, fadePaint);
                Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT, canvas, fadePaint, SpecificUtilities.abbreviateAmount(chipValue),
                        new RectF(positionX, positionY, positionX + bitmap.getWidth(), positionY + bitmap.getHeight()), chipTextSize, true);
            }

        }

    }

    /**
     * Fade-in starts at 0.1, not 0, so in ANIMATED the chip is visible from the first frame at
     * alpha 24.
     */
    private ObjectAnimator fade(boolean isFadein, long duration) {

        if (isFadein) {

            return ObjectAnimator.ofFloat(this, "progress", new float[] { 0.1f, 1f }).setDuration(duration);
        }
        else {
            return ObjectAnimator.ofFloat(this, "progress", new float[] { 1f, 0f }).setDuration(duration);

        }
    }

    public void setChipValue(Long cValue) {
        this.chipValue = cValue;
    }

    public Long getChipValue() {
        return chipValue;
    }

    public Chip getVirt() {
        return virt;
    }

    /**
     * Turns one bet difference of another player into an animation and queues it. With more than
     * three groups and a group given, starts are staggered: the per-chip delay is 1500 divided by
     * the group sum, capped at 80, plus groupIndex times 80 when the counter is 1, plus up to 249
     * random; for sum 30, index 2, counter 1 and random 100 that is 50 + 160 + 100 = 310 ms, which
     * is added to the group's running delay, and that running total becomes this chip's start
     * delay.
     */
    public void otherPlayerChipOperationsAnimator(int seat, RouletteScene.BetDifference betDiff, RouletteScene.BetDifferenceGroup betDiffGr, int lastGroupCount) {
        AnimatorSet toAdd = null;
        Random rand = new Random();
        long animatorStartDelay = 0;

        if (lastGroupCount > 3 && betDiffGr != null) {
            float delay = Math.min(1500L / betDiffGr.getSum(), 80f);

            delay = betDiffGr.getCounter() == 1 ? delay + betDiffGr.getGroupIndex() * 80 : delay;
            delay += rand.nextInt(250);
            betDiffGr.addDelay((long) delay);
            animatorStartDelay = (long) betDiffGr.getDelay();
        }

        // Flight animations need lastGroupCount of at least 3, while staggering needs more than 3,
        // so with exactly 3 the chips fly with no start delay.
        switch (betDiff.getType()) {
            case ADD:

                // Hidden first so the chip is not shown at its square before its queued flight
                // begins.
                state = State.HIDE;
                toAdd = addChipAnimator(seat, lastGroupCount >= 3 ? true : false);
                if (animatorStartDelay > 0) {
                    // Sound and the explicit BET are attached only to delayed adds; the add
                    // animator ends in BET in either case.
                    toAdd.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            playRandomAddChipSound();
                            state = State.BET;
                        }
                    });
                }
                break;
            case REMOVE:

                toAdd = removeChip();
                // After the chip flies back to the seat, the listener, if set, is told to take the
                // chip away.
                toAdd.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (chipClearListener != null) chipClearListener.removeChip();
                    }
                });
                break;
            case INCREASE:

                toAdd = setAmountAnimator(betDiff.getEndAmount(), lastGroupCount >= 3 ? true : false);
                if (animatorStartDelay > 0) {
                    toAdd.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            playRandomAddChipSound();
                        }
                    });
                }
                break;
            case DECREASE:

                toAdd = setAmountAnimator(betDiff.getEndAmount(), lastGroupCount >= 3 ? true : false);
                break;
        }
        // The start delay is set before queuing so it applies when addAnimToList or the previous
        // set starts it.
        if (toAdd != null) {
            toAdd.setStartDelay(animatorStartDelay);
            addAnimToList(toAdd);
        }
    }

    /**
     * Creates virt at alpha 200 worth the given difference and flies it from the seat to the
     * square while fading in, or the reverse while fading out when isAdd is false, then hides it.
     * The returned set animates only virt, not this chip.
     */
    public AnimatorSet addVirtualChip(Long addChipValue, boolean isAdd) {

        this.virt = getBetChip(seat, addChipValue, positionIndex, 200);
        virt.setChipValue(addChipValue);

        ObjectAnimator b00 = ObjectAnimator.ofObject(virt, "state", chipStateEvaluator, State.ANIMATED).setDuration(0);
        ObjectAnimator b2 = ObjectAnimator.ofFloat(virt, "positionX", new float[] { SEAT_CHIP_POSITION[seat].x, virt.chipPosition.x }).setDuration(
                DURATION_TO_MOVE_CHIP);

        ObjectAnimator b3 = ObjectAnimator.ofFloat(virt, "positionY", new float[] { SEAT_CHIP_POSITION[seat].y, virt.chipPosition.y }).setDuration(
                DURATION_TO_MOVE_CHIP);
        ObjectAnimator b4 = ObjectAnimator.ofObject(virt, "state", chipStateEvaluator, State.HIDE).setDuration(0);
        ObjectAnimator b5 = ObjectAnimator.ofFloat(virt, "progress", new float[] { 0.1f, 1f }).setDuration(DURATION_TO_MOVE_CHIP);

        if (!isAdd) {
            b2 = ObjectAnimator.ofFloat(virt, "positionX", new float[] { virt.chipPosition.x, SEAT_CHIP_POSITION[seat].x }).setDuration(
                    DURATION_TO_MOVE_CHIP);
            b3 = ObjectAnimator.ofFloat(virt, "positionY", new float[] { virt.chipPosition.y, SEAT_CHIP_POSITION[seat].y }).setDuration(
                    DURATION_TO_MOVE_CHIP);
            b5 = ObjectAnimator.ofFloat(virt, "progress", new float[] { 1f, 0f }).setDuration(DURATION_TO_MOVE_CHIP);
        }

        AnimatorSet b6 = new AnimatorSet();
        b6.playTogether(b5, b00, b2, b3);
        // The sine-out easing set on the AnimatorSet applies to all four child animators together.
        b6.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        AnimatorSet b8 = new AnimatorSet();
        // Hiding runs only after the movement set finishes, so the virtual chip does not vanish
        // mid-flight.
        b8.playSequentially(b6, b4);
        b8.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                virt = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });

        return b8;

    }

    /**
     * With animate, the chip becomes ANIMATED, flies from the seat to chipPosition while fading
     * in, then switches to BET. Without it, the zero-duration one-value animators jump straight to
     * chipPosition, state is left as it was while progress runs for dropDuration, and BET follows.
     */
    private AnimatorSet addChipAnimator(int seat, boolean animate) {

        ObjectAnimator b00 = null;
        ObjectAnimator b01;
        ObjectAnimator b02;
        ObjectAnimator b04;

        if (animate) {

            b00 = ObjectAnimator.ofObject(selfChip, "state", chipStateEvaluator, State.ANIMATED).setDuration(0);
            b01 = ObjectAnimator.ofFloat(selfChip, "positionX", new float[] { SEAT_CHIP_POSITION[seat].x, chipPosition.x }).setDuration(
                    DURATION_TO_MOVE_CHIP);

            b02 = ObjectAnimator.ofFloat(selfChip, "positionY", new float[] { SEAT_CHIP_POSITION[seat].y, chipPosition.y }).setDuration(
                    DURATION_TO_MOVE_CHIP);
            b04 = ObjectAnimator.ofObject(selfChip, "state", chipStateEvaluator, State.BET).setDuration(0);

        } else {

            b01 = ObjectAnimator.ofFloat(selfChip, "positionX", new float[] { chipPosition.x }).setDuration(0);

            b02 = ObjectAnimator.ofFloat(selfChip, "positionY", new float[] { chipPosition.y }).setDuration(0);

            b04 = ObjectAnimator.ofObject(selfChip, "state", chipStateEvaluator, State.BET).setDuration(0);

        }
        AnimatorSet b05 = new AnimatorSet();
        AnimatorSet b06 = new AnimatorSet();
        if (animate) {

            b05.playTogether(fade(true, DURATION_TO_MOVE_CHIP), b00, b01, b02);
            b05.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            b06.playSequentially(b05, b04);
        } else {
            b05.playTogether(fade(true, dropDuration), b01, b02);
            b06.playSequentially(b05, b04);
        }

        return b06;

    }

    /**
     * Builds the visible change of a chip's amount. For example, a chip at 100 queued to 150 flies
     * a +50 virtual chip and sets pendingChipValue to 150; a second change to 120 then measures
     * from 150 and flies 30 back to the seat. When the first starts, chipValue becomes 150 and the
     * pending 120 is kept; when the second starts, chipValue becomes 120 and pending is cleared.
     */
    public AnimatorSet setAmountAnimator(Long newChipValue, boolean animate) {

        long oldChipValue = pendingChipValue != null ? pendingChipValue : selfChip.chipValue;
        AnimatorSet b01 = new AnimatorSet();
        // With animation off or no change, the value is set at once, pendingChipValue is left as
        // it is, and an empty set is returned.
        if (animate && oldChipValue != newChipValue) {
            if (oldChipValue <= newChipValue) {
                b01.playTogether(addVirtualChip((newChipValue - oldChipValue), true));
            } else if (oldChipValue > newChipValue) {
                b01.playTogether(addVirtualChip((oldChipValue - newChipValue), false));
            }
            // Recorded at build time, before the set runs, so the next queued change chains from
            // this end value.
            pendingChipValue = newChipValue;

            b01.addListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                    // The label switches to the new amount when the flight starts, not when it
                    // ends; pending is cleared only if no later change has replaced it.
                    selfChip.chipValue = newChipValue;
                    if (newChipValue.equals(pendingChipValue)) pendingChipValue = null;

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // A cancelled change still applies its amount so the label does not keep the
                    // old value.
                    selfChip.chipValue = newChipValue;
                    if (newChipValue.equals(pendingChipValue)) pendingChipValue = null;
                }
            });
        } else {

            selfChip.chipValue = newChipValue;

        }
        return b01;

    }

    /**
     * Does not touch pendingChipValue or the animation queue.
     */
    public void setAmountInstant(Long newChipValue) {
        selfChip.chipValue = newChipValue;
    }

    /**
     * Flies the chip from its square back to the seat position while fading out, then hides it; it
     * gives no notice itself, so the REMOVE case adds the listener.
     */
    public AnimatorSet removeChip() {
        ObjectAnimator b00 = ObjectAnimator.ofObject(selfChip, "state", chipStateEvaluator, State.ANIMATED).setDuration(0);
        ObjectAnimator b01 = ObjectAnimator.ofFloat(selfChip, "positionX", new float[] { chipPosition.x, SEAT_CHIP_POSITION[seat].x })
                .setDuration(DURATION_TO_MOVE_CHIP);

        ObjectAnimator b02 = ObjectAnimator.ofFloat(selfChip, "positionY", new float[] { chipPosition.y, SEAT_CHIP_POSITION[seat].y }).setDuration(
                DURATION_TO_MOVE_CHIP);

        ObjectAnimator b04 = ObjectAnimator.ofObject(selfChip, "state", chipStateEvaluator, State.HIDE).setDuration(0);

        AnimatorSet b06 = new AnimatorSet();
        b06.playTogether(b00, fade(false, DURATION_TO_MOVE_CHIP), b01, b02);
        b06.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        AnimatorSet b07 = new AnimatorSet();
        b07.playSequentially(b06, b04);

        return b07;

    }

    /**
     * Slides the chip a short way from its square toward the table center over hideDuration while
     * fading out, then hides it.
     */
    public AnimatorSet hideAnimator() {
        ObjectAnimator b00 = ObjectAnimator.ofObject(this, "state", chipStateEvaluator, State.ANIMATED).setDuration(0);
        PointF farPointFar = calcHideXY();
        ObjectAnimator b01 = ObjectAnimator.ofFloat(this, "positionX", new float[] { getChipPosition().x, farPointFar.x }).setDuration(hideDuration);
        ObjectAnimator b02 = ObjectAnimator.ofFloat(this, "positionY", new float[] { getChipPosition().y, farPointFar.y }).setDuration(hideDuration);
        ObjectAnimator b03 = ObjectAnimator.ofFloat(this, "progress", new float[] { 1f, 0f }).setDuration(hideDuration);
        ObjectAnimator b04 = ObjectAnimator.ofObject(this, "state", chipStateEvaluator, State.HIDE).setDuration(0);
        AnimatorSet b05 = new AnimatorSet();
        AnimatorSet b06 = new AnimatorSet();
        b05.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        b05.playTogether(fade(false, hideDuration), b00, b01, b02, b03);
        b06.playSequentially(b05, b04);
        return b06;
    }

    public AnimatorSet clearAnimator() {
        // Target x lies a third of the way from the left of control rect 1 to the right of control
        // rect 2, at the top of rect 2; with left 100 and right 400 that is x = 200.
        RectF clearRect = AllPrecomputations.CONTROL_CHIPS_POSITIONS[1];
        RectF clearRect2 = AllPrecomputations.CONTROL_CHIPS_POSITIONS[2];
        float x = clearRect.left + ((clearRect2.right - clearRect.left) / 3);
        float y = clearRect2.top;

        ObjectAnimator b00 = ObjectAnimator.ofObject(this, "state", chipStateEvaluator, State.ANIMATED).setDuration(0);
        ObjectAnimator b01 = ObjectAnimator.ofFloat(this, "positionX", new float[] { getChipPosition().x, x }).setDuration(clearDuration);
        ObjectAnimator b02 = ObjectAnimator.ofFloat(this, "positionY", new float[] { getChipPosition().y, y }).setDuration(clearDuration);
        ObjectAnimator b04 = ObjectAnimator.ofObject(this, "state", chipStateEvaluator, State.HIDE).setDuration(0);

        AnimatorSet b05 = new AnimatorSet();
        AnimatorSet b06 = new AnimatorSet();
        b05.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        b05.playTogether(b00, b01, b02, fade(false, clearDuration));

        b06.playSequentially(b05, b04);

        return b06;

    }

    // Point a fixed distance from the chip, in the direction of the table center.
    public PointF calcHideXY() {
        PointF point = new PointF();
        PointF center = AllPrecomputations.CENTER_OF_TABLE;

        float x = center.x - chipPosition.x;
        float y = (center.y * 0.7f) - chipPosition.y;

        double position = Math.sqrt((double) x * x + (double) y * y);
        double radius = get720(32f);

        point.x = (float) (chipPosition.x + x * radius / position);
        point.y = (float) (chipPosition.y + radius * y / position);

        return point;
    }

    public PointF getChipPosition() {
        return chipPosition;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public void setTextPosition(RectF textPosition) {
        this.textPosition = textPosition;

    }

    /**
     * Centers the bitmap in the rect and uses the whole rect for the amount text; a 40 by 40
     * bitmap in a rect centered at (200,150) goes to (180,130).
     */
    public void setChipPositions(RectF rectF) {

        chipPosition = new PointF((rectF.centerX() - bitmap.getWidth() / 2f), rectF.centerY() - bitmap.getHeight() / 2f);
        textPosition = rectF;

    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public float getPositionY() {
        return positionY;
    }

    /**
     * Picks one of two sound ids by the parity of a random int; Java's % gives -1 for negative odd
     * numbers, so those also take the second id. The second argument is at least 0.4 and below 1.
     */
    private void playRandomAddChipSound() {
        Random rand = new Random(System.currentTimeMillis());
        float prob = (float) Math.max(0.4f, Math.random());

        if (rand.nextInt() % 2 == 0) RouletteResources.getSoundManager().playSound(65593, prob);
        else RouletteResources.getSoundManager().playSound(65594, prob);
    }

    public void setChipClearListener(ChipClearListener chipClearLis) {
        this.chipClearListener = chipClearLis;
    }

    /**
     * Called by the REMOVE path once the chip has flown back to the seat.
     */
    public interface ChipClearListener {
        public void removeChip();
    }

    public enum State {
        BET, DROPCHIPTOTABLE, HIDE, ANIMATED
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    public RectF getTextPosition() {
        return textPosition;
    }

    /**
     * Returns the square's center, unlike chipPosition, which is the bitmap's top-left corner.
     */
    public PointF getEndPosition(int key) {
        return new PointF(AllPrecomputations.BETTING_SQUARES[key].centerX(), BETTING_SQUARES[key].centerY());

    }

    /**
     * Drops the chip from 70 × RATIO above its spot while the shadow grows with progress from 0.2
     * to 1, then switches to BET and plays a sound. positionX is animated from x to x so the drop
     * style, which draws at positionX, keeps the chip's horizontal place.
     */
    public AnimatorSet rebetAnimator(long duration) {
        ObjectAnimator b00 = ObjectAnimator.ofObject(this, "state", chipStateEvaluator, State.DROPCHIPTOTABLE).setDuration(0);
        ObjectAnimator b01 = ObjectAnimator.ofFloat(this, "positionX", new float[] { getChipPosition().x, getChipPosition().x }).setDuration(duration);
        ObjectAnimator b02 = ObjectAnimator.ofFloat(this, "positionY", new float[] { getChipPosition().y - 70 * AllPrecomputations.RATIO,
                getChipPosition().y }).setDuration(duration);
        ObjectAnimator b03 = ObjectAnimator.ofFloat(this, "progress", new float[] { 0.2f, 1f }).setDuration(duration);

        ObjectAnimator b04 = ObjectAnimator.ofObject(this, "state", chipStateEvaluator, State.BET).setDuration(0);

        AnimatorSet b05 = new AnimatorSet();
        AnimatorSet b06 = new AnimatorSet();
        b05.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        b05.playTogether(b00, b01, b02, b03);
        b06.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                RouletteResources.getSoundManager().playSound(65591);

            }
        });
        b06.playSequentially(b05, b04);

        return b06;

    }

    /**
     * Same drop as rebetAnimator, but timed by dropDuration instead of a caller-given duration.
     */
    public AnimatorSet dropToTableAnimator() {
        ObjectAnimator b00 = ObjectAnimator.ofObject(this, "state", chipStateEvaluator, State.DROPCHIPTOTABLE).setDuration(0);
        ObjectAnimator b01 = ObjectAnimator.ofFloat(this, "positionX", new float[] { getChipPosition().x, getChipPosition().x })
                .setDuration(dropDuration);
        ObjectAnimator b02 = ObjectAnimator.ofFloat(this, "positionY", new float[] { getChipPosition().y - 70 * AllPrecomputations.RATIO,
                getChipPosition().y }).setDuration(dropDuration);
        ObjectAnimator b03 = ObjectAnimator.ofFloat(this, "progress", new float[] { 0.2f, 1f }).setDuration(dropDuration);

        ObjectAnimator b04 = ObjectAnimator.ofObject(this, "state", chipStateEvaluator, State.BET).setDuration(0);

        AnimatorSet b05 = new AnimatorSet();
        AnimatorSet b06 = new AnimatorSet();
        b05.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        b05.playTogether(b00, b01, b02, b03);
        b06.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                RouletteResources.getSoundManager().playSound(65591);

            }
        });
        b06.playSequentially(b05, b04);

        return b06;

    }

    /**
     * key indexes SEAT_CHIP_POSITION, so the chip flies to that seat while fading out and then
     * hides.
     */
    public Animator winAnimator(int key, long duration) {
        ObjectAnimator b00 = ObjectAnimator.ofObject(this, "state", chipStateEvaluator, State.ANIMATED).setDuration(0);
        ObjectAnimator b01 = ObjectAnimator.ofFloat(this, "positionX", new float[] { getChipPosition().x, SEAT_CHIP_POSITION[key].x }).setDuration(
                duration);

        ObjectAnimator b02 = ObjectAnimator.ofFloat(this, "positionY", new float[] { getChipPosition().y, SEAT_CHIP_POSITION[key].y }).setDuration(
                duration);

        ObjectAnimator b04 = ObjectAnimator.ofObject(this, "state", chipStateEvaluator, State.HIDE).setDuration(0);

        AnimatorSet b05 = new AnimatorSet();
        AnimatorSet b06 = new AnimatorSet();
        b05.playTogether(b00, b01, b02, fade(false, duration));
        b05.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        b06.playSequentially(b05, b04);

        return b06;
    }
}
