// Stand-in for the roulette table server's betting rules (test scope): which numbers each betting
// position of the app's European layout covers, its limit and its payout.
package com.brisaro.stubs;

/**
 * Betting positions are the app's layout indices 0-159: 0 the zero, 1-3 the American zeros (not
 * played here), 4-147 the inside bets built cell by cell (cell i is number i + 1; cells go up a
 * column of three, then to the next column), 148-150 the columns, 151-153 the dozens and 154-159
 * 1-18, EVEN, RED, BLACK, ODD, 19-36.
 */
public final class TableLayout {

    public static final int POSITIONS = 160;

    public static final int[] RED = {1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36};

    /** Numbers covered by each position; null for a position this table does not take. */
    private static final int[][] NUMBERS = new int[POSITIONS][];

    static {
        NUMBERS[0] = new int[]{0};
        int p = 4;
        for (int i = 0; i < 36; i++) {
            switch (i % 3) {
                case 0:
                    NUMBERS[p++] = i > 0 ? cells(i, i + 1, i - 3, i - 2) : withZero(cells(i, i + 1));
                    NUMBERS[p++] = cells(i, i + 1);
                    NUMBERS[p++] = cells(i);
                    NUMBERS[p++] = cells(i, i + 1, i + 2);
                    NUMBERS[p++] = i > 0 ? cells(i, i + 1, i + 2, i - 1, i - 2, i - 3) : withZero(cells(i, i + 1, i + 2));
                    NUMBERS[p++] = i > 0 ? cells(i, i - 3) : withZero(cells(i));
                    break;
                case 1:
                    NUMBERS[p++] = i > 1 ? cells(i, i + 1, i - 2, i - 3) : withZero(cells(i, i + 1));
                    NUMBERS[p++] = cells(i, i + 1);
                    NUMBERS[p++] = cells(i);
                    NUMBERS[p++] = i > 1 ? cells(i, i - 3) : withZero(cells(i));
                    break;
                default:
                    NUMBERS[p++] = i > 2 ? cells(i, i - 3) : withZero(cells(i));
                    NUMBERS[p++] = cells(i);
                    break;
            }
        }
        for (int k = 0; k < 3; k++) {
            final int column = k;
            NUMBERS[p++] = select(n -> (n - 1) % 3 == column);
        }
        for (int k = 0; k < 3; k++) {
            final int dozen = k;
            NUMBERS[p++] = select(n -> n > 12 * dozen && n <= 12 * (dozen + 1));
        }
        NUMBERS[p++] = select(n -> n <= 18);
        NUMBERS[p++] = select(n -> n % 2 == 0);
        NUMBERS[p++] = select(TableLayout::isRed);
        NUMBERS[p++] = select(n -> !isRed(n));
        NUMBERS[p++] = select(n -> n % 2 == 1);
        NUMBERS[p++] = select(n -> n > 18);
        if (p != POSITIONS) {
            throw new IllegalStateException("layout has " + p + " positions");
        }
    }

    private TableLayout() {
    }

    private static int[] cells(int... cells) {
        int[] numbers = new int[cells.length];
        for (int i = 0; i < cells.length; i++) {
            numbers[i] = cells[i] + 1;
        }
        return numbers;
    }

    private static int[] withZero(int[] numbers) {
        int[] all = new int[numbers.length + 1];
        System.arraycopy(numbers, 0, all, 1, numbers.length);
        return all;
    }

    private static int[] select(java.util.function.IntPredicate test) {
        return java.util.stream.IntStream.rangeClosed(1, 36).filter(test).toArray();
    }

    public static boolean isRed(int number) {
        for (int red : RED) {
            if (red == number) {
                return true;
            }
        }
        return false;
    }

    /** Whether this table takes bets on the position. */
    public static boolean isValid(int position) {
        return position >= 0 && position < POSITIONS && NUMBERS[position] != null;
    }

    public static int[] numbers(int position) {
        return NUMBERS[position].clone();
    }

    public static boolean covers(int position, int number) {
        for (int n : NUMBERS[position]) {
            if (n == number) {
                return true;
            }
        }
        return false;
    }

    /** The position of a straight-up bet on the number (0 for the zero). */
    public static int straight(int number) {
        for (int p = 0; p < POSITIONS; p++) {
            if (NUMBERS[p] != null && NUMBERS[p].length == 1 && NUMBERS[p][0] == number) {
                return p;
            }
        }
        throw new IllegalArgumentException("no straight-up bet on " + number);
    }

    /** Payout odds by the standard rule 36 / numbers covered - 1 (35 straight ... 1 even money). */
    public static int odds(int position) {
        return 36 / NUMBERS[position].length - 1;
    }

    /** A position's limit in units of the table's big bet: numbers covered inside, one outside. */
    public static int maxUnits(int position) {
        return position < 148 ? NUMBERS[position].length : 1;
    }

    /** What a bet of value on the position returns (stake included) when number wins. */
    public static long returnFor(int position, long value, int number) {
        return covers(position, number) ? value * (odds(position) + 1) : 0;
    }
}
