/*
 * Draws a roulette "bet meter" panel and computes the figures it shows from the chips on the
 * table. betMeterCalculator walks the chips and credits each of 37 outcome slots with a payout
 * multiplier times stake. From those slots it derives the share of outcomes that pay anything and
 * the lowest and highest return ratios. It then pushes these through setWinChanceFloat, setMin and
 * setMax. draw reads that shared state on each frame. It renders a percentage box filled by a
 * gradient, a text range, and a gain bar whose first quarter is linear below 1x and whose
 * remainder is logarithmic above it.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.responses.MainResponse_2;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

public class BetMeter extends GraphicsNode {

    /**
     * min and max are the lowest and highest return ratios (payout divided by total stake) from
     * the last calculation, and both are 0 when nothing pays; the gain fields give the bar's size,
     * overwritten in the constructor from the panel area.
     */
    public float min = 0, max = 0, gainWidth = 0, gainHeight = 20;

    /**
     * ARGB colours: the first two share alpha 0x96, so the panel background and the disabled
     * strokes are partly see-through.
     */
    public int semiBlack = 0x96000000 ;
    public int disabledWhite = 0x96E6E6E6 ;
    public int gold = 0xFFF6B74E ;

    /**
     * Gives two decimals with at least one integer digit, so 0.5 prints as "0.50" and 19 as
     * "19.00".
     */
    public NumberFormat twoDForm = new DecimalFormat("#0.00");

    public RectF bounds;
    /**
     * Layout derived once from BET_METER_AREA: spacer is a fifth of the panel height, and every
     * row is placed as a multiple of it.
     */
    public float areaWidth, spacer, gainY, gainX;

    /**
     * rnd is the corner radius of the win-chance box; gradientPositions and gradient are rebuilt
     * by setWinChanceFloat, so the green fill ends at the current percentage.
     */
    public float rnd;
    public float[] gradientPositions;
    public RectF wcb;
    public LinearGradient gradient;
    public Paint paintGradient;

    public Paint titlePaint, valueTextPaint;
    public Paint paint;

    /**
     * visible and enabled are boxed Booleans; draw unboxes both, so each must hold a value before
     * the first frame.
     */
    public Boolean visible;
    public Boolean enabled = true;
    public float winChancePercent, stroke;


    public BetMeter () {

        try {
            // If the secondary response or the application instance is missing, the resulting
            // NullPointerException falls through to the catch and leaves the meter hidden.
            MainResponse_2 mr2 = (MainResponse_2) CommonApplication.getInstance().getSecondaryMainResponse () ;
            visible = mr2.hand_meter_purchased == 1;
        } catch ( NullPointerException e ) {
            visible = false ;
        }
        // stroke drives every inset around the win-chance box and, times ten, its corner radius.
        stroke = AllPrecomputations.get ( 0.00625F ) / 2 ;
        winChancePercent = 0 ;

        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setTextAlign (Paint.Align.CENTER);
        // Text height scales with screen height: on a 480-pixel-high screen it is 13.5 pixels.
        paint.setTextSize ( AllPrecomputations.HEIGHT * 13.5f / 480 );
        paint.setStrokeWidth ( stroke );
        paint.setTypeface ( CommonApplication.getInstance ().getRegularFont () );

        titlePaint = new Paint();
        titlePaint.setTextSize ( AllPrecomputations.HEIGHT * 13.5f / 480 );
        titlePaint.setAntiAlias ( true );
        titlePaint.setTypeface ( CommonApplication.getInstance ().getDigitFont () );
        titlePaint.setColor ( gold );
        titlePaint.setTextAlign ( Paint.Align.CENTER );

        valueTextPaint = new Paint();
        valueTextPaint.setTextSize ( AllPrecomputations.HEIGHT * 13.5f / 480 );
        valueTextPaint.setAntiAlias ( true );
        valueTextPaint.setTypeface ( CommonApplication.getInstance ().getBoldFont () );
        valueTextPaint.setColor ( Color.WHITE );
        valueTextPaint.setTextAlign ( Paint.Align.CENTER );

        bounds = AllPrecomputations.BET_METER_AREA;
        areaWidth = bounds.right - bounds.left ;
        // Five equal rows: title near 0.8 spacer, the percentage box from 1.1 to 2.1, the spread
        // title at 2.9, the spread text at 3.7, and the gain bar starting at 4.
        spacer = ( bounds.bottom - bounds.top ) / 5 ;

        gainHeight = spacer * 0.7f ;
        // The bar keeps half a spacer of margin on each side, so its width is the panel width
        // minus one spacer.
        gainWidth = bounds.right - bounds.left - spacer * 0.5f * 2 ;
        gainX = bounds.left + spacer * 0.5f ;
        gainY = bounds.top + spacer * 4 ;

        float wcbTop = bounds.top + spacer * 1.1f ;
        // The win-chance box is inset by about 19% of the panel width on each side and is one
        // spacer tall.
        wcb = new RectF ( bounds.left + areaWidth / 5.3f, wcbTop, bounds.right - areaWidth / 5.3f, wcbTop + spacer ) ;

        rnd = stroke * 10 ;
        // All stops start at 0, so until setWinChanceFloat runs the gradient shows only its final
        // black colour.
        gradientPositions = new float[] { 0.0f, 0.0f, 0.0f, 0.0f } ;

        gradient = new LinearGradient(wcb.left + stroke * 1.5f, wcb.top + stroke * 1.5f,
                wcb.right + -1.5f * stroke, wcb.bottom - stroke * 1.5f,

                new int[] { 0xFF148C00, 0xFF148C00, 0xFF000000, 0xFF000000 }, gradientPositions,
                Shader.TileMode.CLAMP);

        // Fill with gradient
        paintGradient = new Paint();
        paintGradient.setAntiAlias(true);
        paintGradient.setDither(true);
        paintGradient.setShader(gradient);

    }

    @Override
    public void draw ( Canvas canvas ) {

        // Only a meter that is both visible and enabled shows live values; otherwise the greyed
        // branch draws the same layout with fixed placeholder text.
        if ( visible && enabled ) {

            paint.setColor ( Color.WHITE );
            paint.setStyle ( Paint.Style.STROKE );
            titlePaint.setColor ( gold );

            // The outline is stroked first and the translucent fill drawn over the same rectangle,
            // so the fill also covers the inner half of the stroke.
            canvas.drawRoundRect ( bounds, 10, 10, paint );

            paint.setColor( semiBlack );
            paint.setStyle ( Paint.Style.FILL );
            canvas.drawRoundRect ( bounds, 10, 10, paint );

            canvas.drawText ( "Win Chance", bounds.left + areaWidth / 2 , bounds.top + spacer * 0.8f, titlePaint );

            paint.setStyle ( Paint.Style.STROKE );
            paint.setColor( 0xFFF6A021 );

            canvas.drawRoundRect(new RectF(wcb.left, wcb.top, wcb.right, wcb.bottom), rnd, rnd, paint);

            paint.setColor( 0x00000000 );
            canvas.drawRoundRect(new RectF(wcb.left + stroke, wcb.top + stroke,
                    wcb.right - stroke, wcb.bottom - stroke), rnd, rnd, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor( 0xFF148C00 );
            // Drawn with paintGradient, not paint, so the fill follows the gradient stops set by
            // setWinChanceFloat.
            canvas.drawRoundRect(new RectF(wcb.left + stroke * 1.5f, wcb.top + stroke * 1.5f,
                    wcb.right + -1.5f * stroke, wcb.bottom - stroke * 1.5f), rnd, rnd, paintGradient);

            String percent = twoDForm.format ( winChancePercent ) + "%";

            canvas.drawText ( percent, bounds.left + areaWidth / 2, bounds.top + spacer * 1.81f, valueTextPaint );
            canvas.drawText("Win Spread", bounds.left + areaWidth / 2, bounds.top + spacer * 2.9f, titlePaint);

            String winSpread = "";
            // A single ratio prints once, e.g. "36.00x"; different ratios print as a range such as
            // "1.00x - 19.00x".
            if (min == max) {
                winSpread = twoDForm.format( min ) + "x";
            } else {
                winSpread = twoDForm.format( min ) + "x - " + twoDForm.format( max ) + "x";
            }

            paint.setColor( Color.WHITE );
            canvas.drawText ( winSpread, bounds.left + areaWidth / 2, bounds.top + spacer * 3.7f, valueTextPaint );

            // The 1x point sits at a quarter of the bar width; CalcMe maps ratios below 1 into
            // this quarter and ratios from 1 upward into the remaining three quarters.
            float currentProgress = ( float ) gainWidth * ( 1 / 4f ) ;

            paint.setColor( semiBlack );
            canvas.drawRoundRect ( new RectF ( gainX, gainY, gainX + gainWidth, gainY + gainHeight ), 4, 4, paint );

            paint.setColor( gold );
            // Gold covers the part of the range below 1x: from min, or the 1x point if min is at
            // least 1, to max, or the 1x point if max exceeds 1. When the whole range is at or
            // above 1x, both ends collapse to the 1x point and nothing shows.
            canvas.drawRect ( ( min < 1 ) ? gainX + CalcMe ( min, currentProgress ) : gainX + currentProgress, gainY + 2, ( max <= 1 ) ? gainX + CalcMe ( max, currentProgress ) : gainX + currentProgress, gainY + gainHeight - 2, paint );

            paint.setColor( 0xFF148C00 );
            // Green covers the part of the range above 1x, mirroring the gold rule. With bar width
            // 200 the 1x point is at 50; for min 0.5 and max 2, gold runs from 25 to 50. Green
            // runs from 50 to 50 + floor(log base 4 of 2 × 150) = 125.
            canvas.drawRect ( ( min >= 1 ) ? gainX + CalcMe ( min, currentProgress ) : gainX + currentProgress, gainY + 2, ( max > 1 ) ? gainX + CalcMe ( max, currentProgress ) : gainX + currentProgress, gainY + gainHeight - 2, paint );

            if ( min == max ) {
                // When min equals max, the green rectangle above has zero width, so a 2-pixel
                // sliver is drawn at that ratio to keep a single value above 1x visible.
                canvas.drawRect ( ( min >= 1 ) ? gainX + CalcMe ( min, currentProgress ) : gainX + currentProgress, gainY + 2, ( max > 1 ) ? gainX + CalcMe ( min, currentProgress ) + 2 : gainX + currentProgress, gainY + gainHeight - 2, paint );
            }

            paint.setStyle ( Paint.Style.FILL );

            // 1x marker
            paint.setColor( Color.WHITE );
            canvas.drawRect ( gainX + currentProgress - 1, gainY + 2, gainX + currentProgress + 1, gainY + gainHeight - 2, paint );

            // Orange outline
            paint.setStyle ( Paint.Style.STROKE );
            paint.setColor( Color.rgb ( 246, 160, 33 ) );
            canvas.drawRoundRect ( new RectF ( gainX + 1, gainY + 1, gainX + gainWidth - 1, gainY + gainHeight - 1 ), 4, 4, paint );

        } else {

            paint.setColor( disabledWhite );
            paint.setStyle( Paint.Style.STROKE );
            canvas.drawRoundRect ( bounds, 10, 10, paint );

            paint.setColor( semiBlack );
            paint.setStyle ( Paint.Style.FILL );
            canvas.drawRoundRect ( bounds, 10, 10, paint );

            titlePaint.setColor( disabledWhite );
            paint.setColor( disabledWhite );
            canvas.drawText ( "Win Chance", bounds.left + areaWidth / 2 , bounds.top + spacer * 0.8f, titlePaint );

            paint.setStyle ( Paint.Style.STROKE ); // Change the paint to stroke for the backround.
            canvas.drawRoundRect(new RectF(wcb.left, wcb.top, wcb.right, wcb.bottom), rnd, rnd, paint);

            paint.setStyle ( Paint.Style.FILL ); // Change the paint to fill for the text.
            // Placeholder text uses paint, which was just set to the grey colour, instead of
            // valueTextPaint.
            canvas.drawText ( "0%", bounds.left + areaWidth / 2, bounds.top + spacer * 1.81f, paint );

            // Show the wager multiples
            canvas.drawText("Win Spread", bounds.left + areaWidth / 2, bounds.top + spacer * 2.9f, titlePaint);
            canvas.drawText ( "0.00x", bounds.left + areaWidth / 2, bounds.top + spacer * 3.7f, paint );

            float currentProgress = ( float ) gainWidth * ( 1 / 4f ) ;

            paint.setStyle ( Paint.Style.FILL );
            paint.setColor( disabledWhite );
            canvas.drawRect ( gainX + currentProgress - 1, gainY + 2, gainX + currentProgress + 1, gainY + gainHeight - 2, paint );

            paint.setStyle ( Paint.Style.STROKE ); // Change the paint to stroke for the backround.
            canvas.drawRoundRect ( new RectF ( gainX + 1, gainY + 1, gainX + gainWidth - 1, gainY + gainHeight - 1 ), 4, 4, paint );
        }
    }

    /**
     * Recomputes the win chance and the return range from scratch on each call; nothing from
     * earlier calls carries over except visibility. Each chip adds its stake, with a multiplier,
     * to every outcome slot its bet covers. Slots 0 to 35 are indexed by number minus one, as the
     * colour loops show, and slot 36 collects the zero outcomes.
     */
    public void betMeterCalculator ( long BetTotal , long BalanceTotal , Chip[] chips , GameRouletteType gameRouletteType ) {

        // The meter's functionality depends on being a GOLD member!
        if ( CommonApplication.getInstance().getMainResponse().gold_member == 1 ) {

            // Show the Bet Meter if it is not already on.
            if ( !getVisible() ) {
                setVisible(true);
            }

            // First, sum the values of all of the chips.
            long sum = 0;
            for (Chip chip : chips) {
                if (chip != null) {
                    // sum is the total stake and is the denominator of every ratio below.
                    sum += chip.getChipValue();
                }
            }

            BetMeterCalc bm[] = new BetMeterCalc[37];
            for (int i = 0; i < 37; i++) {
                // Every slot gets an object up front, so the later null checks always pass.
                bm[i] = new BetMeterCalc();
            }

            int positionIndex;

            for ( Chip chip : chips ) {
                if ( chip != null ) {

                    positionIndex = chip.getPositionIndex();

                    //Straight Bet detection logic
                    if (  (gameRouletteType == GameRouletteType.EUROPEAN && positionIndex == 0)
                            || (gameRouletteType == GameRouletteType.AMERICAN && ( positionIndex == 1 || positionIndex == 2 )) ) {

                        // A straight bet on a zero pays 36 times the stake into slot 36.
                        bm[36].addMultip(36, chip.getChipValue());
                        bm[36].setSqNumber(positionIndex);

                    } else if ( gameRouletteType == GameRouletteType.AMERICAN && positionIndex == 3 ) {

                        // Zero corner: both zeros it covers land in slot 36, which returns 36
                        // divided by the count covered
                        bm[36].addMultip( 36 / AllPrecomputations.COMBINATION_MAP.get(new Integer(positionIndex)).length, chip.getChipValue() );
                        bm[36].setSqNumber(positionIndex);

                    } else if (positionIndex < AllPrecomputations.BET_DOUZIN_POSITIONS_OFFSET ) {

                        int middle = 0;
                        // Each covered entry up to 35 gets 36 divided by the number of entries,
                        // using integer division. For positions 4, 8, 9, 10, 13 and 14 the divisor
                        // is one larger, so a two-entry list gives 36 / 3 = 12. Entries above 35
                        // are not credited here; the last entry seen is kept in middle to pick a
                        // column.
                        for (int i : AllPrecomputations.COMBINATION_MAP.get(new Integer(positionIndex))) {
                            if (i <= 35) {
                                bm[i].addMultip( 36 / ((positionIndex == 10 || positionIndex == 4 || positionIndex == 8 || positionIndex == 9 || positionIndex == 13 || positionIndex == 14) ? (AllPrecomputations.COMBINATION_MAP.get(new Integer(positionIndex)).length + 1) : (AllPrecomputations.COMBINATION_MAP.get(new Integer(positionIndex)).length)),
                                        chip.getChipValue());
                                bm[i].setSqNumber(positionIndex);
                            }
                            middle = i;
                        }
                        // A last entry of 36, 37 or 38 marks a column bet, which credits every
                        // third slot from index 0, 1 or 2 respectively at 3 times the stake.
                        switch (middle) {

                            case 36:
                                for (int i = 0; i < 36; i += 3) {
                                    bm[i].addMultip(3 , chip.getChipValue());
                                    bm[i].setSqNumber(positionIndex);
                                }
                                break;

                            case 37:
                                for (int i = 1; i < 37; i += 3) {
                                    bm[i].addMultip(3, chip.getChipValue());
                                    bm[i].setSqNumber(positionIndex);
                                }
                                break;

                            case 38:
                                for (int i = 2; i < 36; i += 3) {
                                    bm[i].addMultip(3, chip.getChipValue());
                                    bm[i].setSqNumber(positionIndex);
                                }
                                break;

                            default:   // Some single-position bets on a European table also count towards zero
                                if (gameRouletteType == GameRouletteType.EUROPEAN &&
                                        ((positionIndex == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 0) || (positionIndex == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 4)
                                        || (positionIndex == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 5) || (positionIndex == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 6)
                                        || (positionIndex == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 9) || (positionIndex == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 10))) {

                                    // Uses the same divisor rule as the per-number credit above,
                                    // so zero gets the same multiplier as each number in that bet.
                                    bm[36].addMultip(36 / ((positionIndex == 10 || positionIndex == 4 || positionIndex == 8 || positionIndex == 9 || positionIndex == 13 || positionIndex == 14) ? (AllPrecomputations.COMBINATION_MAP.get(new Integer(positionIndex)).length + 1) : (AllPrecomputations.COMBINATION_MAP.get(new Integer(positionIndex)).length)),
                                            chip.getChipValue());
                                    bm[36].setSqNumber(positionIndex);

                                }

                        }

                    } else if (positionIndex < AllPrecomputations.BET_HALF_POSITIONS_OFFSET ) {

                        // Bets Douzins (12 numbers)
                        int middle = 0;

                        // The last entry of the combination list (0, 1 or 2) selects which block
                        // of twelve slots the dozen bet covers.
                        for (int i : AllPrecomputations.COMBINATION_MAP.get(new Integer(positionIndex)))
                            middle = i;
                        switch (middle) {

                            case 0:
                                for (int i = 0; i < 12; i++) {
                                    bm[i].addMultip( 3 , chip.getChipValue() );
                                    bm[i].setSqNumber(positionIndex);
                                }
                                break;

                            case 1:
                                for (int i = 12; i < 24; i++) {
                                    bm[i].addMultip(3, chip.getChipValue());
                                    bm[i].setSqNumber(positionIndex);
                                }
                                break;

                            case 2:
                                for (int i = 24; i < 36; i++) {
                                    bm[i].addMultip(3, chip.getChipValue());
                                    bm[i].setSqNumber(positionIndex);
                                }
                                break;
                        }
                    } else {   // Even-money bets

                        int[] emptyKey = new int[11];
                        int[] _COMBINATIONS = AllPrecomputations.COMBINATION_MAP.get(emptyKey);

                        int middle = 0;
                        // The last entry (0 to 5) picks the even-money group: slots 0–17, odd
                        // indices, the red numbers, the black numbers, even indices, or slots
                        // 18–35. Each slot in the group gets 2 times the stake.
                        for ( int i : AllPrecomputations.COMBINATION_MAP.get(new Integer(positionIndex)) ) {
                            middle = i;
                        }
                        switch (middle) {

                            case 0:
                                for (int i = 0; i < 18; i++) {
                                    bm[i].addMultip( 2 , chip.getChipValue() );
                                    bm[i].setSqNumber(positionIndex);
                                }
                                break;

                            case 1:
                                for (int i = 1; i < 36; i += 2) {
                                    bm[i].addMultip( 2 , chip.getChipValue() );
                                    bm[i].setSqNumber(positionIndex);
                                }
                                break;

                            case 2:
                                // RED_SQUARES and BLACK_SQUARES hold numbers starting from 1, so
                                // one is subtracted to reach the slot index.
                                for (int i : AllPrecomputations.RED_SQUARES) {
                                    bm[i - 1].addMultip( 2, chip.getChipValue() );
                                    bm[i - 1].setSqNumber(positionIndex);
                                }
                                break;

                            case 3:
                                for (int i : AllPrecomputations.BLACK_SQUARES) {
                                    bm[i - 1].addMultip( 2, chip.getChipValue() );
                                    bm[i - 1].setSqNumber(positionIndex);
                                }
                                break;

                            case 4:
                                for ( int i = 0 ; i < 36 ; i += 2 ) {
                                    bm[i].addMultip( 2, chip.getChipValue() );
                                    bm[i].setSqNumber(positionIndex);
                                }
                                break;

                            case 5:
                                for ( int i = 18; i < 36; i++ ) {
                                    bm[i].addMultip( 2, chip.getChipValue() );
                                    bm[i].setSqNumber(positionIndex);
                                }
                                break;
                        }
                    }
                }
            }

            // Counts the slots that isBeted flags as covered; this count over 37 becomes the win
            // chance, e.g. 18 covered slots give 48.65%.
            int chanceCount = 0;

            for ( int i = 0; i < 37; i++ ) {
                if ( bm[i] != null && bm[i].isBeted ) {
                    chanceCount += 1;
                }
            }


            ArrayList<Float> mList= new ArrayList<Float>();


            float tmpValue = (float) 0;
            int tmpSum = 0;

            for ( int i = 0; i < 37; i++ ) {
                tmpValue = 0;
                tmpSum = 0;
                if ( bm[i] != null ) {

                    ArrayList<Integer> getMl = bm[i].getMultip();

                    // Pairs the j-th multiplier with the j-th stake recorded for the slot; the
                    // products add up to that outcome's payout and are narrowed to int.
                    for ( int j = 0; j < bm[i].getBet().size(); j++ ) {
                        tmpSum = (int) (tmpSum + getMl.get(j) * ((Long) bm[i].getBet().get(j)));
                    }

                    tmpValue = tmpSum;

                    // Slots that pay nothing are skipped, so min is the lowest return among
                    // winning outcomes, not 0 for uncovered numbers. Example: 10 on red plus 10
                    // straight up on one red number gives sum 20. The other red slots return 20 /
                    // 20 = 1.00, and the shared number returns (360 + 20) / 20 = 19.00.
                    if ( tmpValue != 0 ) {
                        mList.add( (float) tmpSum / (float) sum);
                    }
                }
            }

            setWinChanceFloat(chanceCount / 37f * 100);
            float minV = 0, maxV = 0;

            // Sorting puts the smallest ratio first and the largest last; with no paying slot,
            // which includes having no chips, both ends reset to 0.
            if ( mList.size() > 0 ) {
                Collections.sort( mList );
                minV = mList.get(0);
                maxV = mList.get(mList.size() - 1);
                setMin( minV ) ;
                setMax( maxV ) ;
            } else {
                setMin( 0 );
                setMax( 0 );
            }
        }
    }

    private float log_x (float  n, float base) {
        // Changes the logarithm base by dividing common logarithms, e.g. n = 2 with base 4 gives
        // 0.301 / 0.602 = 0.5.
        float answer = (float) ( Math.log10(n) / Math.log10(base) );

        return answer;
    }

    /**
     * Turns a ratio into an x offset from the bar's left edge. Ratios in [0, 1) scale linearly
     * across currentProgress. Larger ratios add a logarithmic share of the remaining width with
     * base max + 2. Because max is at least 1 on that path, the base exceeds every plotted value,
     * so the largest ratio stays short of the bar's right end.
     */
    private float CalcMe ( float betValue, float currentProgress ) {

        if ( betValue >= 0 && betValue < 1 ) {
            return ( float ) Math.floor ( ( betValue * currentProgress ) ) ;
        } else {
            return ( float ) ( currentProgress + Math.floor ( log_x ( betValue, max + 2 ) * ( gainWidth - currentProgress ) ) ) ;
        }
    }

    public boolean getEnabled ( ) {
        return enabled ;
    }

    public boolean getVisible ( ) {
        return visible ;
    }

    public void setEnabled (Boolean tf ) {
        enabled = tf ;
    }

    public void setMax ( float maxV ) {
        max = maxV ;
    }

    public void setMin ( float minV ) {
        min = minV ;
    }

    public void setVisible (Boolean tf ) {
        visible = tf ;
    }

    public void setWinChanceFloat ( Float i ) {
        // Puts the green-to-black change 2 points either side of the percentage, so 48.65 gives
        // stops 0.4665 and 0.5065. Green fills the box up to about the win chance and black after
        // it.
        gradientPositions = new float[] { 0.0f, ( i / 100 ) - .02f, ( i / 100 ) + .02f, 1.0f } ;

        gradient = new LinearGradient(wcb.left + stroke * 1.5f, wcb.top + stroke * 1.5f,
                wcb.right + -1.5f * stroke, wcb.bottom - stroke * 1.5f,
                new int[] { 0xFF148C00, 0xFF148C00, 0xFF000000, 0xFF000000 }, gradientPositions,
                Shader.TileMode.CLAMP);

        // The new shader must be set on paintGradient, because draw reads the shader from that
        // paint, not from the gradient field.
        paintGradient.setShader(gradient);

        winChancePercent = i ;
    }
}
