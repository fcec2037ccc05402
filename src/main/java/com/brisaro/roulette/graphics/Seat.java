/*
 * Draws one seat of a roulette table on a Canvas and turns touches on it into clicks. The
 * constructor takes this seat's geometry from the AllPrecomputations arrays for its index and
 * builds the paints. draw picks a look from the current State and, except for the empty look,
 * hands off to drawSeat. The win animation is driven from outside through setProgress and
 * setWinnerProgress1..3, and draw reads those values each frame. setState(EMPTY) starts an
 * endlessly repeating bounce of the empty-seat arrow through setAnimY, and any other state cancels
 * it; avatars are rounded, cached by player id and read back from that cache when drawn.
 */
package com.brisaro.roulette.graphics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.tango.roulette.R;

import java.util.Random;

/**
 * Overrides draw and onTouch from TouchNode and keeps all per-seat geometry and animation values
 * in public mutable fields.
 */
public class Seat extends TouchNode {

    public static final int TRANSPARENT_COLOR = Color.argb(0, 0, 0, 0);
    public static final int EMPTY_PRESSED_COLOR = Color.argb(230, 40, 40, 40);
    public static final int TEXT_BACKGROUND_COLOR = Color.argb(180, 0, 0, 0);
    public static final int EMPTY_COLOR = Color.argb(200, 99, 99, 99);
    public static final int OVERALL_COLOR = Color.argb(200, 50, 50, 50);
    public static final int WAITING_COLOR = Color.argb(127, 50, 50, 50);
    public static final int WINNER_COLOR = Color.argb(255, 50, 50, 50);

    /**
     * Seat colours chosen by index in colorSeatSet; seats 3 and any index past 4 share black.
     */
    public static final int PLAYER_COLOR_BLACK = Color.argb(200, 0, 0, 0);
    public static final int PLAYER_COLOR_BLUE = Color.argb(220, 0, 136, 204);
    public static final int PLAYER_COLOR_RED = Color.argb(220, 214, 40, 40);
    public static final int PLAYER_COLOR_GREEN = Color.argb(220, 78, 196, 20);
    public static final int PLAYER_COLOR_YELLOW = Color.argb(220, 255, 255, 38);

    public static final int WINNER_TEXT_COLOR = Color.argb(255, 93, 255, 77);
    public static final int OVERALL_TEXT_COLOR = Color.argb(255, 255, 255, 255);
    public static final int WAITING_TEXT_COLOR = Color.argb(127, 255, 255, 255);

    /**
     * In draw, INVISIBLE and WINNER_TO_WINNER draw nothing, and EMPTY draws a placeholder with a
     * bouncing arrow; onTouch also refuses new presses while INVISIBLE.
     */
    public enum State {
        INVISIBLE,
        EMPTY,
        WAITING,
        PLAYING,
        PLAYED_TO_WINNER,
        WINNER,
        WINNER_TO_WINNER;
    }
    public final int seatNo;
    public State state;
    /**
     * Refers to the array element in AllPrecomputations.SEAT_RECT itself, so changing this RectF
     * also changes the precomputed entry and the touch area in rectangle.
     */
    public RectF seatRect;
    public RectF seatBottomRect;
    public RectF seatTopRect;
    public RectF seatTopRectInner;
    public RectF seatAvatarRect;
    public RectF seatUpTextRect;
    public PointF seatCenter;

    public PointF bottomChips;
    public RectF seatDownTextRect;
    public String upText;
    public Bitmap balanceChipsBitmap;

    /**
     * A null or non-positive value means no "+amount" text; drawSeat also unboxes it while
     * counting up the balance, so it must be non-null whenever winnerProgress3 is strictly between
     * 0 and 1 and previousMoneyLong is set.
     */
    public Long winningAmount;
    public float seatWinYLength;

    public Path emptyTrianglePath;
    public Matrix matrix;
    public RectF rectangle;
    public boolean pressed;
    public Paint paint;
    public Paint bezelPaint;
    public Paint emptyStrokePaint;
    public Paint winningPaint;
    public Paint emptyFillPaint;
    public Paint roundFillPaint;
    public Paint thinGradientPaint;
    public Paint emptyTriangleStrokePaint;

    public Paint winAmountPaint;
    public Paint winAmountStrokePaint;
    public float winTextSize = 28.349998f;
    public RouletteScene rouletteScene;
    /**
     * Counts frames while win text shows; every second frame spawns a particle, and it resets once
     * all three winner progress values reach 1.
     */
    public int sparkleCounter = 0;
    public Random random;
    public PointF currentPoint;

    public ClickListener listener;

    public int bezelColor;

    public String money;
    public float animY;
    public Long playerId;

    public Bitmap avatarBitmap;
    public float avatarRadius;

    public String previousMoney;
    public Long previousMoneyLong;
    public Bitmap sparkleBitmap;
    public AnimatorSet triangleAnim;
    /**
     * Phase values read by drawSeat: phase 1 fades the win text in, phase 2 slides it upward, and
     * phase 3 holds it while the balance counts up.
     */
    public float winnerProgress1;
    public float winnerProgress2;
    public float winnerProgress3;
    public String ranking;
    public float secondsLeft;
    public float progress;
    public float winY1Anim;
    public RectF seatWinTextRect;
    public float winY2Anim;

    /**
     * seatNo must be a valid index into the AllPrecomputations per-seat arrays, which give the
     * seat rectangle, centre, text and avatar rectangles and arrow path.
     */
    public Seat(int seatNo, RouletteScene navigationScene) {
        super();
        rouletteScene = navigationScene;
        this.seatNo = seatNo;
        random = new Random();
        state = State.EMPTY;
        seatRect = AllPrecomputations.SEAT_RECT[seatNo];
        // Starting offset of the arrow bounce, 6% of seat height upward, matching the start value
        // setState animates from.
        animY = -seatRect.height() * 0.06f;
        // Five percent of seat height, used as a margin unit: the top label rectangle extends one
        // unit past each side, and its inner text rectangle is inset six units. Example: height
        // 100 gives a top band 22 tall that reaches 5 past each edge, with text kept 30 inside
        // each edge.
        float loseTextRight = seatRect.height() * 0.05f;
        seatTopRect = new RectF(seatRect.left - loseTextRight, seatRect.top, seatRect.right + loseTextRight, seatRect.top + seatRect.height() * 0.22f);
        seatTopRectInner = new RectF(seatRect.left + loseTextRight * 6, seatRect.top, seatRect.right - loseTextRight * 6, seatRect.top + seatRect.height() * 0.22f);
        seatBottomRect = new RectF(seatRect.left, seatRect.bottom - seatRect.height() * 0.18f, seatRect.right, seatRect.bottom);
        // Both offsets use the bottom band's width, including the vertical one, to place the chip
        // bitmap at its left end.
        bottomChips = new PointF(seatBottomRect.left + seatBottomRect.width() * 0.02f, seatBottomRect.top + seatBottomRect.width() * 0.025f);
        // Balance text starts 20% into the bottom band so it clears the chip bitmap drawn at the
        // left.
        seatDownTextRect = new RectF(seatBottomRect.left + seatBottomRect.width() * 0.2f, seatBottomRect.top, seatBottomRect.right, seatBottomRect.bottom);
        // Same object as seatRect; onTouch hit-tests against it.
        rectangle = seatRect;
        seatCenter = AllPrecomputations.SEAT_CENTER[seatNo];
        seatUpTextRect = AllPrecomputations.SEAT_UP_TEXT_RECT[seatNo];
        seatAvatarRect = AllPrecomputations.SEAT_AVATAR_RECT[seatNo];
        seatWinYLength = AllPrecomputations.SEAT_AVATAR_HEIGHT;
        currentPoint = new PointF();
        emptyTrianglePath = AllPrecomputations.SEAT_EMPTY_ARROW[seatNo];
        matrix = new Matrix();

        paint = new Paint();
        paint.setAntiAlias(true);
        // drawSeat overwrites this colour and alpha on every call, so this initial colour is only
        // a default.
        paint.setColor(colorSeatSet(seatNo));

        bezelPaint = new Paint();
        bezelColor = colorSeatSet(seatNo);
        // Chip bitmap colour follows the same seat-to-colour mapping as colorSeatSet, with black
        // for any other index.
        switch (seatNo) {
            case 0:
                balanceChipsBitmap = Utilities.loadBitmapScaledToHeight(AllPrecomputations.HEIGHT, CommonApplication.getAppContext(), R.drawable.balance_chips_blue, 0.03125f);
                break;
            case 1:
                balanceChipsBitmap = Utilities.loadBitmapScaledToHeight(AllPrecomputations.HEIGHT, CommonApplication.getAppContext(), R.drawable.balance_chips_green, 0.03125f);
                break;
            case 2:
                balanceChipsBitmap = Utilities.loadBitmapScaledToHeight(AllPrecomputations.HEIGHT, CommonApplication.getAppContext(), R.drawable.balance_chips_red, 0.03125f);
                break;
            case 3:
                balanceChipsBitmap = Utilities.loadBitmapScaledToHeight(AllPrecomputations.HEIGHT, CommonApplication.getAppContext(), R.drawable.balance_chips_black, 0.03125f);
                break;
            case 4:
                balanceChipsBitmap = Utilities.loadBitmapScaledToHeight(AllPrecomputations.HEIGHT, CommonApplication.getAppContext(), R.drawable.balance_chips_yellow, 0.03125f);
                break;
            default:
                balanceChipsBitmap = Utilities.loadBitmapScaledToHeight(AllPrecomputations.HEIGHT, CommonApplication.getAppContext(), R.drawable.balance_chips_black, 0.03125f);
        }
        bezelPaint.setColor(bezelColor);
        bezelPaint.setAntiAlias(true);
        bezelPaint.setStyle(Paint.Style.STROKE);
        bezelPaint.setStrokeWidth(AllPrecomputations.SEAT_AVATAR_BEZEL);

        emptyStrokePaint = new Paint();
        emptyStrokePaint.setAntiAlias(true);
        emptyStrokePaint.setStyle(Paint.Style.STROKE);
        emptyStrokePaint.setStrokeWidth(AllPrecomputations.SEAT_AVATAR_BEZEL);
        emptyStrokePaint.setColor(Color.argb(255, 118, 118, 118));

        winningPaint = new Paint();
        winningPaint.setColor(Color.WHITE);
        winningPaint.setAntiAlias(true);

        emptyFillPaint = new Paint();
        emptyFillPaint.setAntiAlias(true);
        emptyFillPaint.setStyle(Paint.Style.FILL);

        roundFillPaint = new Paint();
        roundFillPaint.setAntiAlias(true);
        roundFillPaint.setStyle(Paint.Style.FILL);
        roundFillPaint.setColor(TEXT_BACKGROUND_COLOR);

        thinGradientPaint = new Paint();
        thinGradientPaint.setAntiAlias(true);
        thinGradientPaint.setStyle(Paint.Style.STROKE);
        thinGradientPaint.setStrokeWidth(AllPrecomputations.SEAT_AVATAR_BEZEL * 0.5f);

        int colorFrom = Color.argb(220, 155, 141, 158);
        int colorTo = Color.argb(220, 38, 34, 40);
        // The gradient runs in canvas coordinates from y 0 to one seat height and then mirrors, so
        // its shading on screen depends on where the seat sits vertically.
        Shader shader = new LinearGradient(0, 0, 0, seatRect.height(), colorFrom, colorTo, Shader.TileMode.MIRROR);
        thinGradientPaint.setShader(shader);

        //create triangle paint
        emptyTriangleStrokePaint = new Paint();
        emptyTriangleStrokePaint.setAntiAlias(true);
        emptyTriangleStrokePaint.setColor(Color.WHITE);
        emptyTriangleStrokePaint.setStrokeWidth(AllPrecomputations.GENERAL_STROKE);
        emptyTriangleStrokePaint.setDither(true);
        emptyTriangleStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        emptyTriangleStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        emptyTriangleStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Rounds the corners of the arrow path so the filled and stroked triangle looks soft.
        emptyTriangleStrokePaint.setPathEffect(new CornerPathEffect(AllPrecomputations.get720(10)));

        winAmountPaint = new Paint();
        winAmountPaint.setAntiAlias(true);
        winAmountPaint.setColor(WINNER_TEXT_COLOR);
        // Starts fully transparent; drawSeat raises the alpha only during the first win phase.
        winAmountPaint.setAlpha(0);

        winAmountStrokePaint = new Paint();
        winAmountStrokePaint.setAntiAlias(true);
        winAmountStrokePaint.setColor(Color.BLACK);
        winAmountStrokePaint.setStrokeWidth(AllPrecomputations.GENERAL_STROKE * 1.2f);
        winAmountStrokePaint.setDither(true);
        winAmountStrokePaint.setStyle(Paint.Style.STROKE);
        winAmountStrokePaint.setAlpha(0);

        //seat win text rect animation bounds
        winY1Anim = seatBottomRect.bottom + seatBottomRect.height() * 1.85f;
        winY2Anim = seatBottomRect.height() * 2.5f;

        avatarRadius = seatRect.width() * 0.5f;
    }

    /**
     * Indexes 0 to 4 get blue, green, red, black and yellow; anything else falls back to black.
     */
    public static int colorSeatSet(int seatNo) {
        if(seatNo == 0) {
            return PLAYER_COLOR_BLUE;
        } else if(seatNo == 1) {
            return PLAYER_COLOR_GREEN;
        } else if(seatNo == 2) {
            return PLAYER_COLOR_RED;
        } else if(seatNo == 3) {
            return PLAYER_COLOR_BLACK;
        } else if(seatNo == 4) {
            return PLAYER_COLOR_YELLOW;
        } else {
            return PLAYER_COLOR_BLACK;
        }
    }

    /**
     * Draws the avatar disc, cached avatar, rings, top label, bottom balance and optional floating
     * win text. pp1, pp2 and pp3 are the three win phases; passing -1 for all three means a static
     * seat with downText as the balance.
     */
    private void drawSeat(Canvas canvas, Paint paint, int bgColor, int bgTextColor, String bgText, String fgText, int textPaintAlpha,
                          int bottomTextColor, Long money, String downText, boolean center, int winTextAlpha, float pp1, float pp2, float pp3) {
        // winTextAlpha is non-zero only in PLAYED_TO_WINNER once progress * 255 truncates to at
        // least 1.
        if(winTextAlpha != 0) { //win text is showing
            sparkleCounter++;
            if (sparkleCounter % 2 == 0) {
                // The x and y use two independent random angles, so sparkles land inside a box of
                // ±22% of the seat size around the centre rather than on a circle.
                int x = (int) (seatCenter.x + AllPrecomputations.SEAT_WIDTH * 0.22f * Math.cos(random.nextFloat() * 2 * Math.PI));
                int y = (int) (seatCenter.y + AllPrecomputations.SEAT_HEIGHT * 0.22f * Math.sin(random.nextFloat() * 2 * Math.PI));
                // Adds while holding the particle list's monitor, so other code that locks the
                // same list never sees it change midway.
                synchronized (rouletteScene.getmParticleList()) {
                    rouletteScene.getmParticleList().add(new Particle(x, y, 888, 2, Particle.Type.NORMAL));
                }
            }
            if(pp1 == 1.0f && pp2 == 1.0f && pp3 == 1.0f) {
                sparkleCounter = 0;
            }
        }

        // This paint also draws the avatar, labels and chip bitmap, so the alpha set here applies
        // to all of them.
        paint.setColor(bgColor);
        paint.setAlpha(textPaintAlpha);

        //draw avatar background
        canvas.drawCircle(seatRect.centerX(), seatRect.centerY(), avatarRadius, roundFillPaint);

        // The avatar comes from the shared cache by this seat's playerId, not from avatarBitmap,
        // so nothing is drawn until a bitmap has been cached under that id.
        Bitmap b = RouletteApplication.bitmapCache.get(playerId);
        if(b != null) {
            canvas.drawBitmap(b, null, seatAvatarRect, paint);
        }
        canvas.drawCircle(seatRect.centerX(), seatRect.centerY(), avatarRadius, thinGradientPaint);
        // The coloured bezel sits at 52% of width, just outside the 50% avatar disc.
        canvas.drawCircle(seatRect.centerX(), seatRect.centerY(), seatRect.width() * 0.52f, bezelPaint);

        canvas.drawRoundRect(seatTopRect, AllPrecomputations.SEAT_CORNER_RADIUS, AllPrecomputations.SEAT_CORNER_RADIUS, roundFillPaint);
        Utilities.drawCenteredTextColor(AllPrecomputations.HEIGHT, canvas, paint, bgText, seatTopRectInner, bgTextColor, 13.5f, false);
        canvas.drawRoundRect(seatBottomRect, AllPrecomputations.SEAT_CORNER_RADIUS, AllPrecomputations.SEAT_CORNER_RADIUS, roundFillPaint);
        // A NullPointerException from drawing the chip bitmap is printed and swallowed, so the
        // balance text below still draws.
        try {
            canvas.drawBitmap(balanceChipsBitmap, bottomChips.x, bottomChips.y, paint);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Shows downText whenever there is no win animation or no starting balance to count from.
        if((pp1 == -1.0f && pp2 == -1.0f && pp3 == -1.0f) || money == null) {
            Utilities.drawCenteredTextColor(AllPrecomputations.HEIGHT, canvas, paint, downText, seatDownTextRect, bottomTextColor, 13.5f, true);
        } else {
            // While phase 3 runs, the balance counts up by the won amount. Example: money 1000,
            // winningAmount 500 and pp3 0.4 show 1200; outside that range the plain money value is
            // shown.
            if(pp3 > 0.0f && pp3 < 1.0f) {
                Utilities.drawCenteredTextColor(AllPrecomputations.HEIGHT, canvas, paint, FormatMoney.formatCompact(money + (long) (winningAmount * pp3)), seatDownTextRect, bottomTextColor, 13.5f, true);
            } else {
                Utilities.drawCenteredTextColor(AllPrecomputations.HEIGHT, canvas, paint, FormatMoney.formatCompact(money), seatDownTextRect, bottomTextColor, 13.5f, true);
            }
        }

        // Phases are tested in order, so the first progress value in [0, 1) decides where the win
        // text is drawn.
        if(fgText != null & winTextAlpha != 0) {
            if (pp1 >= 0.0f && pp1 < 1.0f) {
                //draw win text
                winAmountPaint.setAlpha((int) (255 * pp1));
                winAmountStrokePaint.setAlpha((int) (255 * pp1));

                // Phase 1 draws the text in the tallest rectangle, so it appears winY2Anim below
                // its final spot.
                seatWinTextRect = new RectF(seatBottomRect.left, seatBottomRect.bottom, seatBottomRect.right, winY1Anim + winY2Anim);
                Utilities.drawCenteredTextColor(AllPrecomputations.HEIGHT, canvas, winAmountPaint, fgText, seatWinTextRect, WINNER_TEXT_COLOR, winTextSize, true);
                Utilities.drawCenteredTextColor(AllPrecomputations.HEIGHT, canvas, winAmountStrokePaint, fgText, seatWinTextRect, Color.BLACK, winTextSize, true);
            } else if (pp2 >= 0.0f && pp2 < 1.0f) {
                //draw win text
                seatWinTextRect = new RectF(seatBottomRect.left, seatBottomRect.bottom, seatBottomRect.right, winY1Anim + winY2Anim * (1.0f - pp2));
                Utilities.drawCenteredTextColor(AllPrecomputations.HEIGHT, canvas, winAmountPaint, fgText, seatWinTextRect, WINNER_TEXT_COLOR, winTextSize, true);
                Utilities.drawCenteredTextColor(AllPrecomputations.HEIGHT, canvas, winAmountStrokePaint, fgText, seatWinTextRect, Color.BLACK, winTextSize, true);
            } else if (pp3 >= 0.0f && pp3 < 1.0f) {
                //draw win text
                seatWinTextRect = new RectF(seatBottomRect.left, seatBottomRect.bottom, seatBottomRect.right, winY1Anim);
                Utilities.drawCenteredTextColor(AllPrecomputations.HEIGHT, canvas, winAmountPaint, fgText, seatWinTextRect, WINNER_TEXT_COLOR, winTextSize, true);
                Utilities.drawCenteredTextColor(AllPrecomputations.HEIGHT, canvas, winAmountStrokePaint, fgText, seatWinTextRect, Color.BLACK, winTextSize, true);
            }
        }
    }

    /**
     * Stores the compact formatted text, which draw passes to drawSeat as the bottom balance text.
     */
    public void updateMoney(long potential) {
        money = FormatMoney.formatCompact(potential);
    }

    /**
     * Scales sourceBitmap to width by height and clips it to a circle centred at (width/2,
     * width/2) with radius width/2, so the mask assumes square output.
     */
    public static Bitmap scaledRoundedBitmap(Bitmap sourceBitmap, int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Matrix sourceMatrix = new Matrix();
        sourceMatrix.setScale((float) width / (float) sourceBitmap.getWidth(), (float) height / (float) sourceBitmap.getHeight());

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

        final float roundPx = width * 0.5f;

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so everything outside the circle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the circle was drawn, which crops the scaled
        // bitmap to a disc.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, sourceMatrix, paint);

        return output;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore around the switch undo any canvas changes a branch makes.
        canvas.save();

        Long value = null;
        String valueString = null;
        // valueString stays null unless the win is positive, which hides the win text in drawSeat.
        if(winningAmount != null && winningAmount > 0) {
            value = winningAmount;
            valueString = "+" + FormatMoney.formatCompact(value);
        }

        switch (state) {
            case WAITING:
                // Static look with the waiting label on top and the money string below.
                drawSeat(canvas, paint, WAITING_COLOR, WAITING_TEXT_COLOR, RouletteResources.WAITING, null,
                        Color.alpha(WAITING_COLOR), WAITING_TEXT_COLOR, null, money, true, 0,
                        -1.0f, -1.0f, -1.0f);
                break;
            case EMPTY:
                matrix.reset();

                // Darker fill while a finger is down on the seat.
                emptyFillPaint.setColor(pressed ? EMPTY_PRESSED_COLOR : EMPTY_COLOR);
                canvas.drawCircle(seatRect.centerX(), seatRect.centerY(), seatRect.width() * 0.55f, emptyFillPaint);
                canvas.drawCircle(seatRect.centerX(), seatRect.centerY(), seatRect.width() * 0.52f, thinGradientPaint);
                canvas.drawCircle(seatRect.centerX(), seatRect.centerY(), seatRect.width() * 0.55f, emptyStrokePaint);

                // Shifts only the arrow by animY, and the restore keeps later drawing in place.
                canvas.save();
                canvas.translate(0, animY);
                canvas.drawPath(emptyTrianglePath, emptyTriangleStrokePaint);
                canvas.restore();
                break;
            case PLAYING:
                drawSeat(canvas, paint, OVERALL_COLOR, OVERALL_TEXT_COLOR, upText, null,
                        Color.alpha(OVERALL_COLOR), OVERALL_TEXT_COLOR, null, money, true, 0,
                        -1.0f, -1.0f, -1.0f);
                break;
            case PLAYED_TO_WINNER:
                // Passes previousMoneyLong so the balance counts up from the old value, with alpha
                // and phases driven by progress and winnerProgress1..3.
                drawSeat(canvas, paint, WINNER_COLOR, OVERALL_TEXT_COLOR, upText, valueString,
                        Color.alpha(WINNER_COLOR), OVERALL_TEXT_COLOR, previousMoneyLong, money, false,
                        (int) (progress * 255), winnerProgress1, winnerProgress2, winnerProgress3);

                break;
            case WINNER:
                // The win alpha is 0, so valueString is never drawn and this is a static seat.
                drawSeat(canvas, paint, OVERALL_COLOR, OVERALL_TEXT_COLOR, upText, valueString,
                        Color.alpha(OVERALL_COLOR), OVERALL_TEXT_COLOR, null, money, false,
                        0, -1.0f, -1.0f, -1.0f);
                break;
            case WINNER_TO_WINNER:
                break;
        }

        canvas.restore();
    }

    public float getAnimY() {
        return animY;
    }

    public String getMoney() {
        return money;
    }

    public Long getPlayerId() {
        return playerId;
    }

    public String getPreviousMoney() {
        return previousMoney;
    }

    public Long getPreviousMoneyLong() {
        return previousMoneyLong;
    }

    public float getProgress() {
        return progress;
    }

    public String getRanking() {
        return ranking;
    }

    public int getSeatNo() {
        return seatNo;
    }

    public float getSecondsLeft() {
        return secondsLeft;
    }

    public Bitmap getSparkleBitmap() {
        return sparkleBitmap;
    }

    public State getState() {
        return state;
    }

    public String getUpText() {
        return upText;
    }

    public float getWinnerProgress1() {
        return winnerProgress1;
    }

    public float getWinnerProgress2() {
        return winnerProgress2;
    }

    public float getWinnerProgress3() {
        return winnerProgress3;
    }

    public Long getWinningAmount() {
        return winningAmount;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // An INVISIBLE seat ignores new touches, but a press already under way is still finished
        // so pressed is cleared.
        if (state == State.INVISIBLE && !pressed) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press starts only inside the seat rectangle, and the event is claimed.
                if (rectangle.contains(event.getX(), event.getY())) {
                    pressed = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are claimed for the whole press, even when the finger leaves the seat.
                if (pressed)
                    return true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // UP and CANCEL both end the press; only an UP inside the rectangle counts as a
                // click, and the event is consumed either way.
                if (pressed) {
                    pressed = false;
                    if (event.getAction() == MotionEvent.ACTION_UP && rectangle.contains(event.getX(), event.getY())) {
                        if (listener != null) {
                            listener.onClick(event);
                            return true;
                        }
                    }
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * ObjectAnimator in setState calls this by reflection through the property name "animY", so
     * renaming it stops the bounce.
     */
    public void setAnimY(float animY) {
        this.animY = animY;
    }

    /**
     * Rounds to a square as wide as the avatar rectangle and caches it under the playerId
     * argument; draw looks up the playerId field, so the two must match for the avatar to appear.
     */
    public void setAvatarBitmap(long playerId, Bitmap bitmap) {
        avatarBitmap = scaledRoundedBitmap(bitmap, (int) seatAvatarRect.width(), (int) seatAvatarRect.width());
        RouletteApplication.bitmapCache.put(playerId, avatarBitmap);
    }

    public void setMoney(String text) {
        this.money = text;
    }

    public void setOnClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setPlayerId(Long playerId) {
        this.playerId = playerId;
    }

    public void setPreviousMoney(String previousMoney) {
        this.previousMoney = previousMoney;
    }

    public void setPreviousMoneyLong(Long previousMoneyLong) {
        this.previousMoneyLong = previousMoneyLong;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    /**
     * The whole-second count is stored as a float.
     */
    public void setSecondsLeft(int seconds) {
        secondsLeft = seconds;
    }

    public void setSparkleBitmap(Bitmap sparkleBitmap) {
        this.sparkleBitmap = sparkleBitmap;
    }

    /**
     * The state is always stored first. Entering EMPTY starts the arrow bounce unless one already
     * runs, and leaving EMPTY cancels any bounce.
     */
    public void setState(State state) {
        this.state = state;
        if(state == State.EMPTY)
        {
            // Returns early so a repeated EMPTY keeps the running bounce and its phase instead of
            // stacking a second animator.
            if (triangleAnim != null)
                return;
            // Drops only the avatarBitmap reference; the cached copy stays in the shared cache.
            if(avatarBitmap != null)
                avatarBitmap = null;
            animY = -seatRect.height() * 0.06f;
            triangleAnim = new AnimatorSet();
            // Animates 6% of seat height down and back up, 1980 ms each way, so one full cycle
            // takes 3960 ms.
            ObjectAnimator upTriangle = ObjectAnimator.ofFloat(this, "animY",
                    -seatRect.height() * 0.06f, seatRect.height() * 0.06f);
            upTriangle.setDuration(1980L);
            upTriangle.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
            ObjectAnimator downTriangle = ObjectAnimator.ofFloat(this, "animY",
                    seatRect.height() * 0.06f, -seatRect.height() * 0.06f);
            downTriangle.setDuration(1980L);
            downTriangle.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
            triangleAnim.playSequentially(upTriangle, downTriangle);
            // Restarts the set whenever it ends, so the bounce loops forever; clearing the start
            // delay makes only the first cycle wait.
            triangleAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.setStartDelay(0);
                    animation.start();
                }
            });
            // align the bounce with the wall clock so all seats move in sync
            long ms = System.currentTimeMillis();
            // Example: a remainder of 1000 gives a 2960 ms delay, so the start lands on the next
            // multiple of 3960 ms; a remainder of 0 waits a full cycle.
            long ms2 = ms % 3960L;
            long ms3 = 3960L - ms2;
            triangleAnim.setStartDelay(ms3);
            triangleAnim.start();
            String message = "setState new triangleAnim: " + seatNo;
        }
        else if(triangleAnim != null)
        {
            // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
            // otherwise restart the set.
            triangleAnim.removeAllListeners();
            triangleAnim.cancel();
            triangleAnim = null;
            String message = "setState null triangleAnim: " + seatNo;
        }
    }

    public void setUpText(String upText) {
        this.upText = upText;
    }

    public void setWinnerProgress1(float winnerProgress1) {
        this.winnerProgress1 = winnerProgress1;
    }

    public void setWinnerProgress2(float winnerProgress2) {
        this.winnerProgress2 = winnerProgress2;
    }

    public void setWinnerProgress3(float winnerProgress3) {
        this.winnerProgress3 = winnerProgress3;
    }

    /**
     * Must be non-null while phase 3 counts up the balance, since drawSeat unboxes it there.
     */
    public void setWinningAmount(Long winningAmount) {
        this.winningAmount = winningAmount;
    }

    /**
     * This cancels the bounce and removes its restart listener.
     */
    public void stopAnim() {
        // The state is left unchanged, and triangleAnim becomes null, so a later setState(EMPTY)
        // builds a fresh bounce.
        if(triangleAnim != null)
        {
            triangleAnim.removeAllListeners();
            triangleAnim.cancel();
            triangleAnim = null;
        }
    }
}
