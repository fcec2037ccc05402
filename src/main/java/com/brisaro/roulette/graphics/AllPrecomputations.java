/*
 * Computes and stores, in public static fields, the pixel positions and sizes a landscape roulette
 * table screen draws: the upper controls, the player seats, the betting grid with its touch areas
 * and payouts, the wheel and its number slots, the history and winning-number panels, the lower
 * controls and the ball's final approach path. Layout is written in units where the screen height
 * is 64, and get turns a fraction of the height into pixels. precompute takes the view size and
 * calls init, which picks constants for the nearest of five aspect ratios and then runs the
 * section methods in an order where each reads fields set by an earlier one. Helpers convert
 * between relative and absolute values, build the ball path and classify red and black numbers.
 */
package com.brisaro.roulette.graphics;

import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.ImmersiveUtilities;
import com.brisaro.common.util.Log;
import com.brisaro.roulette.engine.structures.GameRouletteType;

import java.util.HashMap;
import java.util.Random;

/**
 * The state is static and global. The computed fields stay at their defaults (zero or null) until
 * precompute or init has run, and each run replaces arrays, rects and paths with newly allocated
 * objects, so references taken before a rerun keep the old geometry.
 */
public class AllPrecomputations {
    /**
     * Layout unit: the screen height is 64 units. A *_DIMENSION value in units divided by this
     * gives a *_REL fraction of the height, and get(fraction) gives pixels; at 1080 px height one
     * unit is 16.875 px.
     */
    public final static float HEIGHT_DIMENSION = 64;
    /**
     * Screen width in the same units, RATIO × 64, set by init; at 16:9 it is about 113.78.
     */
    public static float WIDTH_DIMENSION;

    /** Milliseconds to spin the ball while animating for roulette. */
    public static int BALL_DURATION = 4000;
    /** Milliseconds to spin the wheel at the moment at roulette controls.*/
    public static int WHEEL_DURATION = 6000;


    /** Number of seats to show. */
    public static int SEAT_NUMBER = 6;
    /**
     * The one of the five listed aspect ratios nearest to RATIO; init uses it to choose the
     * ratio-specific grid, wheel and panel offsets.
     */
    public static float resourcesRatio;
    /** Width of screen. */
    public static int WIDTH = 0;
    /** Height of screen. */
    public static int HEIGHT = 0;
    /** Screen width to height ratio. */
    public static float RATIO = 0;
    /** Horizontal center of screen. */
    public static float HORIZONTAL_CENTER_OF_TABLE_REL;
    /** Vertical center of screen. */
    public static final float VERTICAL_CENTER_OF_TABLE_REL = 31f / HEIGHT_DIMENSION;
    /** Center of screen. */
    public static PointF CENTER_OF_TABLE;
    /** Whole table rectangle. */
    public static RectF TABLE_RECT;

    /** Size for buttons, fixed dimension. */
    public static final float BUY_BUTTON_DIMENSION = 7.0f;
    /**
     * 7 / 64 ≈ 0.109 of the screen height; the matching pixel value goes into BUY_BUTTON_SIZE in
     * precompute_Controls_Up.
     */
    public static final float BUY_BUTTON_SIZE_REL = BUY_BUTTON_DIMENSION / HEIGHT_DIMENSION;
    public static float BUY_BUTTON_SIZE;

    /** Size for Sit Out button, fixed dimension. */
    public static final float SIT_OUT_BUTTON_DIMENSION = 8.0f;
    public static final float SIT_OUT_BUTTON_SIZE_REL = SIT_OUT_BUTTON_DIMENSION / HEIGHT_DIMENSION;
    public static float SIT_OUT_BUTTON_SIZE;

    /** Size for Clock, fixed dimension. */
    public static final float TIME_LEFT_DIMENSION = 8.0f;
    public static final float TIME_LEFT_REL = TIME_LEFT_DIMENSION / HEIGHT_DIMENSION;
    public static float TIME_LEFT_SIZE;

    /** Size for Upper Items, fixed dimension. */
    public static final float UPPER_ITEMS_DIMENSION = 8.0f;
    /**
     * Unit sizes for the upper items; the two shadow values are also converted to pixels in
     * precompute_Controls_Up.
     */
    public static final float UPPER_ITEMS_DISTANCE_FROM_CORNERS_DIMENSION = 1.1f;
    public static final float UPPER_ITEMS_NORMAL_SHADOW_DIMENSION = 1f;
    public static final float UPPER_ITEMS_NORMAL_SHADOW_SIZE_REL = UPPER_ITEMS_NORMAL_SHADOW_DIMENSION / HEIGHT_DIMENSION;
    public static final float UPPER_ITEMS_PRESSED_SHADOW_DIMENSION = 0.5f;
    public static final float UPPER_ITEMS_PRESSED_SHADOW_SIZE_REL = UPPER_ITEMS_PRESSED_SHADOW_DIMENSION / HEIGHT_DIMENSION;
    public static float UPPER_ITEMS_NORMAL_SHADOW_SIZE;
    public static float UPPER_ITEMS_PRESSED_SHADOW_SIZE;

    /** Width for Seat, fixed dimension. */
    public final static float SEAT_WIDTH_DIMENSION = 10.5f;
    /**
     * 10.5 / 64 of the height. Seats are placed on an 11.5-unit stride in precompute_Seats, so one
     * unit of each stride plus the shared gap separates neighbours.
     */
    public final static float SEAT_WIDTH_REL = SEAT_WIDTH_DIMENSION / HEIGHT_DIMENSION;
    public static float SEAT_WIDTH;
    public final static float SEAT_DISTANCE_FROM_BORDER_DIMENSION = 1.0f;
    /** Height for Seat, fixed dimension. */
    public final static float SEAT_HEIGHT_DIMENSION = 14f;
    /**
     * 14 units, which equals the top segment (2) plus the avatar (10) plus the bottom segment (2),
     * so the stacked seat rectangles end exactly at the seat's bottom edge.
     */
    public final static float SEAT_HEIGHT_REL = SEAT_HEIGHT_DIMENSION / HEIGHT_DIMENSION;
    public static float SEAT_HEIGHT;
    /** Corner Radius for Seat, fixed dimension. */
    public final static float SEAT_CORNER_RADIUS_REL = 1f / HEIGHT_DIMENSION;
    public static float SEAT_CORNER_RADIUS;
    /* Seat Segments Height. */
    public final static float SEAT_SEGMENTS_HEIGHT_REL = 2f / HEIGHT_DIMENSION;
    public static float SEAT_SEGMENTS_HEIGHT;
    /* Seat Avatar Height. */
    public final static float SEAT_AVATAR_HEIGHT_REL = 10f / HEIGHT_DIMENSION;
    public static float SEAT_AVATAR_HEIGHT;
    /* Seat Avatar Bezel. */
    public static float SEAT_AVATAR_BEZEL;
    /** Thickness of special Rect for winner flash, fixed dimension. */
    public final static float SEAT_WINNER_RECT_THICKNESS_DIMENSION = 1.0f;
    public final static float SEAT_WINNER_RECT_THICKNESS_REL = SEAT_WINNER_RECT_THICKNESS_DIMENSION / HEIGHT_DIMENSION;
    public static float SEAT_WINNER_RECT_THICKNESS;


    /** Size for Gift, fixed dimension.*/
    public final static float GIFT_SIZE_DIMENSION = 6f;
    public final static float GIFT_SIZE_REL = GIFT_SIZE_DIMENSION / HEIGHT_DIMENSION;
    public static float GIFT_SIZE;

    public static final float GIFT_BUTTON_SIZE_DIMENSION = 5.0f;
    public static final float GIFT_BUTTON_SIZE_REL = GIFT_BUTTON_SIZE_DIMENSION / HEIGHT_DIMENSION;
    public static float GIFT_BUTTON_SIZE;

    /**
     * Speech area sizes as fractions of the height; only the corner radius is turned into pixels,
     * at the end of precompute_Seats.
     */
    public final static float SPEAK_HEIGHT_REL = 3f / HEIGHT_DIMENSION;
    public static float SPEAK_CORNER_RADIUS;
    public final static float SPEAK_CORNER_RADIUS_REL = 1f / HEIGHT_DIMENSION;

    /** Text size for seats (variable size). */
    public final static float SEAT_TEXT_SIZE = 13.5f;
    /** Text size for user's seat win rank. */
    public final static float SEAT_WINS_TEXT_SIZE = 18.0f;

    /** Size of Chip in Betting (fixed size).*/
    public static float CHIP_BET_SIZE_REL;
    /**
     * Stays zero until precompute_Controls_Down sets it to 0.1171875, which is 7.5 units.
     */
    public static float CHIP_CONTROL_SIZE_REL;
    /**
     * 4 / 64 of the height, the same fraction init assigns to CHIP_BET_SIZE_REL.
     */
    public static final float SEAT_SPARKLE_SIZE_REL = 4f / 64;
    /** Size of button radius (variable). */
    public static float BUTTON_RADIUS;

    /** Betting canvas transformation on X axis. */
    public static float BETTING_CANVAS_TRANSFORMATION;

    /** General Stroke size. */
    public static float GENERAL_STROKE;
    /** Roulette Center. */
    public static PointF ROULETTE_CENTER;

    /** Top of betting squares. */
    public static float BET_SQUARE_Y;
    /**
     * Grid origin in units: BET_SQUARE_Y is the top of the number rows and BET_SQUARE_X the left
     * edge, which init sets so a span of 12 to 13 single-cell widths is centred on the screen
     * width.
     */
    public static float BET_SQUARE_X;
    public static int BET_OVAL = 4;

    /**
     * Zero area sizes in units: one full-height shape of 18.6 units (three rows of 6.2) and a pair
     * of shapes 10.5 units tall.
     */
    public static float BET_ZERO_I_WIDTH_DIMENTION = 6.0f;
    public static float BET_ZERO_I_HEIGHT_DIMENTION = 18.6f;
    public static float BET_ZERO_II_HEIGHT_DIMENTION = 10.5f;
    public static float BET_ZERO_II_WIDTH_DIMENTION = 6.0f;

    /**
     * Single number cell size in units.
     */
    public static float BET_SINGLE_WIDTH_DIMENTION = 6.1f;
    public static float BET_SINGLE_HEIGHT_DIMENTION = 6.2f;
    /**
     * A dozen cell spans four single-cell widths, 24.4 units, so three dozens cover the twelve
     * number columns.
     */
    public static float BET_DOUZIN_WIDTH_DIMENTION = BET_SINGLE_WIDTH_DIMENTION * 4;
    public static float BET_DOUZIN_HEIGHT_DIMENTION = 7.0f;
    /**
     * Six even-chance cells of two single-cell widths each (12.2 units) also cover the twelve
     * number columns.
     */
    public static float BET_HALF_WIDTH_DIMENTION = BET_SINGLE_WIDTH_DIMENTION * 2;
    public static float BET_HALF_HEIGHT_DIMENTION = 8.6f;

    /**
     * Payout per entry of BETTING_SQUARES, index for index, filled in initBettingCombinations for
     * each table type.
     */
    public static float BETTING_ODDS_EUROPEAN[];
    public static float BETTING_ODDS_AMERICAN[];

    /**
     * Per-entry max value for each table type, parallel to BETTING_SQUARES; in the grid it grows
     * as the payout shrinks, e.g. 1 for a payout of 35, 4 for 8 and 6 for 5.
     */
    public static int BETTING_MAX_EUROPEAN[];
    public static int BETTING_MAX_AMERICAN[];

    /** Side of square for winning number. */
    public static float EUROPEAN_ROULETTE_SLOT_SIZE;
    /**
     * Both slot sizes are set to one unit in pixels in precompute_TableHistoryBetMeter.
     */
    public static float AMERICAN_ROULETTE_SLOT_SIZE;
    /** Radius from roulette center where numbers rotate around. */
    public static float ROULETTE_WINNING_NUMBER_RADIUS;
    /** Rectangle that covers roulette's space as wheel and winning number beam. */
    public static RectF ROULETTE_WINNING_NUMBER_RECT;
    /** Top-left position of the roulette wheel. */
    public static PointF ROULETTE_WHEEL_POSITION;
    /**
     * Distance in units used negated for the wheel's left edge, so ROULETTE_WHEEL_POSITION has a
     * negative x; chosen per aspect ratio in init.
     */
    public static float ROULETTE_WHEEL_POSITION_X;

    /**
     * Half the side of the wheel's bounding square, 24 units in pixels; the wheel centre lies this
     * far right of and below ROULETTE_WHEEL_POSITION.
     */
    public static float ROULETTE_CENTER_FROM_EDGE;

    /**
     * One row per seat holding three x,y pairs of a triangle in pixels, written by setXY and
     * scaled by inplaceConversionFromRelativeToAbsolute.
     */
    public static float[][] SPEAK_TRIANGLE;
    public static RectF[] SPEAK_CLOSED_RECT;

    /** Slot positions and angles on the wheel, indexed by roulette number. */
    public static PointF[] EUROPEAN_ROULETTE_SLOT_POSITIONS;
    /**
     * Boxed angles in degrees, indexed by roulette number like the positions beside them.
     */
    public static Float[] EUROPEAN_ROULETTE_SLOT_ANGLES;
    public static PointF[] AMERICAN_ROULETTE_SLOT_POSITIONS;
    public static Float[] AMERICAN_ROULETTE_SLOT_ANGLES;

    /**
     * Wheel order starting at 12. Position i here is placed i steps of 360/37 degrees round the
     * wheel, so 12 sits at angle 0 and is the slot fixFinishPath rests the European ball on.
     */
    public static int[] ROULETTE_SEQUENCE_EU = { 12, 35, 3, 26, 0, 32, 15, 19,
            4, 21, 2, 25, 17, 34, 6, 27, 13, 36, 11, 30, 8, 23, 10, 5, 24, 16,
            33, 1, 20, 14, 31, 9, 22, 18, 29, 7, 28 };

    /**
     * The same order as ROULETTE_SEQUENCE_EU rotated four places so that it starts at 0.
     */
    public static int[] ROULETTE_SEQUENCE_EU_ADJUSTED = { 0, 32, 15, 19, 4,
            21, 2, 25, 17, 34, 6, 27, 13, 36, 11, 30, 8, 23, 10, 5, 24, 16,
            33, 1, 20, 14, 31, 9, 22, 18, 29, 7, 28, 12, 35, 3, 26 };

    /**
     * 38 pockets holding both 0 and 37. 23 comes first, so it sits at angle 0 and is the resting
     * slot of the American ball path.
     */
    public static int[] ROULETTE_SEQUENCE_USA = { 23, 35, 14, 2, 0, 28, 9, 26, 30,
            11, 7, 20, 32, 17, 5, 22, 34, 15, 3, 24, 36, 13, 1, 37, 27,
            10, 25, 29, 12, 8, 19, 31, 18, 6, 21, 33, 16, 4 };
    /**
     * Ball size and the ball's start point and final path, built by fixFinishPath;
     * BALL_FINISH_DURATION holds one duration per segment of BALL_FINISH_PATH.
     */
    public static Float BALL_SIZE;
    public static PointF BALL_INIT_POSITION;
    public static int[] BALL_FINISH_DURATION;
    public static PointF[] BALL_FINISH_PATH;

    /** Red numbers. */
    public static int[] RED_SQUARES = { 1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36 };
    /** Black numbers. */
    public static int[] BLACK_SQUARES = { 2, 4, 6, 8, 10,  11, 13, 15, 17, 20, 22, 24, 26, 28, 29, 31, 33, 35 };
    /** Whether each number from 1 to 36 is red. */
    public static boolean[] RED_BLACK_ARRAY = { true, false, true, false, true, false, true, false, true, false, false,
            true, false, true, false, true, false, true, true, false, true, false, true, false, true, false, true,
            false, false, true, false, true, false, true, false, true };
    /**
     * Outer bounds of the whole betting area, including the zero column and the outside bets.
     */
    public static RectF BETTING_TABLE_RECT;
    /**
     * Touch areas of all bet entries in one array, grouped in order: zero areas, grid
     * combinations, columns, dozens and even-chance cells.
     */
    public static RectF BETTING_SQUARES[];
    /**
     * Entries between the zero areas and the column bets: one entry between the two half-size zero
     * areas plus 12 per number column (6, 4 and 2 by row) over 12 columns, 1 + 144 = 145.
     */
    public static final int BET_COMBINATIONS_SIZE = 145;
    /**
     * Start index of each group in BETTING_SQUARES: zero areas at 0, grid cells at 4, dozens at
     * 151 and even-chance cells at 154; the column entries at 148 to 150 have no offset field.
     */
    public static int BET_ZERO_POSITIONS_OFFSET;
    public static int BET_SINGLE_POSITIONS_OFFSET;
    public static int BET_DOUZIN_POSITIONS_OFFSET;
    public static int BET_HALF_POSITIONS_OFFSET;
    /**
     * BET_ZERO_POSITIONS are the touch rects and BET_ZERO_PATHS the drawn pentagons of the three
     * zero areas, index for index.
     */
    public static RectF[] BET_ZERO_POSITIONS;
    public static Path[] BET_ZERO_PATHS;
    public static RectF[] BET_SINGLE_POSITIONS;
    public static RectF[] BET_DOUZIN_POSITIONS;
    public static RectF[] BET_HALF_POSITIONS;
    /**
     * Half-width in pixels of the strips and squares placed on cell lines and corners for split
     * and corner bets.
     */
    public static float COMBINATION_MARGIN;
    /**
     * Maps an index of BETTING_SQUARES to the index list that entry covers; see
     * initBettingCombinations for what the numbers refer to in each group.
     */
    public static HashMap<Integer, int[]> COMBINATION_MAP;
    public static RectF BET_METER_AREA;

    /**
     * History column to the right of the betting grid; the side-space and item-edge values are
     * copies of its edges or points 40% inside them.
     */
    public static RectF HISTORY_PANEL_RECT;
    public static float HISTORY_PANEL_RECT_Left_SideSpace;
    public static float HISTORY_PANEL_RECT_Right_SideSpace;
    public static RectF[] HISTORY_PANEL_ITEMS;
    public static RectF[] HISTORY_PANEL_ITEM_SEPERATORS;
    public static float HISTORY_PANEL_ITEMS_Left;
    public static float HISTORY_PANEL_ITEMS_Right;

    /**
     * Winning-number panel, drawn shifted left by BETTING_CANVAS_TRANSFORMATION;
     * WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x is set per ratio in init.
     */
    public static RectF WINNING_NUMBER_PANEL_OUTER_RECT;
    public static RectF WINNING_NUMBER_PANEL_RECT;
    public static float WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x;
    public static RectF WINNING_NUMBER_PANEL_BALL_BITMAP_RECT;

    /**
     * Two ladders of chip denominations; the largest, 1000000000, still fits in an int.
     */
    public static int[] CHIP_VALUES_I = { 5, 20, 100, 500, 2000, 10000, 50000, 200000, 1000000, 5000000, 20000000, 100000000, 500000000 };
    public static int[] CHIP_VALUES_II = { 10, 50, 200, 1000, 5000, 20000, 100000, 500000, 2000000, 10000000, 50000000, 200000000, 500000000, 1000000000 };
    /** Alpha for players chips. */
    public static int PLAYER_CHIPS_ALPHA = 255;
    /** Alpha for chips op the table. */
    public static int CHIPS_ALPHA = 240;
    /** Button dimensions for the controls bar. */
    public static float BUTTON_HEIGHT = 7;
    /**
     * Button sizes in units.
     */
    public static float BUTTON_WIDTH_SQUARE = 8.5f;
    public static float BUTTON_WIDTH_WIDE = 11.5f;
    /**
     * Backgrounds of the upper control bar at the top right and the lower control bar at the
     * bottom centre.
     */
    public static RectF CONTROLS_BACKGROUND_UP;
    public static RectF CONTROLS_BACKGROUND_DOWN;

    public static RectF BUY_BUTTON_RECT;
    public static float BUY_BUTTON_RADIUS_SIZE;

    public static RectF SIT_OUT_BUTTON_RECT;
    /**
     * Two paths declared for the sit-out button; they are not assigned in this class.
     */
    public static Path SIT_OUT_BUTTON_x1;
    public static Path SIT_OUT_BUTTON_x2;

    /**
     * Lower-bar button rects, set in precompute_Controls_Down.
     */
    public static RectF BUTTON_SPIN_POSITION;
    public static RectF BUTTON_REPLAY_POSITION;
    public static RectF BUTTON_CHIPSOFF_POSITION;

    public static RectF CHAT_BUTTON_RECT;
    public static PointF CHAT_BUTTON_POSITION;
    public static float CHAT_BUTTON_SIZE;


    public static RectF[] CONTROL_CHIPS_POSITIONS;
    public static RectF BUTTON_STRATEGIES_POSITION;
    public static RectF BUTTON_FRENCHBETS_POSITION;
    public static RectF BUTTON_CLEAR_POSITION;

    public static RectF BUTTON_UNDO_POSITION;

    /**
     * Pill-shaped text rect centred horizontally, 20 by 3 units, with its top at 5/16 of the
     * height.
     */
    public static RectF ROUNDED_TEXT_RECT;
    public static final float ROUNDED_TEXT_TOP_REL = 5.0f / 16.0f;

    /** Width used for rounded text rect, fixed dimension.*/
    public static final float ROUNDED_TEXT_WIDTH_DIMENSION = 20f;
    public static float ROUNDED_TEXT_RADIUS;
    public static float ROUNDED_TEXT_LEFT_REL;
    public static final float ROUNDED_TEXT_HEIGHT_DIMENSION = 3.0f;
    public static final float ROUNDED_TEXT_TEXT_SIZE = 14.0f;

    public static RectF NO_MORE_BETS_RECT;
    public static RectF TIME_LEFT_RECT;
    /**
     * Animation and wait times in milliseconds.
     */
    public static long WHEEL_TIMEOUT_DURATION = 5 * 1000;
    public static long ROULETTE_TRANSFORMATION_LEFT_DURATION = 500;
    public static long ROULETTE_TRANSFORMATION_RIGHT_DURATION = 888;
    public static long WINNING_NUMBER_WAIT_DURATION = 2500;

    /**
     * Boxed flag gating the ratio debug log in init.
     */
    public static Boolean debug = false;
    /**
     * Per-seat geometry arrays, each SEAT_NUMBER long and indexed by seat, rebuilt by
     * precompute_Seats.
     */
    public static PointF[] SEAT_POSITIONS;
    public static PointF[] SEAT_CENTER;
    public static RectF[] SEAT_RECT;
    public static Path[] SEAT_PATH;
    public static RectF[] SEAT_WINNER_RECT;
    public static RectF[] SEAT_UP_TEXT_RECT;
    public static RectF[] SEAT_UP_ROUND_RECT;
    public static RectF[] SEAT_AVATAR_RECT;
    public static RectF[] SEAT_RANKING_RECT;

    public static RectF[] SEAT_DOWN_TEXT_RECT;
    public static RectF[] SEAT_DOWN_ROUND_RECT;

    public static LinearGradient[] SEAT_WINNER_GRADIENT;

    public static RectF[] SEAT_UP_LEFT_CLOZED_CLIP_RECT;
    public static RectF[] SEAT_UP_RIGHT_CLOZED_CLIP_RECT;
    public static RectF[] SEAT_DOWN_LEFT_CLOZED_CLIP_RECT;
    public static RectF[] SEAT_DOWN_RIGHT_CLOZED_CLIP_RECT;
    public static PointF[] SEAT_SPARKLE_START_POSITION;
    public static PointF[] SEAT_SPARKLE_END_POSITION;
    public static float SEAT_SPARKLE_SIZE;
    public static RectF[] SEAT_EMPTY_TEXT_RECT;
    public static Path[] SEAT_EMPTY_ARROW;

    public static PointF[] SEAT_CHIP_POSITION;
    public static RectF[] SEAT_CHIP_BALANCE_RECT;
    /**
     * Log tag for the debug output in init.
     */
    public static String TAG = "AllPrecomputations";
    /**
     * Per-seat gift and gift button placement, filled in precompute_Seats.
     */
    public static PointF[] GIFT_POSITIONS;
    public static PointF[] GIFT_BUTTON_POSITION;
    public static RectF[] GIFT_RECTANGLE;
    public static PointF[] GIFT_CENTERS;
    public static RectF[] GIFT_BUTTON_RECT;

    /**
     * Entry point from the view size. The longer side becomes WIDTH and the shorter HEIGHT, so the
     * layout is landscape whichever orientation is passed, and the seat count is fixed at 6; call
     * init directly to lay out another count with the current size.
     */
    public static void precompute(int w, int h) {
        WIDTH = Math.max(w, h);
        HEIGHT = Math.min(w, h);

        // When immersive mode can be used, the navigation bar height is added to the width before
        // the ratio is taken; e.g. 1920 × 1080 with a 100 px bar gives WIDTH 2020 and RATIO ≈
        // 1.870, which still maps to 16:9.
        if (ImmersiveUtilities.canUseImmersiveMode(CommonApplication.getInstance().getScreenDisplay())){
            WIDTH += ImmersiveUtilities.getNavigationBarHeight(CommonApplication.getInstance().getResources());
        }

        // Float division. With HEIGHT 0 this is infinity or NaN, no ratio in init comes out nearer
        // than Float.MAX_VALUE and the ratio lookup there throws.
        RATIO = (float)WIDTH / HEIGHT;
        init(6);
    }

    /**
     * Rebuilds the layout from WIDTH, HEIGHT and RATIO, which precompute must have set. The seat
     * count given here becomes SEAT_NUMBER and sizes every per-seat array.
     */
    public static void init(int seat_number) {
        WIDTH_DIMENSION = RATIO * HEIGHT_DIMENSION;
        // Half the screen width as a fraction of the height; at 16:9 that is 56.89 / 64 ≈ 0.889,
        // which is 960 px at 1080 height.
        HORIZONTAL_CENTER_OF_TABLE_REL = ((WIDTH_DIMENSION) / 2) / HEIGHT_DIMENSION;
        // BUTTON_RADIUS is 1 unit and GENERAL_STROKE 0.1 unit, in pixels.
        BUTTON_RADIUS = get(0.5f / 32f);
        GENERAL_STROKE = get(0.5f / 320f);
        // The five supported ratios are 4:3, 3:2, 5:3, 1.7021277 and 16:9, in rising order.
        float[] resourcesList = new float[] { 4/3f, 3/2f, 5/3f, 1.7021277f, 16/9f };
        float smallerDifference = Float.MAX_VALUE;
        int smallerIndex = -1;
        // Nearest-ratio search. The strict comparison keeps the first match on a tie, so an exact
        // midpoint goes to the narrower ratio; any RATIO wider than 16:9, such as 2400 × 1080 ≈
        // 2.22, ends at index 4.
        for (int i = 0; i < resourcesList.length; i++) {
            float difference = Math.abs(resourcesList[i] - RATIO);
            if (difference < smallerDifference) {
                smallerDifference = difference;
                smallerIndex = i;
            }
        }

        resourcesRatio = resourcesList[smallerIndex];
        // The exact float comparison works because resourcesRatio was copied from this same array.
        // Each branch puts the grid top at 15 units and sets the betting canvas shift, the wheel
        // offset, the grid's left edge and the panel shift; at 16:9 the grid left is (113.78 − 6.1
        // × 12.2) / 2 ≈ 19.68 units.
        if (resourcesRatio == resourcesList[4]) {
            BET_SQUARE_Y = 15;
            BETTING_CANVAS_TRANSFORMATION = get(51 / HEIGHT_DIMENSION);
            ROULETTE_WHEEL_POSITION_X = 47.1f;
            BET_SQUARE_X = (WIDTH_DIMENSION - BET_SINGLE_WIDTH_DIMENTION * 12.2f) / 2;
            WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x = 1.99f;
        } else if (resourcesRatio == resourcesList[3]) {
            BET_SQUARE_Y = 15;
            BETTING_CANVAS_TRANSFORMATION = get(53 / HEIGHT_DIMENSION);
            ROULETTE_WHEEL_POSITION_X = 49.1f;
            BET_SQUARE_X = (WIDTH_DIMENSION - BET_SINGLE_WIDTH_DIMENTION * 12.2f) / 2;
            WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x = 2.03f;
        } else if (resourcesRatio == resourcesList[2]) {
            BET_SQUARE_Y = 15;
            BETTING_CANVAS_TRANSFORMATION = get(57 / HEIGHT_DIMENSION);
            ROULETTE_WHEEL_POSITION_X = 53.1f;
            BET_SQUARE_X = (WIDTH_DIMENSION - BET_SINGLE_WIDTH_DIMENTION * 12.7f) / 2;
            WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x = 2.123f;
        } else if (resourcesRatio == resourcesList[1]) {
            BET_SQUARE_Y = 15;
            BETTING_CANVAS_TRANSFORMATION = get(63 / HEIGHT_DIMENSION);
            ROULETTE_WHEEL_POSITION_X = 59.1f;
            BET_SQUARE_X = (WIDTH_DIMENSION - BET_SINGLE_WIDTH_DIMENTION * 13) / 2;
            WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x = 2.25f;
        } else if (resourcesRatio == resourcesList[0]) {
            BET_SQUARE_Y = 15;
            BETTING_CANVAS_TRANSFORMATION = get(66 / HEIGHT_DIMENSION);
            ROULETTE_WHEEL_POSITION_X = 62.1f;
            // The 4:3 branch centres 12 cell widths instead: (85.33 − 73.2) / 2 ≈ 6.07 units.
            BET_SQUARE_X = (WIDTH_DIMENSION - BET_SINGLE_WIDTH_DIMENTION * 12) / 2;
            WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x = 2.3f;
        }

        // At 1920 × 1080 this is (960, 523.1), since 31 / 64 × 1080 = 523.125.
        CENTER_OF_TABLE = new PointF(HORIZONTAL_CENTER_OF_TABLE_REL * HEIGHT, VERTICAL_CENTER_OF_TABLE_REL * HEIGHT);
        TABLE_RECT = new RectF(0, 0, WIDTH, HEIGHT);

        // Must be set here, before precompute_Seats, which reads it to centre the seat chips.
        CHIP_BET_SIZE_REL = 4f / 64f;

        if (debug) {
            Log.logDebug(TAG, "ResourcesRatio: " + resourcesRatio + " w: " + WIDTH + " h: " + HEIGHT + " rr:" + smallerIndex);
        }

        // Order matters: the seats fill the width left of CONTROLS_BACKGROUND_UP, fixFinishPath
        // reads ROULETTE_CENTER and the slot positions from the table step, and
        // precompute_Controls_Down aligns the chips-off button to BET_HALF_POSITIONS[0].
        precompute_Controls_Up();
        precompute_Seats(seat_number);
        precompute_TableHistoryBetMeter();
        fixFinishPath();
        precompute_Controls_Down();
    }

    /**
     * Builds the betting grid, the zero areas, dozens and even-chance cells, then the touch table,
     * the wheel and its slots, the bet meter, the history panel and the winning-number panel. It
     * needs BET_SQUARE_X, BET_SQUARE_Y, ROULETTE_WHEEL_POSITION_X and
     * BETTING_CANVAS_TRANSFORMATION from init.
     */
    public static void precompute_TableHistoryBetMeter() {
        // 13 columns of 3 cells. Index j × 3 + k with a row offset of (2 − k) puts k = 0 in the
        // bottom row, so indices rise upward within a column: index 0 spans 27.4 to 33.6 units
        // down, index 2 starts at the grid top. Column 12 (indices 36 to 38) is an extra
        // right-hand column.
        BET_SINGLE_POSITIONS = new RectF[39];
        for (int j = 0; j < 13; j++) {
            for (int k = 0; k < 3; k++) {
                BET_SINGLE_POSITIONS[j * 3 + k] = get(new RectF(
                        (BET_SQUARE_X + BET_SINGLE_WIDTH_DIMENTION * j) / HEIGHT_DIMENSION,
                        (BET_SQUARE_Y + BET_SINGLE_HEIGHT_DIMENTION * (2 - k)) / HEIGHT_DIMENSION,
                        (BET_SQUARE_X + BET_SINGLE_WIDTH_DIMENTION * (j + 1)) / HEIGHT_DIMENSION,
                        (BET_SQUARE_Y + BET_SINGLE_HEIGHT_DIMENTION * (3 - k)) / HEIGHT_DIMENSION));
            }
        }

        // Each zero path is a pentagon to the left of the grid: flat top and bottom edges from the
        // grid edge, meeting in a point at the far left at half the shape's height.
        BET_ZERO_PATHS = new Path[3];
        BET_ZERO_POSITIONS = new RectF[3];

        // Full-height zero shape: 18.6 units tall, with its flat parts half a cell wide and its
        // point 6 units left of the grid.
        BET_ZERO_PATHS[0] = new Path();
        BET_ZERO_PATHS[0].moveTo(get(BET_SQUARE_X/ HEIGHT_DIMENSION), get(BET_SQUARE_Y / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[0].lineTo(get((BET_SQUARE_X - BET_SINGLE_WIDTH_DIMENTION / 2) / HEIGHT_DIMENSION),
                get(BET_SQUARE_Y / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[0].lineTo(get((BET_SQUARE_X - BET_ZERO_I_WIDTH_DIMENTION) / HEIGHT_DIMENSION),
                get((BET_SQUARE_Y + BET_ZERO_I_HEIGHT_DIMENTION / 2) / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[0].lineTo(get((BET_SQUARE_X - BET_SINGLE_WIDTH_DIMENTION / 2) / HEIGHT_DIMENSION),
                get((BET_SQUARE_Y + BET_ZERO_I_HEIGHT_DIMENTION) / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[0].lineTo(get(BET_SQUARE_X / HEIGHT_DIMENSION),
                get((BET_SQUARE_Y + BET_ZERO_I_HEIGHT_DIMENTION) / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[0].close();
        // Touch rect one cell wide to the left of the grid, from the top of the top-row cell
        // (index 2) to its bottom plus two cell heights, which is the grid bottom.
        BET_ZERO_POSITIONS[0] = new RectF(BET_SINGLE_POSITIONS[2].left - BET_SINGLE_POSITIONS[2].width(),
                BET_SINGLE_POSITIONS[2].top,
                BET_SINGLE_POSITIONS[2].left,
                BET_SINGLE_POSITIONS[2].bottom + 2 * BET_SINGLE_POSITIONS[2].height());

        // Upper of two stacked half-size shapes, each 10.5 units tall with flat parts 0.7 of a
        // cell wide.
        BET_ZERO_PATHS[1] = new Path();
        BET_ZERO_PATHS[1].moveTo(get(BET_SQUARE_X / HEIGHT_DIMENSION), get(BET_SQUARE_Y / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[1].lineTo(get((BET_SQUARE_X - BET_SINGLE_WIDTH_DIMENTION * 0.7f) / HEIGHT_DIMENSION),
                get(BET_SQUARE_Y / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[1].lineTo(get((BET_SQUARE_X - BET_ZERO_I_WIDTH_DIMENTION) / HEIGHT_DIMENSION),
                get((BET_SQUARE_Y + BET_ZERO_II_HEIGHT_DIMENTION / 2) / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[1].lineTo(get((BET_SQUARE_X - BET_SINGLE_WIDTH_DIMENTION * 0.7f) / HEIGHT_DIMENSION),
                get((BET_SQUARE_Y + BET_ZERO_II_HEIGHT_DIMENTION) / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[1].lineTo(get(BET_SQUARE_X / HEIGHT_DIMENSION),
                get((BET_SQUARE_Y + BET_ZERO_II_HEIGHT_DIMENTION) / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[1].close();
        // Touch rect 0.75 of a cell wide, top-aligned with the grid and 10.5 units tall.
        BET_ZERO_POSITIONS[1] = new RectF(BET_SINGLE_POSITIONS[2].left - BET_SINGLE_POSITIONS[2].width() * 0.75f,
                BET_SINGLE_POSITIONS[2].top, BET_SINGLE_POSITIONS[2].left,
                BET_SINGLE_POSITIONS[2].top + get(BET_ZERO_II_HEIGHT_DIMENTION / HEIGHT_DIMENSION));

        // Lower half-size shape, from 10.5 to 21 units below the grid top.
        BET_ZERO_PATHS[2] = new Path();
        BET_ZERO_PATHS[2].moveTo(get(BET_SQUARE_X / HEIGHT_DIMENSION), get((BET_SQUARE_Y + BET_ZERO_II_HEIGHT_DIMENTION) / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[2].lineTo(get((BET_SQUARE_X - BET_SINGLE_WIDTH_DIMENTION * 0.7f) / HEIGHT_DIMENSION),
                get((BET_SQUARE_Y + BET_ZERO_II_HEIGHT_DIMENTION) / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[2].lineTo(get((BET_SQUARE_X - BET_ZERO_I_WIDTH_DIMENTION) / HEIGHT_DIMENSION),
                get((BET_SQUARE_Y + BET_ZERO_II_HEIGHT_DIMENTION * 3 / 2) / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[2].lineTo(get((BET_SQUARE_X - BET_SINGLE_WIDTH_DIMENTION * 0.7f) / HEIGHT_DIMENSION),
                get((BET_SQUARE_Y + BET_ZERO_II_HEIGHT_DIMENTION * 2) / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[2].lineTo(get(BET_SQUARE_X / HEIGHT_DIMENSION),
                get((BET_SQUARE_Y + BET_ZERO_II_HEIGHT_DIMENTION * 2) / HEIGHT_DIMENSION));
        BET_ZERO_PATHS[2].close();
        // Touch rect aligned with the grid bottom (cell 0) and 10.5 units tall, so it overlaps
        // rect [1] by 2 × 10.5 − 18.6 = 2.4 units.
        BET_ZERO_POSITIONS[2] = new RectF(BET_SINGLE_POSITIONS[0].left - BET_SINGLE_POSITIONS[0].width() * 0.75f,
                BET_SINGLE_POSITIONS[0].bottom - get(BET_ZERO_II_HEIGHT_DIMENTION / HEIGHT_DIMENSION),
                BET_SINGLE_POSITIONS[0].left,
                BET_SINGLE_POSITIONS[0].bottom);

        // Dozens sit directly below the three number rows, each four cell widths wide and 7 units
        // tall.
        BET_DOUZIN_POSITIONS = new RectF[3];
        for (int j = 0; j < BET_DOUZIN_POSITIONS.length; j++) {
            BET_DOUZIN_POSITIONS[j] = get(new RectF(
                    (BET_SQUARE_X + BET_DOUZIN_WIDTH_DIMENTION * j) / HEIGHT_DIMENSION,
                    (BET_SQUARE_Y + BET_SINGLE_HEIGHT_DIMENTION * 3) / HEIGHT_DIMENSION,
                    (BET_SQUARE_X + BET_DOUZIN_WIDTH_DIMENTION * (j + 1)) / HEIGHT_DIMENSION,
                    (BET_SQUARE_Y + BET_SINGLE_HEIGHT_DIMENTION * 3 + BET_DOUZIN_HEIGHT_DIMENTION) / HEIGHT_DIMENSION));
        }

        // Even-chance cells sit below the dozens; at 1080 height their bottom is (15 + 18.6 + 7 +
        // 8.6) units = 830.25 px.
        BET_HALF_POSITIONS = new RectF[6];
        for (int j = 0; j < BET_HALF_POSITIONS.length; j++) {
            BET_HALF_POSITIONS[j] = get(new RectF(
                    (BET_SQUARE_X + BET_HALF_WIDTH_DIMENTION * j) / HEIGHT_DIMENSION,
                    (BET_SQUARE_Y + BET_SINGLE_HEIGHT_DIMENTION * 3 + BET_DOUZIN_HEIGHT_DIMENTION) / HEIGHT_DIMENSION,
                    (BET_SQUARE_X + BET_HALF_WIDTH_DIMENTION * (j + 1)) / HEIGHT_DIMENSION,
                    (BET_SQUARE_Y + BET_SINGLE_HEIGHT_DIMENTION * 3 + BET_DOUZIN_HEIGHT_DIMENTION + BET_HALF_HEIGHT_DIMENTION) / HEIGHT_DIMENSION));
        }


        // Spans from two cell widths left of the grid, covering the zero column, to the right edge
        // of the 13th column, and down to the bottom of the even-chance row.
        BETTING_TABLE_RECT = new RectF(BET_SINGLE_POSITIONS[2].left - BET_SINGLE_POSITIONS[2].width() * 2,
                BET_SINGLE_POSITIONS[2].top,
                get((BET_SQUARE_X + BET_SINGLE_WIDTH_DIMENTION * 13) / HEIGHT_DIMENSION),
                BET_HALF_POSITIONS[0].bottom);

        // Needs the singles, zero rects, dozens and even-chance rects built above.
        initBettingCombinations();

        // At 16:9 and 1080 px height the wheel's top-left is (−794.8, 162): 47.1 and 9.6 units.
        ROULETTE_WHEEL_POSITION = new PointF(get(-ROULETTE_WHEEL_POSITION_X / HEIGHT_DIMENSION), get(9.6f / HEIGHT_DIMENSION));
        ROULETTE_CENTER_FROM_EDGE = get(24f / HEIGHT_DIMENSION);
        EUROPEAN_ROULETTE_SLOT_SIZE = get(1f / HEIGHT_DIMENSION);
        AMERICAN_ROULETTE_SLOT_SIZE = get(1f / HEIGHT_DIMENSION);
        // Square of 48 units bounding the wheel.
        ROULETTE_WINNING_NUMBER_RECT = new RectF(ROULETTE_WHEEL_POSITION.x,
                ROULETTE_WHEEL_POSITION.y,
                ROULETTE_WHEEL_POSITION.x + ROULETTE_CENTER_FROM_EDGE * 2,
                ROULETTE_WHEEL_POSITION.y + ROULETTE_CENTER_FROM_EDGE * 2);
        ROULETTE_WINNING_NUMBER_RADIUS = get(12.5f / HEIGHT_DIMENSION);

        EUROPEAN_ROULETTE_SLOT_POSITIONS = new PointF[37];
        EUROPEAN_ROULETTE_SLOT_ANGLES = new Float[37];

        AMERICAN_ROULETTE_SLOT_POSITIONS = new PointF[38];
        AMERICAN_ROULETTE_SLOT_ANGLES = new Float[38];

        // At 16:9 and 1080 px height the centre is (−389.8, 567), 24 units (405 px) in from the
        // top-left.
        ROULETTE_CENTER = new PointF(ROULETTE_WHEEL_POSITION.x + ROULETTE_CENTER_FROM_EDGE,
                ROULETTE_WHEEL_POSITION.y + ROULETTE_CENTER_FROM_EDGE);

        // European slots: slot i of the sequence goes on a circle of 15.9 units (268.3 px at 1080)
        // at i × 360/37 ≈ 9.73° plus a 0.88 rad start. Cosine and sine are subtracted, so for i =
        // 0, number 12, the point is 171 px left of and 207 px above the centre. The stored angle
        // is negated and omits the 0.88 rad start.
        float pointerRadius = get(15.9f / HEIGHT_DIMENSION);
        for (int i = 0; i < 37; i++) {
            double slotAngle = i * (2 * Math.PI / 37);
            float cosOffset = (float) (Math.cos(0.88f + slotAngle) * pointerRadius);
            float sinOffset = (float) (pointerRadius * Math.sin(0.88f + slotAngle));
            EUROPEAN_ROULETTE_SLOT_POSITIONS[ROULETTE_SEQUENCE_EU[i]] = new PointF(ROULETTE_CENTER.x - cosOffset,
                    ROULETTE_CENTER.y - sinOffset);
            EUROPEAN_ROULETTE_SLOT_ANGLES[ROULETTE_SEQUENCE_EU[i]] = -(float) Math.toDegrees(slotAngle);
        }

        // American slots use a 15-unit radius, a 0.81 rad start and 38 steps of ≈ 9.47°, and store
        // positive angles, the opposite sign to the European ones.
        pointerRadius = get(15f / HEIGHT_DIMENSION);
        for (int i = 0; i < 38; i++) {
            double slotAngle = i * (2 * Math.PI / 38);
            float cosOffset = (float) (Math.cos(0.81f + slotAngle) * pointerRadius);
            float sinOffset = (float) (pointerRadius * Math.sin(0.81f + slotAngle));
            AMERICAN_ROULETTE_SLOT_POSITIONS[ROULETTE_SEQUENCE_USA[i]] = new PointF(ROULETTE_CENTER.x - cosOffset,
                    ROULETTE_CENTER.y - sinOffset);
            AMERICAN_ROULETTE_SLOT_ANGLES[ROULETTE_SEQUENCE_USA[i]] = (float) Math.toDegrees(slotAngle);
        }

        // Bet meter to the right of the third dozen with a 0.5-unit gap, reaching 2.2 cell widths
        // past the dozen's right edge and down to the bottom of the even-chance row.
        BET_METER_AREA = new RectF(BET_DOUZIN_POSITIONS[2].right + get(0.5f / HEIGHT_DIMENSION),
                BET_DOUZIN_POSITIONS[2].top + get(0.5f / HEIGHT_DIMENSION),
                BET_DOUZIN_POSITIONS[2].right + BET_SINGLE_POSITIONS[0].width() * 2.2f,
                BET_HALF_POSITIONS[2].bottom);

        // History panel starts 0.5 units right of the betting table, shares its right edge with
        // the bet meter and spans the three number rows.
        HISTORY_PANEL_RECT = new RectF(BETTING_TABLE_RECT.right + get(0.5f / HEIGHT_DIMENSION),
                BET_SINGLE_POSITIONS[2].top, BET_METER_AREA.right,
                BET_SINGLE_POSITIONS[0].bottom);
        HISTORY_PANEL_RECT_Left_SideSpace = HISTORY_PANEL_RECT.left + HISTORY_PANEL_RECT.width() * 0.4f;
        HISTORY_PANEL_RECT_Right_SideSpace = HISTORY_PANEL_RECT.right - HISTORY_PANEL_RECT.width() * 0.4f;

        HISTORY_PANEL_ITEMS_Left = HISTORY_PANEL_RECT.left;
        HISTORY_PANEL_ITEMS_Right = HISTORY_PANEL_RECT.right;

        // Seven equal rows; at 1080 height the panel is 18.6 units = 313.9 px tall, so each row is
        // about 44.8 px.
        HISTORY_PANEL_ITEMS = new RectF[7];
        HISTORY_PANEL_ITEM_SEPERATORS = new RectF[HISTORY_PANEL_ITEMS.length];
        float itemYSpace = HISTORY_PANEL_RECT.height() / HISTORY_PANEL_ITEMS.length;

        for (int i = 0; i < HISTORY_PANEL_ITEMS.length; i++) {
            HISTORY_PANEL_ITEMS[i] = new RectF(HISTORY_PANEL_RECT.left,
                    HISTORY_PANEL_RECT.top + (i * itemYSpace),
                    HISTORY_PANEL_RECT.right,
                    HISTORY_PANEL_RECT.top + ((1 + i) * itemYSpace));
            // Each row is inset 0.1 unit on every side, and its separator is a 0.2-unit strip
            // starting at the row's right edge.
            HISTORY_PANEL_ITEMS[i].inset(get(0.05f / 32f),
                    get(0.05f / 32f));

            HISTORY_PANEL_ITEM_SEPERATORS[i] = new RectF(HISTORY_PANEL_ITEMS[i].right,
                    HISTORY_PANEL_ITEMS[i].top,
                    HISTORY_PANEL_ITEMS[i].right + get(0.1f / 32f),
                    HISTORY_PANEL_ITEMS[i].bottom);
        }


        // Outer panel 0.7 × HEIGHT wide and spanning 20% to 80% of the height, with its left edge
        // moved left by the betting canvas shift.
        WINNING_NUMBER_PANEL_OUTER_RECT = new RectF(0 - BETTING_CANVAS_TRANSFORMATION, HEIGHT * 0.2f,
                0 - BETTING_CANVAS_TRANSFORMATION + HEIGHT * 0.7f, HEIGHT * 0.8f);
        // Inner panel covers 21.7% to 78.3% of the outer height and 90% of its width, keeping the
        // outer left edge.
        WINNING_NUMBER_PANEL_RECT = new RectF(WINNING_NUMBER_PANEL_OUTER_RECT.left,
                WINNING_NUMBER_PANEL_OUTER_RECT.top + WINNING_NUMBER_PANEL_OUTER_RECT.height() * 0.217f,
                WINNING_NUMBER_PANEL_OUTER_RECT.left + WINNING_NUMBER_PANEL_OUTER_RECT.width() * 0.9f,
                WINNING_NUMBER_PANEL_OUTER_RECT.top + WINNING_NUMBER_PANEL_OUTER_RECT.height() * 0.783f);

        // Ball bitmap square with side 2 × diameter, 18% of the inner height, centred 8.6% across
        // the inner panel and on its vertical centre.
        float diameter = WINNING_NUMBER_PANEL_RECT.height() * 0.09f;
        WINNING_NUMBER_PANEL_BALL_BITMAP_RECT = new RectF(WINNING_NUMBER_PANEL_RECT.left + WINNING_NUMBER_PANEL_RECT.width() * 0.086f - diameter,
                WINNING_NUMBER_PANEL_RECT.centerY() - diameter,
                WINNING_NUMBER_PANEL_RECT.left + WINNING_NUMBER_PANEL_RECT.width() * 0.086f + diameter,
                WINNING_NUMBER_PANEL_RECT.centerY() + diameter);
    }

    /**
     * Lays out the seat row along the top and everything drawn on or next to a seat. Reads
     * CONTROLS_BACKGROUND_UP and CHIP_BET_SIZE_REL, so precompute_Controls_Up and the chip size in
     * init must come first; a count of 0 leaves every seat array empty.
     */
    public static void precompute_Seats(int seat_number) {
        // Unit sizes converted to pixels once so the loops below reuse them.
        SEAT_WIDTH = get(SEAT_WIDTH_REL);
        SEAT_HEIGHT = get(SEAT_HEIGHT_REL);
        SEAT_CORNER_RADIUS = get(SEAT_CORNER_RADIUS_REL);
        SEAT_SEGMENTS_HEIGHT = get(SEAT_SEGMENTS_HEIGHT_REL);
        SEAT_AVATAR_HEIGHT = get(SEAT_AVATAR_HEIGHT_REL);
        SEAT_AVATAR_BEZEL = get(0.5f / HEIGHT_DIMENSION);
        SEAT_WINNER_RECT_THICKNESS = get(SEAT_WINNER_RECT_THICKNESS_REL);

        SEAT_NUMBER = seat_number;

        SEAT_POSITIONS = new PointF[SEAT_NUMBER];
        // Free space left of the upper controls, shared equally between the gaps around the seats.
        float sit_space_width = (CONTROLS_BACKGROUND_UP.left * 1.02f - SEAT_NUMBER * get(11.5f / HEIGHT_DIMENSION)) / (SEAT_NUMBER + 1);
        // At 1920 × 1080 the free width is 1417.26 × 1.02 − 6 × 194.06 ≈ 281.2 px, so each gap is
        // 40.2 px and seat 1 starts at 194.06 + 2 × 40.2 ≈ 274.4 px. With more than 7 seats at
        // that size the gap turns negative and seats overlap.
        for (int i = 0; i < SEAT_NUMBER; i++) {
            // Every seat top is 0.5 units from the screen top; the x set by get here is replaced
            // on the next line.
            SEAT_POSITIONS[i] = get(new PointF(0, 0.5f / 64f));
            SEAT_POSITIONS[i].x = i * get(11.5f / HEIGHT_DIMENSION) + sit_space_width * (i + 1);
        }

        SEAT_CENTER = new PointF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_CENTER[i] = new PointF(SEAT_POSITIONS[i].x + SEAT_WIDTH / 2,
                    SEAT_POSITIONS[i].y + SEAT_HEIGHT / 2);
        }

        SEAT_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_RECT[i] = new RectF(SEAT_POSITIONS[i].x,
                    SEAT_POSITIONS[i].y,
                    SEAT_POSITIONS[i].x + SEAT_WIDTH,
                    SEAT_POSITIONS[i].y + SEAT_HEIGHT);
        }

        // Rounded outline with a one-unit corner radius, used as the seat's drawable shape.
        SEAT_PATH = new Path[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_PATH[i] = new Path();
            SEAT_PATH[i].addRoundRect(SEAT_RECT[i], SEAT_CORNER_RADIUS, SEAT_CORNER_RADIUS, Path.Direction.CCW);
        }

        // Winner frame one unit larger than the seat on each side.
        SEAT_WINNER_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_WINNER_RECT[i] = new RectF(SEAT_RECT[i].left - SEAT_WINNER_RECT_THICKNESS,
                    SEAT_RECT[i].top - SEAT_WINNER_RECT_THICKNESS,
                    SEAT_RECT[i].right + SEAT_WINNER_RECT_THICKNESS,
                    SEAT_RECT[i].bottom + SEAT_WINNER_RECT_THICKNESS);
        }

        // Name strip across the top segment, inset by the avatar bezel at both sides and starting
        // a quarter corner radius below the seat top.
        SEAT_UP_TEXT_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_UP_TEXT_RECT[i] = new RectF(SEAT_POSITIONS[i].x + SEAT_AVATAR_BEZEL,
                    SEAT_POSITIONS[i].y +  SEAT_CORNER_RADIUS / 4,
                    SEAT_POSITIONS[i].x + SEAT_WIDTH - SEAT_AVATAR_BEZEL,
                    SEAT_POSITIONS[i].y + SEAT_SEGMENTS_HEIGHT);
        }

        // Top band two segments tall from the seat top, overlapping the avatar by one segment.
        SEAT_UP_ROUND_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_UP_ROUND_RECT[i] = new RectF(SEAT_POSITIONS[i].x,
                    SEAT_POSITIONS[i].y,
                    SEAT_POSITIONS[i].x + SEAT_WIDTH,
                    SEAT_POSITIONS[i].y + 2 * SEAT_SEGMENTS_HEIGHT);
        }

        // Zero-width rects, left equal to right, placed on the seat's left edge over the top
        // segment; the right-hand set below sits on the right edge.
        SEAT_UP_LEFT_CLOZED_CLIP_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_UP_LEFT_CLOZED_CLIP_RECT[i] = new RectF(SEAT_POSITIONS[i].x,
                    SEAT_POSITIONS[i].y,
                    SEAT_POSITIONS[i].x,
                    SEAT_POSITIONS[i].y + SEAT_SEGMENTS_HEIGHT);
        }

        SEAT_UP_RIGHT_CLOZED_CLIP_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_UP_RIGHT_CLOZED_CLIP_RECT[i] = new RectF(SEAT_POSITIONS[i].x + SEAT_WIDTH,
                    SEAT_POSITIONS[i].y,
                    SEAT_POSITIONS[i].x + SEAT_WIDTH,
                    SEAT_POSITIONS[i].y + SEAT_SEGMENTS_HEIGHT);
        }

        // Avatar area, 10 units tall between the top and bottom segments.
        SEAT_AVATAR_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_AVATAR_RECT[i] = new RectF(SEAT_POSITIONS[i].x,
                    SEAT_POSITIONS[i].y + SEAT_SEGMENTS_HEIGHT,
                    SEAT_POSITIONS[i].x + SEAT_WIDTH,
                    SEAT_POSITIONS[i].y + SEAT_SEGMENTS_HEIGHT + SEAT_AVATAR_HEIGHT);
        }

        SEAT_RANKING_RECT = new RectF[SEAT_NUMBER];

        // Bottom text strip; its left is pushed one segment height further right to leave room for
        // the balance square in SEAT_CHIP_BALANCE_RECT.
        SEAT_DOWN_TEXT_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_DOWN_TEXT_RECT[i] = new RectF(SEAT_POSITIONS[i].x + SEAT_AVATAR_BEZEL + SEAT_SEGMENTS_HEIGHT,
                    SEAT_AVATAR_RECT[i].bottom,
                    SEAT_POSITIONS[i].x + SEAT_WIDTH - SEAT_AVATAR_BEZEL,
                    SEAT_AVATAR_RECT[i].bottom + SEAT_SEGMENTS_HEIGHT);
        }
        // Mirror of the top band: two segments tall, ending at the bottom text strip's bottom,
        // which is the seat bottom.
        SEAT_DOWN_ROUND_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_DOWN_ROUND_RECT[i] = new RectF(SEAT_POSITIONS[i].x,
                    SEAT_AVATAR_RECT[i].bottom - SEAT_SEGMENTS_HEIGHT,
                    SEAT_POSITIONS[i].x + SEAT_WIDTH,
                    SEAT_DOWN_TEXT_RECT[i].bottom);
        }

        // Zero-width rects on the left and right seat edges over the bottom segment, like the
        // top-segment ones.
        SEAT_DOWN_LEFT_CLOZED_CLIP_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_DOWN_LEFT_CLOZED_CLIP_RECT[i] = new RectF(SEAT_POSITIONS[i].x,
                    SEAT_AVATAR_RECT[i].bottom,
                    SEAT_POSITIONS[i].x,
                    SEAT_AVATAR_RECT[i].bottom + SEAT_SEGMENTS_HEIGHT);
        }

        SEAT_DOWN_RIGHT_CLOZED_CLIP_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_DOWN_RIGHT_CLOZED_CLIP_RECT[i] = new RectF(SEAT_POSITIONS[i].x + SEAT_WIDTH,
                    SEAT_AVATAR_RECT[i].bottom,
                    SEAT_POSITIONS[i].x + SEAT_WIDTH,
                    SEAT_AVATAR_RECT[i].bottom + SEAT_SEGMENTS_HEIGHT);
        }

        // Horizontal gradient across the seat at half height: transparent at both sides and fully
        // opaque 0xFFFFB400 in the middle; CLAMP keeps the transparent ends beyond the seat.
        SEAT_WINNER_GRADIENT = new LinearGradient[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_WINNER_GRADIENT[i] = new LinearGradient(SEAT_POSITIONS[i].x, SEAT_POSITIONS[i].y + SEAT_HEIGHT / 2,
                    SEAT_POSITIONS[i].x + SEAT_WIDTH, SEAT_POSITIONS[i].y + SEAT_HEIGHT / 2,
                    new int[]{0, 0xFFFFB400, 0}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        }

        SEAT_SPARKLE_SIZE = get(SEAT_SPARKLE_SIZE_REL);

        // Sparkle top-left corners that centre a sparkle square on the left and right ends of the
        // bottom text strip's vertical middle.
        SEAT_SPARKLE_START_POSITION = new PointF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_SPARKLE_START_POSITION[i] = new PointF(SEAT_DOWN_TEXT_RECT[i].left - SEAT_SPARKLE_SIZE / 2,
                    (SEAT_DOWN_TEXT_RECT[i].top + SEAT_DOWN_TEXT_RECT[i].bottom) / 2 - SEAT_SPARKLE_SIZE / 2);
        }

        SEAT_SPARKLE_END_POSITION = new PointF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_SPARKLE_END_POSITION[i] = new PointF(SEAT_DOWN_TEXT_RECT[i].right - SEAT_SPARKLE_SIZE / 2,
                    (SEAT_DOWN_TEXT_RECT[i].top + SEAT_DOWN_TEXT_RECT[i].bottom) / 2 - SEAT_SPARKLE_SIZE / 2);
        }

        // Strip for empty-seat text, from 2 to 7 units below the seat top.
        SEAT_EMPTY_TEXT_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_EMPTY_TEXT_RECT[i] = new RectF(SEAT_RECT[i].left,
                    SEAT_RECT[i].top + get(2f / HEIGHT_DIMENSION),
                    SEAT_RECT[i].right,
                    SEAT_RECT[i].top + get(7f / HEIGHT_DIMENSION));
        }

        // Downward triangle whose vertical coordinates are also fractions of SEAT_WIDTH: base from
        // 20% to 80% across at 0.57 widths down, point at the middle at 0.91 widths down.
        SEAT_EMPTY_ARROW = new Path[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_EMPTY_ARROW[i] = new Path();
            SEAT_EMPTY_ARROW[i].moveTo(SEAT_RECT[i].left + SEAT_WIDTH * 0.20f, SEAT_RECT[i].top + SEAT_WIDTH * 0.57f);
            SEAT_EMPTY_ARROW[i].lineTo(SEAT_RECT[i].left + SEAT_WIDTH * 0.80f, SEAT_RECT[i].top + SEAT_WIDTH * 0.57f);
            SEAT_EMPTY_ARROW[i].lineTo(SEAT_RECT[i].left + SEAT_WIDTH * 0.50f, SEAT_RECT[i].top + SEAT_WIDTH * 0.91f);
            SEAT_EMPTY_ARROW[i].close();
        }

        // Top-left corner that centres a bet-size chip on the seat centre.
        SEAT_CHIP_POSITION = new PointF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_CHIP_POSITION[i] = new PointF(SEAT_CENTER[i].x - get(CHIP_BET_SIZE_REL) / 2,
                    SEAT_CENTER[i].y - get(CHIP_BET_SIZE_REL) / 2);
        }

        // Square one segment high, at the left end of the bottom segment, just left of
        // SEAT_DOWN_TEXT_RECT.
        SEAT_CHIP_BALANCE_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_NUMBER; i++) {
            SEAT_CHIP_BALANCE_RECT[i] = new RectF(SEAT_POSITIONS[i].x + SEAT_AVATAR_BEZEL,
                    SEAT_AVATAR_RECT[i].bottom,
                    SEAT_POSITIONS[i].x + SEAT_AVATAR_BEZEL + SEAT_SEGMENTS_HEIGHT,
                    SEAT_AVATAR_RECT[i].bottom + SEAT_SEGMENTS_HEIGHT);
        }

        // At 16:9 the left edge is (113.78 − 20) / 2 ≈ 46.89 units and the top is 5/16 × 64 = 20
        // units; the radius is half of the 3-unit height, giving fully rounded ends.
        ROUNDED_TEXT_LEFT_REL = ((WIDTH_DIMENSION - ROUNDED_TEXT_WIDTH_DIMENSION) / 2) / HEIGHT_DIMENSION;
        ROUNDED_TEXT_RECT = get(new RectF(ROUNDED_TEXT_LEFT_REL, ROUNDED_TEXT_TOP_REL,
                ROUNDED_TEXT_LEFT_REL + ROUNDED_TEXT_WIDTH_DIMENSION / HEIGHT_DIMENSION,
                ROUNDED_TEXT_TOP_REL + ROUNDED_TEXT_HEIGHT_DIMENSION / HEIGHT_DIMENSION));
        ROUNDED_TEXT_RADIUS = (ROUNDED_TEXT_RECT.bottom - ROUNDED_TEXT_RECT.top) / 2;

        GIFT_SIZE = get(GIFT_SIZE_REL);

        // Converts the seat position back to a fraction, adds 3.75/32 (7.5 units) across and
        // 0.034375 (2.2 units) down, and converts to pixels again; with a 6-unit gift the icon
        // reaches 3 units past the seat's right edge.
        GIFT_POSITIONS = new PointF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_POSITIONS.length; i++) {
            GIFT_POSITIONS[i] = get(new PointF(unget(SEAT_POSITIONS[i].x) + 3.75f / 32f,
                    unget(SEAT_POSITIONS[i].y) + 0.034375f));
        }

        GIFT_CENTERS = new PointF[SEAT_NUMBER];
        for (int i = 0; i < GIFT_CENTERS.length; i++) {
            GIFT_CENTERS[i] = new PointF(GIFT_POSITIONS[i].x + GIFT_SIZE / 2, GIFT_POSITIONS[i].y + GIFT_SIZE / 2);
        }

        GIFT_RECTANGLE = new RectF[SEAT_NUMBER];
        for (int i = 0; i < GIFT_RECTANGLE.length; i++) {
            GIFT_RECTANGLE[i] = new RectF(GIFT_POSITIONS[i].x,
                    GIFT_POSITIONS[i].y,
                    GIFT_POSITIONS[i].x + GIFT_SIZE,
                    GIFT_POSITIONS[i].y + GIFT_SIZE);
        }

        // Gift buttons start 2.5 units left of the seat and 4.5 units below its top, 5 units
        // square, the same size as GIFT_BUTTON_SIZE.
        GIFT_BUTTON_SIZE = get(GIFT_BUTTON_SIZE_REL);

        GIFT_BUTTON_POSITION = new PointF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_POSITIONS.length; i++) {
            GIFT_BUTTON_POSITION[i] = get(new PointF(unget(SEAT_POSITIONS[i].x) -2.5f / 64f,
                    unget(SEAT_POSITIONS[i].y) + 4.5f / 64f));
        }

        GIFT_BUTTON_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < GIFT_BUTTON_RECT.length; i++) {
            GIFT_BUTTON_RECT[i] = new RectF(GIFT_BUTTON_POSITION[i].x,
                    GIFT_BUTTON_POSITION[i].y,
                    GIFT_BUTTON_POSITION[i].x + get(GIFT_BUTTON_SIZE_DIMENSION / HEIGHT_DIMENSION),
                    GIFT_BUTTON_POSITION[i].y + get(GIFT_BUTTON_SIZE_DIMENSION / HEIGHT_DIMENSION));
        }

        // Three corners per seat in fractions of the height: a point 15 units below the seat top
        // and a one-unit base at 16 units, centred 3.25 units from the seat's left edge.
        SPEAK_TRIANGLE = new float[SEAT_NUMBER][6];
        for (int i = 0; i < SEAT_POSITIONS.length; i++) {
            setXY(SPEAK_TRIANGLE[i], 0, unget(SEAT_POSITIONS[i].x) +  3.25f / 64f, unget(SEAT_POSITIONS[i].y) + 15.0f / 64f);
            setXY(SPEAK_TRIANGLE[i], 1, unget(SEAT_POSITIONS[i].x) +  3.75f / 64f, unget(SEAT_POSITIONS[i].y) + 16.0f / 64f);
            setXY(SPEAK_TRIANGLE[i], 2, unget(SEAT_POSITIONS[i].x) +  2.75f / 64f, unget(SEAT_POSITIONS[i].y) + 16.0f / 64f);
        }
        // Scales every coordinate by HEIGHT in place after all rows are written; converting again
        // would multiply by HEIGHT a second time.
        inplaceConversionFromRelativeToAbsolute(SPEAK_TRIANGLE);

        // Speech rect 3 units tall, 16 to 19 units below the seat top; seats whose left x is at
        // most WIDTH / 2 (integer division) get 3 units of width, the rest 6. At 1920 × 1080 seat
        // 3 at x ≈ 743 is on the left and seat 4 at x ≈ 977 on the right.
        SPEAK_CLOSED_RECT = new RectF[SEAT_NUMBER];
        for (int i = 0; i < SEAT_POSITIONS.length; i++) {
            if (SEAT_POSITIONS[i].x <= WIDTH / 2) {
                SPEAK_CLOSED_RECT[i] = get(new RectF(unget(SEAT_POSITIONS[i].x),
                        unget(SEAT_POSITIONS[i].y) + 16.0f / 64f,
                        unget(SEAT_POSITIONS[i].x) + 3.0f / 64f,
                        unget(SEAT_POSITIONS[i].y) + 19.0f / 64f));
            } else {
                SPEAK_CLOSED_RECT[i] = get(new RectF(unget(SEAT_POSITIONS[i].x),
                        unget(SEAT_POSITIONS[i].y) + 16.0f / 64f,
                        unget(SEAT_POSITIONS[i].x) + 6.0f / 64f,
                        unget(SEAT_POSITIONS[i].y) + 19.0f / 64f));
            }
        }
        SPEAK_CORNER_RADIUS = get(SPEAK_CORNER_RADIUS_REL);
    }

    /**
     * Pixels to a fraction of the height; HEIGHT 0 yields infinity or NaN.
     */
    public static float unget(float value) {
        return value / HEIGHT;
    }

    /**
     * Fraction of the height to pixels; e.g. get(1f / 64) is 16.875 px at 1080 height.
     */
    public static float get(float value) {
        return HEIGHT * value;
    }

    /**
     * Scales a value made for a 720 px height; 36 becomes 54 at 1080 height.
     */
    public static float get720(float value) {return HEIGHT * (value / 720f);}

    /**
     * Stores a point as the pair at 2 × row and 2 × row + 1, so the array needs at least 2 × (row
     * + 1) entries.
     */
    public static void setXY(float[] toAppend, int row, float x, float y) {
        toAppend[row * 2 + 0] = x;
        toAppend[row * 2 + 1] = y;
    }

    /**
     * Multiplies every element by HEIGHT in place, turning fractions into pixels.
     */
    public static void inplaceConversionFromRelativeToAbsolute(float[][] toAppend) {
        for (int i = 0; i < toAppend.length; i++) {
            for (int j = 0; j < toAppend[i].length; j++) {
                toAppend[i][j] *= HEIGHT;
            }
        }
    }

    /**
     * Fills BETTING_SQUARES, the four odds and max arrays and COMBINATION_MAP for every entry.
     * Needs the zero, single, dozen and even-chance rects; the array holds 3 + 145 + 3 + 6 + 3 =
     * 160 entries, and the loops below write exactly that many.
     */
    public static void initBettingCombinations() {
        BETTING_SQUARES = new RectF[BET_ZERO_POSITIONS.length + BET_COMBINATIONS_SIZE +
                                    BET_DOUZIN_POSITIONS.length +
                                    BET_HALF_POSITIONS.length + 3];
        BETTING_ODDS_EUROPEAN = new float[BETTING_SQUARES.length];
        BETTING_ODDS_AMERICAN = new float[BETTING_SQUARES.length];
        BETTING_MAX_EUROPEAN = new int[BETTING_SQUARES.length];
        BETTING_MAX_AMERICAN = new int[BETTING_SQUARES.length];
        COMBINATION_MAP = new HashMap<>();
        // Cursor into all five structures; each block writes the rect, both odds, both max values
        // and the map entry before incrementing, which keeps them index-aligned.
        int currentItem = 0;
        // 0.75/32 of the height is 1.5 units (25.3 px at 1080), so line strips and corner squares
        // are 3 units across.
        COMBINATION_MARGIN = get(0.75f / 32f);

        BET_ZERO_POSITIONS_OFFSET = 0;
        // Zero areas keep their left edge and are pulled in by the margin at the top, right and
        // bottom, leaving those edges for split strips; each maps to its own index 0 to 2.
        for (RectF zero : BET_ZERO_POSITIONS) {
            BETTING_SQUARES[currentItem] = new RectF(zero.left, zero.top + COMBINATION_MARGIN,
                    zero.right - COMBINATION_MARGIN, zero.bottom - COMBINATION_MARGIN);
            BETTING_ODDS_EUROPEAN[currentItem] = 35;
            BETTING_ODDS_AMERICAN[currentItem] = 35;
            BETTING_MAX_EUROPEAN[currentItem] = 1;
            BETTING_MAX_AMERICAN[currentItem] = 1;
            COMBINATION_MAP.put(new Integer(currentItem), new int[] { currentItem });
            currentItem++;
        }
        // Strip along the top edge of zero area [2], two margins tall, listing zero entries 1 and
        // 2; it pays 35 with max 1 on the European table and 17 with max 2 on the American one.
        BETTING_SQUARES[currentItem] = new RectF(BET_ZERO_POSITIONS[2].left, BET_ZERO_POSITIONS[2].top - COMBINATION_MARGIN,
                BET_ZERO_POSITIONS[2].right - COMBINATION_MARGIN, BET_ZERO_POSITIONS[2].top + COMBINATION_MARGIN);
        BETTING_ODDS_EUROPEAN[currentItem] = 35;
        BETTING_ODDS_AMERICAN[currentItem] = 17;
        BETTING_MAX_EUROPEAN[currentItem] = 1;
        BETTING_MAX_AMERICAN[currentItem] = 2;
        COMBINATION_MAP.put(new Integer(currentItem), new int[] { 1, 2 });
        currentItem++;

        // Grid cells 0 to 35 (columns 0 to 11) in column order. Map lists use BET_SINGLE_POSITIONS
        // indices: i + 1 is the cell above and i − 3 the cell to the left, so the top edge is a
        // split with the cell above and the left edge a split with the cell to the left.
        BET_SINGLE_POSITIONS_OFFSET = currentItem;
        for (int i = 0; i < 36; i++) {
            RectF tempRect = BET_SINGLE_POSITIONS[i];
            // Entries per cell by row: bottom row six (top-left corner, top edge, centre, bottom
            // edge, bottom-left corner, left edge), middle row four and top row two, 12 per
            // column.
            switch (i % 3) {
                case 0:
                    // Last column, i = 33; it gets the same areas and values as the branch below
                    // does for i > 0.
                    if (i >= 33) {
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left - COMBINATION_MARGIN,
                                tempRect.top - COMBINATION_MARGIN, tempRect.left + COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 8;
                        BETTING_ODDS_AMERICAN[currentItem] = 8;
                        BETTING_MAX_EUROPEAN[currentItem] = 4;
                        BETTING_MAX_AMERICAN[currentItem] = 4;
                        // Corner square on the top-left point: the cell, the one above and their
                        // two left neighbours, e.g. i = 3 lists {3, 4, 0, 1}.
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] {
                                i, i+1, i-3, i-2});
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left + COMBINATION_MARGIN,
                                tempRect.top - COMBINATION_MARGIN, tempRect.right - COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 17;
                        BETTING_ODDS_AMERICAN[currentItem] = 17;
                        BETTING_MAX_EUROPEAN[currentItem] = 2;
                        BETTING_MAX_AMERICAN[currentItem] = 2;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i+1 });
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left + COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN, tempRect.right - COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 35;
                        BETTING_ODDS_AMERICAN[currentItem] = 35;
                        BETTING_MAX_EUROPEAN[currentItem] = 1;
                        BETTING_MAX_AMERICAN[currentItem] = 1;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i });
                        currentItem++;
                        // Strip on the bottom edge of a bottom-row cell covers the whole column,
                        // e.g. i = 33 lists {33, 34, 35} and pays 11.
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left + COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN, tempRect.right - COMBINATION_MARGIN,
                                tempRect.bottom + COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 11;
                        BETTING_ODDS_AMERICAN[currentItem] = 11;
                        BETTING_MAX_EUROPEAN[currentItem] = 3;
                        BETTING_MAX_AMERICAN[currentItem] = 3;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i+1, i+2 });
                        currentItem++;
                        // Bottom-left corner covers this column and the one to its left, e.g. i =
                        // 33 lists {33, 34, 35, 32, 31, 30} and pays 5.
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left - COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN, tempRect.left + COMBINATION_MARGIN,
                                tempRect.bottom + COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 5;
                        BETTING_ODDS_AMERICAN[currentItem] = 5;
                        BETTING_MAX_EUROPEAN[currentItem] = 6;
                        BETTING_MAX_AMERICAN[currentItem] = 6;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i+1, i+2, i-1, i-2, i-3 });
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left - COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN, tempRect.left + COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 17;
                        BETTING_ODDS_AMERICAN[currentItem] = 17;
                        BETTING_MAX_EUROPEAN[currentItem] = 2;
                        BETTING_MAX_AMERICAN[currentItem] = 2;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i-3 });
                        currentItem++;
                    } else {
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left - COMBINATION_MARGIN,
                                tempRect.top - COMBINATION_MARGIN, tempRect.left + COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN);
                        // In the first column the left neighbours are zero areas, not grid cells,
                        // so the list names only grid cells while the max value is larger: the
                        // top-left corner lists {0, 1} with max 3.
                        if (i > 0) {
                            BETTING_ODDS_EUROPEAN[currentItem] = 8;
                            BETTING_ODDS_AMERICAN[currentItem] = 8;
                            BETTING_MAX_EUROPEAN[currentItem] = 4;
                            BETTING_MAX_AMERICAN[currentItem] = 4;
                            COMBINATION_MAP.put(new Integer(currentItem), new int[] {
                                    i, i+1, i-3, i-2});
                        } else {
                            BETTING_ODDS_EUROPEAN[currentItem] = 11;
                            BETTING_ODDS_AMERICAN[currentItem] = 11;
                            BETTING_MAX_EUROPEAN[currentItem] = 3;
                            BETTING_MAX_AMERICAN[currentItem] = 3;
                            COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i+1});
                        }
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left + COMBINATION_MARGIN,
                                tempRect.top - COMBINATION_MARGIN, tempRect.right - COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 17;
                        BETTING_ODDS_AMERICAN[currentItem] = 17;
                        BETTING_MAX_EUROPEAN[currentItem] = 2;
                        BETTING_MAX_AMERICAN[currentItem] = 2;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i+1});
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left + COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN, tempRect.right - COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 35;
                        BETTING_ODDS_AMERICAN[currentItem] = 35;
                        BETTING_MAX_EUROPEAN[currentItem] = 1;
                        BETTING_MAX_AMERICAN[currentItem] = 1;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i });
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left + COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN, tempRect.right - COMBINATION_MARGIN,
                                tempRect.bottom + COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 11;
                        BETTING_ODDS_AMERICAN[currentItem] = 11;
                        BETTING_MAX_EUROPEAN[currentItem] = 3;
                        BETTING_MAX_AMERICAN[currentItem] = 3;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i+1, i+2});
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left - COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN, tempRect.left + COMBINATION_MARGIN,
                                tempRect.bottom + COMBINATION_MARGIN);
                        // For i = 0 the bottom-left corner lists {0, 1, 2} and differs by table:
                        // European payout 8 with max 4, American 6 with max 5.
                        if (i > 0) {
                            BETTING_ODDS_EUROPEAN[currentItem] = 5;
                            BETTING_ODDS_AMERICAN[currentItem] = 5;
                            BETTING_MAX_EUROPEAN[currentItem] = 6;
                            BETTING_MAX_AMERICAN[currentItem] = 6;
                            COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i+1, i+2, i-1, i-2, i-3 });
                        } else {
                            BETTING_ODDS_EUROPEAN[currentItem] = 8;
                            BETTING_ODDS_AMERICAN[currentItem] = 6;
                            BETTING_MAX_EUROPEAN[currentItem] = 4;
                            BETTING_MAX_AMERICAN[currentItem] = 5;
                            COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i+1, i+2 });
                        }
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left - COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN, tempRect.left + COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN);
                        // For i = 0 the left-edge strip lists only {0}, paying 17 with max 2 on
                        // the European table and 11 with max 3 on the American one.
                        if (i > 0) {
                            BETTING_ODDS_EUROPEAN[currentItem] = 17;
                            BETTING_ODDS_AMERICAN[currentItem] = 17;
                            BETTING_MAX_EUROPEAN[currentItem] = 2;
                            BETTING_MAX_AMERICAN[currentItem] = 2;
                            COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i-3 });
                        } else {
                            BETTING_ODDS_EUROPEAN[currentItem] = 17;
                            BETTING_ODDS_AMERICAN[currentItem] = 11;
                            BETTING_MAX_EUROPEAN[currentItem] = 2;
                            BETTING_MAX_AMERICAN[currentItem] = 3;
                            COMBINATION_MAP.put(new Integer(currentItem), new int[] { i });
                        }
                        currentItem++;
                    }
                break;
                // Middle row: the bottom edge and bottom-left corner of these cells are the top
                // edge and top-left corner already made for the cell below.
                case 1:
                    if (i >= 33) {
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left - COMBINATION_MARGIN,
                                tempRect.top - COMBINATION_MARGIN, tempRect.left + COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 8;
                        BETTING_ODDS_AMERICAN[currentItem] = 8;
                        BETTING_MAX_EUROPEAN[currentItem] = 4;
                        BETTING_MAX_AMERICAN[currentItem] = 4;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] {
                                i, i+1, i-2, i-3});
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left + COMBINATION_MARGIN,
                                tempRect.top - COMBINATION_MARGIN, tempRect.right - COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 17;
                        BETTING_ODDS_AMERICAN[currentItem] = 17;
                        BETTING_MAX_EUROPEAN[currentItem] = 2;
                        BETTING_MAX_AMERICAN[currentItem] = 2;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i+1 });
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left + COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN, tempRect.right - COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 35;
                        BETTING_ODDS_AMERICAN[currentItem] = 35;
                        BETTING_MAX_EUROPEAN[currentItem] = 1;
                        BETTING_MAX_AMERICAN[currentItem] = 1;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i });
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left - COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN, tempRect.left + COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 17;
                        BETTING_ODDS_AMERICAN[currentItem] = 17;
                        BETTING_MAX_EUROPEAN[currentItem] = 2;
                        BETTING_MAX_AMERICAN[currentItem] = 2;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i-3 });
                        currentItem++;
                    } else {
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left - COMBINATION_MARGIN,
                                tempRect.top - COMBINATION_MARGIN, tempRect.left + COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN);
                        // Cell 1 is in the first column, so its corner lists {1, 2} with max 3,
                        // like cell 0's corner.
                        if (i > 1) {
                            BETTING_ODDS_EUROPEAN[currentItem] = 8;
                            BETTING_ODDS_AMERICAN[currentItem] = 8;
                            BETTING_MAX_EUROPEAN[currentItem] = 4;
                            BETTING_MAX_AMERICAN[currentItem] = 4;
                            COMBINATION_MAP.put(new Integer(currentItem), new int[] {
                                    i, i+1, i-2, i-3});
                        } else {
                            BETTING_ODDS_EUROPEAN[currentItem] = 11;
                            BETTING_ODDS_AMERICAN[currentItem] = 11;
                            BETTING_MAX_EUROPEAN[currentItem] = 3;
                            BETTING_MAX_AMERICAN[currentItem] = 3;
                            COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i+1});
                        }
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left + COMBINATION_MARGIN,
                                tempRect.top - COMBINATION_MARGIN, tempRect.right - COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 17;
                        BETTING_ODDS_AMERICAN[currentItem] = 17;
                        BETTING_MAX_EUROPEAN[currentItem] = 2;
                        BETTING_MAX_AMERICAN[currentItem] = 2;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i+1});
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left + COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN, tempRect.right - COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 35;
                        BETTING_ODDS_AMERICAN[currentItem] = 35;
                        BETTING_MAX_EUROPEAN[currentItem] = 1;
                        BETTING_MAX_AMERICAN[currentItem] = 1;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i });
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left - COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN, tempRect.left + COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN);
                        if (i > 1) {
                            BETTING_ODDS_EUROPEAN[currentItem] = 17;
                            BETTING_ODDS_AMERICAN[currentItem] = 17;
                            BETTING_MAX_EUROPEAN[currentItem] = 2;
                            BETTING_MAX_AMERICAN[currentItem] = 2;
                            COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i-3 });
                        } else {
                            BETTING_ODDS_EUROPEAN[currentItem] = 17;
                            BETTING_ODDS_AMERICAN[currentItem] = 11;
                            BETTING_MAX_EUROPEAN[currentItem] = 2;
                            BETTING_MAX_AMERICAN[currentItem] = 3;
                            COMBINATION_MAP.put(new Integer(currentItem), new int[] { i });
                        }
                        currentItem++;
                    }
                    break;
                // Top row: only the left-edge split and the centre are added, because the lines
                // below these cells are covered by the middle-row entries.
                case 2:
                    if (i >= 33) {
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left - COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN, tempRect.left + COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 17;
                        BETTING_ODDS_AMERICAN[currentItem] = 17;
                        BETTING_MAX_EUROPEAN[currentItem] = 2;
                        BETTING_MAX_AMERICAN[currentItem] = 2;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i-3 });
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left + COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN, tempRect.right - COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 35;
                        BETTING_ODDS_AMERICAN[currentItem] = 35;
                        BETTING_MAX_EUROPEAN[currentItem] = 1;
                        BETTING_MAX_AMERICAN[currentItem] = 1;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i });
                        currentItem++;
                    } else {
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left - COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN, tempRect.left + COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN);
                        // Cell 2's left edge touches the zero area, so it lists only {2} but keeps
                        // payout 17 with max 2 on both tables.
                        if (i > 2) {
                            BETTING_ODDS_EUROPEAN[currentItem] = 17;
                            BETTING_ODDS_AMERICAN[currentItem] = 17;
                            BETTING_MAX_EUROPEAN[currentItem] = 2;
                            BETTING_MAX_AMERICAN[currentItem] = 2;
                            COMBINATION_MAP.put(new Integer(currentItem), new int[] { i, i-3 });
                        } else {
                            BETTING_ODDS_EUROPEAN[currentItem] = 17;
                            BETTING_ODDS_AMERICAN[currentItem] = 17;
                            BETTING_MAX_EUROPEAN[currentItem] = 2;
                            BETTING_MAX_AMERICAN[currentItem] = 2;
                            COMBINATION_MAP.put(new Integer(currentItem), new int[] { i });
                        }
                        currentItem++;
                        BETTING_SQUARES[currentItem] = new RectF(tempRect.left + COMBINATION_MARGIN,
                                tempRect.top + COMBINATION_MARGIN, tempRect.right - COMBINATION_MARGIN,
                                tempRect.bottom - COMBINATION_MARGIN);
                        BETTING_ODDS_EUROPEAN[currentItem] = 35;
                        BETTING_ODDS_AMERICAN[currentItem] = 35;
                        BETTING_MAX_EUROPEAN[currentItem] = 1;
                        BETTING_MAX_AMERICAN[currentItem] = 1;
                        COMBINATION_MAP.put(new Integer(currentItem), new int[] { i });
                        currentItem++;
                    }
                    break;
            }
        }

        // Column bets reuse the BET_SINGLE_POSITIONS rect objects of indices 36 to 38 without a
        // margin and list those same indices, paying 2.
        for (int i = 36; i < 36 + 3; i++) {
            BETTING_SQUARES[currentItem] = BET_SINGLE_POSITIONS[i];
            BETTING_ODDS_EUROPEAN[currentItem] = 2;
            BETTING_ODDS_AMERICAN[currentItem] = 2;
            BETTING_MAX_EUROPEAN[currentItem] = 1;
            BETTING_MAX_AMERICAN[currentItem] = 1;
            COMBINATION_MAP.put(new Integer(currentItem), new int[] { i });
            currentItem++;
        }

        // Dozens and even-chance cells list their position within their own array (0 to 2 and 0 to
        // 5), not grid cell indices; dozens pay 2 and even-chance cells 1.
        BET_DOUZIN_POSITIONS_OFFSET = currentItem;
        for (int i = 0; i < BET_DOUZIN_POSITIONS.length; i++) {
            BETTING_SQUARES[currentItem] = BET_DOUZIN_POSITIONS[i];
            BETTING_ODDS_EUROPEAN[currentItem] = 2;
            BETTING_ODDS_AMERICAN[currentItem] = 2;
            BETTING_MAX_EUROPEAN[currentItem] = 1;
            BETTING_MAX_AMERICAN[currentItem] = 1;
            COMBINATION_MAP.put(new Integer(currentItem), new int[] { i });
            currentItem++;
        }

        BET_HALF_POSITIONS_OFFSET = currentItem;
        for (int i = 0; i < BET_HALF_POSITIONS.length; i++) {
            BETTING_SQUARES[currentItem] = BET_HALF_POSITIONS[i];
            BETTING_ODDS_EUROPEAN[currentItem] = 1;
            BETTING_ODDS_AMERICAN[currentItem] = 1;
            BETTING_MAX_EUROPEAN[currentItem] = 1;
            BETTING_MAX_AMERICAN[currentItem] = 1;
            COMBINATION_MAP.put(new Integer(currentItem), new int[] { i });
            currentItem++;
        }
    }

    /**
     * Lays out the upper-right control bar: a background anchored to the right edge with square
     * buttons placed right to left, sit-out, buy and chat, separated by the same gap. Runs before
     * precompute_Seats, which fits the seats left of this background.
     */
    public static void precompute_Controls_Up() {
        // At 1080 height the bar is 205.2 px tall and its background 2.45 times that, 502.7 px
        // wide, so at 1920 wide it starts at x ≈ 1417.3.
        float finalUpMenuControlsHeight = HEIGHT * 0.190f;
        float gapSpace = get(1.9f / 64f);

        CONTROLS_BACKGROUND_UP = new RectF(WIDTH - finalUpMenuControlsHeight * 2.45f,
                0,
                WIDTH,
                finalUpMenuControlsHeight);

        // Sit-out square with side 0.52 × bar height (106.7 px at 1080), 3.5 units from the right
        // edge and 1.1 units from the top.
        SIT_OUT_BUTTON_RECT = new RectF(CONTROLS_BACKGROUND_UP.right - finalUpMenuControlsHeight * 0.52f - get(3.5f / 64f),
                get(1.1f / 64f),
                CONTROLS_BACKGROUND_UP.right - get(3.5f / 64f),
                get(1.1f / 64f) + finalUpMenuControlsHeight * 0.52f);

        // Buy button, same size as sit-out, one 1.9-unit gap (32.1 px at 1080) to its left.
        BUY_BUTTON_SIZE = get(BUY_BUTTON_SIZE_REL);
        BUY_BUTTON_RECT = new RectF(SIT_OUT_BUTTON_RECT.left - gapSpace - SIT_OUT_BUTTON_RECT.width(),
                SIT_OUT_BUTTON_RECT.top,
                SIT_OUT_BUTTON_RECT.left - gapSpace,
                SIT_OUT_BUTTON_RECT.bottom);
        BUY_BUTTON_RADIUS_SIZE = get(1.0f / 60f);

        UPPER_ITEMS_NORMAL_SHADOW_SIZE = get(UPPER_ITEMS_NORMAL_SHADOW_SIZE_REL);
        UPPER_ITEMS_PRESSED_SHADOW_SIZE = get(UPPER_ITEMS_PRESSED_SHADOW_SIZE_REL);
        BUY_BUTTON_RECT = new RectF(SIT_OUT_BUTTON_RECT.left - gapSpace - SIT_OUT_BUTTON_RECT.width(),
                SIT_OUT_BUTTON_RECT.top,
                SIT_OUT_BUTTON_RECT.left - gapSpace,
                SIT_OUT_BUTTON_RECT.bottom);
        // Chat button declaration.
        CHAT_BUTTON_RECT = new RectF(BUY_BUTTON_RECT.left - gapSpace - BUY_BUTTON_RECT.width(),
                BUY_BUTTON_RECT.top,
                BUY_BUTTON_RECT.left - gapSpace,
                BUY_BUTTON_RECT.bottom);
    }

    /**
     * Lays out the lower control bar: a background centred horizontally, buttons sharing one top
     * and bottom, four chip slots, tab buttons above the bar and the no-more-bets banner. Reads
     * BET_HALF_POSITIONS, so it must run after precompute_TableHistoryBetMeter.
     */
    public static void precompute_Controls_Down() {
        // At 1080 height the bar is 172.8 px, its margins 27 px, so buttons span y 934.2 to
        // 1053.0, and the background is 8.74 × 172.8 ≈ 1510.3 px wide.
        float finalDownMenuControlsHeight = HEIGHT * 0.16f;
        float verticalMargin = 0.156f * finalDownMenuControlsHeight;
        float buttonsTop = HEIGHT - finalDownMenuControlsHeight + verticalMargin;
        float buttonsBottom = HEIGHT - verticalMargin;
        float halfBackgroundWidth = 8.74f * finalDownMenuControlsHeight / 2;

        CONTROLS_BACKGROUND_DOWN = new RectF(WIDTH / 2f - halfBackgroundWidth,
                HEIGHT - finalDownMenuControlsHeight,
                WIDTH / 2f + halfBackgroundWidth,
                HEIGHT);

        // Buttons are 0.8 of the bar height wide (138.2 px at 1080), a little wider than their
        // 118.9 px height.
        float buttonWidth = 0.8f * finalDownMenuControlsHeight;
        float sideSpace = CONTROLS_BACKGROUND_DOWN.width() * 0.038f;
        // Spin sits at the right end, inset by 3.8% of the background width; replay takes the spin
        // button's width just to its left, with a gap of 30% of that inset.
        BUTTON_SPIN_POSITION = new RectF(CONTROLS_BACKGROUND_DOWN.right - buttonWidth - sideSpace,
                buttonsTop,
                CONTROLS_BACKGROUND_DOWN.right - sideSpace,
                buttonsBottom);

        float replayGap = sideSpace * 0.3f;
        BUTTON_REPLAY_POSITION = new RectF(BUTTON_SPIN_POSITION.left - BUTTON_SPIN_POSITION.width() - replayGap,
                buttonsTop,
                BUTTON_SPIN_POSITION.left - replayGap,
                buttonsBottom);

        // Chips-off button sits 1.2 units left of the first even-chance cell and is centred on its
        // vertical middle; its width is 0.62 × the replay height and its height 1.93 × that width.
        BUTTON_CHIPSOFF_POSITION = new RectF();
        BUTTON_CHIPSOFF_POSITION.right = BET_HALF_POSITIONS[0].left - get(0.01875f);
        BUTTON_CHIPSOFF_POSITION.left = BUTTON_CHIPSOFF_POSITION.right - BUTTON_REPLAY_POSITION.height() * 0.62f;
        BUTTON_CHIPSOFF_POSITION.top = BET_HALF_POSITIONS[0].centerY() - BUTTON_CHIPSOFF_POSITION.width() * 1.93f / 2;
        BUTTON_CHIPSOFF_POSITION.bottom = BET_HALF_POSITIONS[0].centerY() + BUTTON_CHIPSOFF_POSITION.width() * 1.93f / 2;

        // Chip slots run from the button top almost to the screen bottom, leaving 7.8% of the bar
        // height below them.
        float chipsBottom = HEIGHT - finalDownMenuControlsHeight * 0.078f;
        CHIP_CONTROL_SIZE_REL = 0.1171875f;

        // First chip starts 36% across the background and is 0.95 × its height wide; the other
        // three follow at the same size, each a gap of 1.88% of the background width after the
        // previous one.
        CONTROL_CHIPS_POSITIONS = new RectF[4];
        CONTROL_CHIPS_POSITIONS[0] = new RectF();
        CONTROL_CHIPS_POSITIONS[0].top = buttonsTop;
        CONTROL_CHIPS_POSITIONS[0].bottom = chipsBottom;
        CONTROL_CHIPS_POSITIONS[0].left = CONTROLS_BACKGROUND_DOWN.left + CONTROLS_BACKGROUND_DOWN.width() * 0.36f;
        CONTROL_CHIPS_POSITIONS[0].right = CONTROL_CHIPS_POSITIONS[0].left
                + (CONTROL_CHIPS_POSITIONS[0].bottom - CONTROL_CHIPS_POSITIONS[0].top) * 0.95f;
        float chipsGap = CONTROLS_BACKGROUND_DOWN.width() * 0.0188f;
        for (int i = 1; i <= 3; i++) {
            CONTROL_CHIPS_POSITIONS[i] = new RectF(CONTROL_CHIPS_POSITIONS[i - 1].right + chipsGap,
                    buttonsTop,
                    CONTROL_CHIPS_POSITIONS[i - 1].right + chipsGap + CONTROL_CHIPS_POSITIONS[0].width(),
                    chipsBottom);
        }

        // Clock square 4.4% in from the background's left edge, its side equal to the button
        // height.
        float timeLeftOffset = CONTROLS_BACKGROUND_DOWN.width() * 0.044f;
        TIME_LEFT_RECT = new RectF(CONTROLS_BACKGROUND_DOWN.left + timeLeftOffset,
                buttonsTop,
                CONTROLS_BACKGROUND_DOWN.left + timeLeftOffset + (buttonsBottom - buttonsTop),
                buttonsBottom);

        // Undo starts 14% in from the left edge; clear follows it after a 1.2-unit gap, both
        // button-width.
        float undoOffset = CONTROLS_BACKGROUND_DOWN.width() * 0.14f;
        BUTTON_UNDO_POSITION = new RectF(CONTROLS_BACKGROUND_DOWN.left + undoOffset,
                buttonsTop,
                CONTROLS_BACKGROUND_DOWN.left + undoOffset + buttonWidth,
                buttonsBottom);

        float clearGap = get(0.01875f);
        BUTTON_CLEAR_POSITION = new RectF(BUTTON_UNDO_POSITION.right + clearGap,
                buttonsTop,
                BUTTON_UNDO_POSITION.right + clearGap + buttonWidth,
                buttonsBottom);

        // Two tabs above the bar, each 0.058 × HEIGHT tall and 8.07 times that wide, placed
        // symmetrically about the bar centre with a gap of 8% of a tab width on each side.
        float tabWidth = HEIGHT * 0.058f * 8.07f;
        float tabGap = 0.08f * tabWidth;
        BUTTON_STRATEGIES_POSITION = new RectF(CONTROLS_BACKGROUND_DOWN.centerX() - tabWidth - tabGap,
                CONTROLS_BACKGROUND_DOWN.top - HEIGHT * 0.058f,
                CONTROLS_BACKGROUND_DOWN.centerX() - tabGap,
                CONTROLS_BACKGROUND_DOWN.top);
        BUTTON_FRENCHBETS_POSITION = new RectF(CONTROLS_BACKGROUND_DOWN.centerX() + tabGap,
                CONTROLS_BACKGROUND_DOWN.top - HEIGHT * 0.058f,
                CONTROLS_BACKGROUND_DOWN.centerX() + tabWidth + tabGap,
                CONTROLS_BACKGROUND_DOWN.top);

        // Banner anchored to the right edge, from 25% down with a height of 46% of the screen, and
        // 2.905 times as wide as it is tall.
        NO_MORE_BETS_RECT = new RectF();
        NO_MORE_BETS_RECT.top = HEIGHT * 0.25f;
        NO_MORE_BETS_RECT.bottom = HEIGHT * 0.46f + NO_MORE_BETS_RECT.top;
        NO_MORE_BETS_RECT.right = WIDTH;
        NO_MORE_BETS_RECT.left = NO_MORE_BETS_RECT.right - (NO_MORE_BETS_RECT.bottom - NO_MORE_BETS_RECT.top) * 2.905f;
    }

    /**
     * Default used by init: builds the ball path for the European table.
     */
    public static void fixFinishPath() {
        fixFinishPath(GameRouletteType.EUROPEAN);
    }

    /**
     * Builds the ball's start point and a five-point final path ending on the slot at angle 0 of
     * the chosen wheel. Needs ROULETTE_CENTER from precompute_TableHistoryBetMeter.
     */
    public static void fixFinishPath(GameRouletteType tableType) {
        // 0.014375 of the height, about 0.92 units or 15.5 px at 1080.
        BALL_SIZE = get(0.014375f);
        // Start at the wheel centre's x, 1.2 ball sizes above the top edge of the screen.
        BALL_INIT_POSITION = new PointF(ROULETTE_CENTER.x, -1.2f * BALL_SIZE);
        // finalPosition starts as a new origin point, so for other table types, or slot arrays not
        // yet built, the path is built around (0, 0); the null check only skips it when the chosen
        // slot entry is null.
        PointF finalPosition = new PointF();
        if (EUROPEAN_ROULETTE_SLOT_POSITIONS != null && tableType == GameRouletteType.EUROPEAN) {
            finalPosition = EUROPEAN_ROULETTE_SLOT_POSITIONS[12];
        } else if (AMERICAN_ROULETTE_SLOT_POSITIONS != null && tableType == GameRouletteType.AMERICAN) {
            finalPosition = AMERICAN_ROULETTE_SLOT_POSITIONS[23];
        }
        if (finalPosition != null) {
            // One duration per segment between the five path points, 1418 ms in total, the same
            // for every variant.
            BALL_FINISH_DURATION = new int[] { 350, 370, 333, 365 };

            // Offsets from the final slot, in dimension units.
            float[][] defaultX = new float[4][4];
            float[][] defaultY = new float[4][4];
            defaultX[0] = new float[] { 10.5f, 10.5f, 7f, 3.5f };
            defaultY[0] = new float[] { 8f, 0.5f, 0f, 1f };
            defaultX[1] = new float[] { 10.5f, 10.5f, 7f, 3.5f };
            defaultY[1] = new float[] { 8f, 3.5f, -2f, 5f };
            defaultX[2] = new float[] { 10.5f, 10.5f, 7f, 3.5f };
            defaultY[2] = new float[] { 8f, 3.5f, 0f, 2.5f };
            defaultX[3] = new float[] { 10.5f, 14f, 3.5f, 0f };
            defaultY[3] = new float[] { 8f, 3.5f, 2f, 3f };

            // Seeded from the clock and drawn once per call, choosing one of four path variants.
            Random random = new Random(System.currentTimeMillis());
            int currentAnimationIndex = random.nextInt(4);

            // For variant 0 at 1080 height the first point is 10.5 units (177.2 px) left of and 8
            // units (135 px) below the slot; the last point is the slot itself.
            BALL_FINISH_PATH = new PointF[5];
            BALL_FINISH_PATH[0] = new PointF(finalPosition.x - get(defaultX[currentAnimationIndex][0] / HEIGHT_DIMENSION),
                    finalPosition.y + get(defaultY[currentAnimationIndex][0] / HEIGHT_DIMENSION));
            BALL_FINISH_PATH[1] = new PointF(finalPosition.x - get(defaultX[currentAnimationIndex][1] / HEIGHT_DIMENSION),
                    finalPosition.y + get(defaultY[currentAnimationIndex][1] / HEIGHT_DIMENSION));
            BALL_FINISH_PATH[2] = new PointF(finalPosition.x - get(defaultX[currentAnimationIndex][2] / HEIGHT_DIMENSION),
                    finalPosition.y + get(defaultY[currentAnimationIndex][2] / HEIGHT_DIMENSION));
            BALL_FINISH_PATH[3] = new PointF(finalPosition.x - get(defaultX[currentAnimationIndex][3] / HEIGHT_DIMENSION),
                    finalPosition.y + get(defaultY[currentAnimationIndex][3] / HEIGHT_DIMENSION));
            BALL_FINISH_PATH[4] = new PointF(finalPosition.x, finalPosition.y);
        }
    }

    /**
     * Each of these get and unget overloads returns a new object and leaves its argument
     * unchanged.
     */
    public static PointF get(PointF pointF) {
        return new PointF(HEIGHT * pointF.x, HEIGHT * pointF.y);
    }

    public static PointF unget(PointF pointF) {
        return new PointF(pointF.x / HEIGHT, pointF.y / HEIGHT);
    }

    public static RectF get(RectF rectF) {
        return new RectF(HEIGHT * rectF.left, HEIGHT * rectF.top,
                HEIGHT * rectF.right, HEIGHT * rectF.bottom);
    }

    public static RectF unget(RectF rectF) {
        return new RectF(rectF.left / HEIGHT, rectF.top / HEIGHT,
                rectF.right / HEIGHT, rectF.bottom / HEIGHT);
    }

    /**
     * Only 1 to 36 are coloured; 0, 37 and any other value are neither red nor black, so isRed and
     * isBlack both return false.
     */
    public static boolean isRed(int number) {
        if (number > 0 && number <=36) {
            return RED_BLACK_ARRAY[number - 1];
        }
        return false;
    }

    public static boolean isBlack(int number) {
        if (number > 0 && number <=36) {
            return !RED_BLACK_ARRAY[number - 1];
        }
        return false;
    }

    /**
     * nextInt(11) × 0.1 gives t from 0.0 to 1.0 in tenths, and the result is to + t × (from − to):
     * one of 11 evenly spaced values from to (t = 0) to from (t = 1). A new generator seeded with
     * the current millisecond makes calls within the same millisecond return the same value.
     */
    public static float myRnd(float from, float to) {
        float result = 0f;

        Random r = new Random(System.currentTimeMillis());
        result = to + (r.nextInt(11) * 0.1f) * (from - to);
        return result;
    }

    /**
     * The parity of the millisecond seed picks a range: even uses from, odd uses to, and only
     * indices 0 and 1 are read, so both arrays need at least two entries. The result steps in
     * tenths from element 1 toward element 0, as in the overload above.
     */
    public static float myRnd(float[] from, float[] to) {
        float result = 0f;
        long firstSeed = System.currentTimeMillis();
        Random r = new Random(firstSeed);
        if (firstSeed % 2 == 0) {
            result = from[1] + (r.nextInt(11) * 0.1f) * (from[0] - from[1]);
        } else {
            result = to[1] +  (r.nextInt(11) * 0.1f) * (to[0] - to[1]);
        }
        return result;
    }

}
