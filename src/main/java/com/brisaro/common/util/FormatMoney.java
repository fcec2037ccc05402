/*
 * Turns long counts into short display strings: suffix forms (K, M, B, T, Q), word forms (Million,
 * Billion), comma-grouped digits, and a singular or plural points label. Each compact method walks
 * an ordered ladder of upper bounds. The matching branch divides by the power of a thousand for
 * its suffix and formats with a fixed number of decimals in the US locale. It then hands the text
 * to stripTrailingZeros to drop zero decimals. formatCompactWithCommas and formatCompactWords
 * reuse formatWithCommas below one million. Values past the top of a ladder fall back to plain
 * String.valueOf.
 */
package com.brisaro.common.util;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

import java.util.Locale;

public class FormatMoney {

    /**
     * Fixing the US locale makes "%.Nf" always write '.' as the decimal separator, which
     * stripTrailingZeros looks for; a locale with a comma separator would leave its zero decimals
     * in place.
     */
    public static final Locale usLocale = Locale.US;

    /**
     * E.g. 25.75K, 1.23M
     */
    public static String formatCompact(long i) {

        // Branches test upper bounds only, in order, so every negative value also lands here and
        // prints unchanged. Each later branch keeps about four significant digits through its 3, 2
        // or 1 decimals, e.g. 25750 → 25.75 → "25.75" → "25.75K", and 120000 → "120.0" → "120K".
        // Rounding can reach the next width: 99999 → "100.00" → "100K".
        if (i < 1000) {
            // e.g. 999
            return String.valueOf(i);
        } else if (i < 10000) {
            // e.g. 9,999
            final String s = String.valueOf(i);
            // Inserting one comma after the first digit works because this range always has
            // exactly four digits, e.g. 4321 → "4,321".
            return s.substring(0, 1) + "," + s.substring(1);
        } else if (i < 100000) {
            // e.g. 99.99K
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000.0)) + "K";
        } else if (i < 1000000) {
            // e.g. 999.9K
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000.0)) + "K";
        } else if (i < 10000000) {
            // e.g. 9.999M
            return stripTrailingZeros(String.format(usLocale, "%.3f", i / 1000000.0)) + "M";
        } else if (i < 100000000) {
            // e.g. 99.99M
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000000.0)) + "M";
        } else if (i < 1000000000) {
            // e.g. 999.9M
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000000.0)) + "M";
        } else if (i < 10000000000L) {
            // e.g. 9.999B
            return stripTrailingZeros(String.format(usLocale, "%.3f", i / 1000000000.0)) + "B";
        } else if (i < 100000000000L) {
            // e.g. 99.99B
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000000000.0)) + "B";
        } else if (i < 1000000000000L) {
            // e.g. 999.9B
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000000000.0)) + "B";
        } else if (i < 10000000000000L) {
            // e.g. 9.999T
            return stripTrailingZeros(String.format(usLocale, "%.3f", i / 1000000000000.0)) + "T";
        } else if (i < 100000000000000L) {
            // e.g. 99.99T
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000000000000.0)) + "T";
        } else if (i < 1000000000000000L) {
            // e.g. 999.9T
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000000000000.0)) + "T";
        } else if (i < 10000000000000000L) {
            // e.g. 9.999Q
            return stripTrailingZeros(String.format(usLocale, "%.3f", i / 1000000000000000.0)) + "Q";
        } else if (i < 100000000000000000L) {
            // e.g. 99.99Q
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000000000000000.0)) + "Q";
        } else if (i < 1000000000000000000L) {
            // e.g. 999.9Q
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000000000000000.0)) + "Q";
        }

        // Reached for 10^18 and above, up to Long.MAX_VALUE, which print as plain digits with no
        // suffix.
        return String.valueOf(i);
    }

    /**
     * E.g. 1,234 4.56M
     */
    public static String formatCompactWithCommas(long i) {

        // Unlike formatCompact, 1,000 to 999,999 keep every digit with commas, and the whole 1M to
        // 99,999,999 range uses two decimals, e.g. 1234567 → "1.23" → "1.23M" rather than a
        // three-decimal form.
        if (i < 1000) {
            // e.g. 999
            return String.valueOf(i);
        } else if (i < 1000000) {
            // e.g. 9,999
            return String.valueOf(formatWithCommas(i));
        } else if (i < 100000000) {
            // e.g. 99.99M
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000000.0)) + "M";
        } else if (i < 1000000000) {
            // e.g. 999.9M
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000000.0)) + "M";
        } else if (i < 10000000000L) {
            // e.g. 9.999B
            return stripTrailingZeros(String.format(usLocale, "%.3f", i / 1000000000.0)) + "B";
        } else if (i < 100000000000L) {
            // e.g. 99.99B
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000000000.0)) + "B";
        } else if (i < 1000000000000L) {
            // e.g. 999.9B
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000000000.0)) + "B";
        } else if (i < 10000000000000L) {
            // e.g. 9.999T
            return stripTrailingZeros(String.format(usLocale, "%.3f", i / 1000000000000.0)) + "T";
        } else if (i < 100000000000000L) {
            // e.g. 99.99T
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000000000000.0)) + "T";
        } else if (i < 1000000000000000L) {
            // e.g. 999.9T
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000000000000.0)) + "T";
        } else if (i < 10000000000000000L) {
            // e.g. 9.999Q
            return stripTrailingZeros(String.format(usLocale, "%.3f", i / 1000000000000000.0)) + "Q";
        } else if (i < 100000000000000000L) {
            // e.g. 99.99Q
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000000000000000.0)) + "Q";
        } else if (i < 1000000000000000000L) {
            // e.g. 999.9Q
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000000000000000.0)) + "Q";
        }

        // Same fallback as formatCompact: 10^18 and above print as plain digits.
        return String.valueOf(i);
    }

    /**
     * E.g. "12.3 Million", "4.56 Billion"
     */
    public static String formatCompactWords(long i) {

        // Covers only comma grouping, Million and Billion; counts below 1000, negatives included,
        // print as they are.
        if (i < 1000) {
            // e.g. 999
            return String.valueOf(i);
        } else if (i < 1000000) {
            // e.g. 9,999
            return String.valueOf(formatWithCommas(i));
        } else if (i < 10000000) {
            // e.g. 9.999 Million
            return stripTrailingZeros(String.format(usLocale, "%.3f", i / 1000000.0)) + " Million";
        } else if (i < 100000000) {
            // e.g. 99.99 Million
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000000.0)) + " Million";
        } else if (i < 1000000000) {
            // e.g. 999.9 Million
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000000.0)) + " Million";
        } else if (i < 10000000000L) {
            // e.g. 9.999 Billion
            return stripTrailingZeros(String.format(usLocale, "%.3f", i / 1000000000.0)) + " Billion";
        } else if (i < 100000000000L) {
            // e.g. 99.99 Billion
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000000000.0)) + " Billion";
        } else if (i < 1000000000000L) {
            // e.g. 999.9 Billion
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000000000.0)) + " Billion";
        }

        // From one trillion up the value prints as plain digits with no commas or word, e.g.
        // 5000000000000 → "5000000000000".
        return String.valueOf(i);
    }

    /**
     * E.g. 9999, 25.75K, 1.23M
     */
    public static String formatCompactFromTenThousand(long i) {
        // Same ladder as formatCompact except that 1,000 to 9,999 stay as bare digits with no
        // comma, e.g. 4321 → "4321", while 25750 → "25.75K".
        if (i < 10000) {
            // e.g. 9999
            return String.valueOf(i);
        } else if (i < 100000) {
            // e.g. 99.99K
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000.0)) + "K";
        } else if (i < 1000000) {
            // e.g. 999.9K
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000.0)) + "K";
        } else if (i < 10000000) {
            // e.g. 9.999M
            return stripTrailingZeros(String.format(usLocale, "%.3f", i / 1000000.0)) + "M";
        } else if (i < 100000000) {
            // e.g. 99.99M
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000000.0)) + "M";
        } else if (i < 1000000000) {
            // e.g. 999.9M
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000000.0)) + "M";
        } else if (i < 10000000000L) {
            // e.g. 9.999B
            return stripTrailingZeros(String.format(usLocale, "%.3f", i / 1000000000.0)) + "B";
        } else if (i < 100000000000L) {
            // e.g. 99.99B
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000000000.0)) + "B";
        } else if (i < 1000000000000L) {
            // e.g. 999.9B
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000000000.0)) + "B";
        } else if (i < 10000000000000L) {
            // e.g. 9.999T
            return stripTrailingZeros(String.format(usLocale, "%.3f", i / 1000000000000.0)) + "T";
        } else if (i < 100000000000000L) {
            // e.g. 99.99T
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000000000000.0)) + "T";
        } else if (i < 1000000000000000L) {
            // e.g. 999.9T
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000000000000.0)) + "T";
        } else if (i < 10000000000000000L) {
            // e.g. 9.999Q
            return stripTrailingZeros(String.format(usLocale, "%.3f", i / 1000000000000000.0)) + "Q";
        } else if (i < 100000000000000000L) {
            // e.g. 99.99Q
            return stripTrailingZeros(String.format(usLocale, "%.2f", i / 1000000000000000.0)) + "Q";
        } else if (i < 1000000000000000000L) {
            // e.g. 999.9Q
            return stripTrailingZeros(String.format(usLocale, "%.1f", i / 1000000000000000.0)) + "Q";
        }

        // Same fallback: 10^18 and above print as plain digits.
        return String.valueOf(i);
    }

    /**
     * Builds the grouped text back to front by reading digits from the right and adding a comma
     * after each full group of three. The buffer is reversed at the end, e.g. 1234567 builds
     * "765,432,1" and returns "1,234,567". Callers in this class pass it only values of at least
     * 1000.
     */
    public static String formatWithCommas(long value) {
        StringBuilder output = new StringBuilder();
        String stringValue = String.valueOf(value);
        int length = stringValue.length();
        for (int i = 0; i < stringValue.length(); i++) {
            // i counts characters already taken from the right, so a comma is due each time a
            // group of three is complete.
            if (i > 0 && i % 3 == 0) {
                output.append(",");
            }
            output.append(stringValue.charAt(length - i - 1));
        }
        // Reversal is needed because the characters were appended from last to first.
        return output.reverse().toString();
    }

    /**
     * Drops zero decimals left by "%.1f" to "%.3f" formatting, and the decimal point as well when
     * every decimal is zero. It expects such a string, a '.' followed by one to three digits,
     * because it reads up to four characters from the end without length checks. Traces: "25.70" →
     * "25.7", "1.230" → "1.23", "1.500" → "1.5", "10.00" → "10", "120.0" → "120", "1.000" → "1".
     */
    public static String stripTrailingZeros(String s) {
        int length = s.length();
        if (s.charAt(length - 1) == '0') {
            if (s.charAt(length - 2) == '0') {
                if (s.charAt(length - 3) == '0') {
                    int index = length - 4;
                    // Three zeros are removed only when a '.' comes right before them, so a run
                    // such as "1000" with no point is returned whole.
                    return s.charAt(index) == '.' ? s.substring(0, index) : s;
                } else if (s.charAt(length - 3) == '.') {
                    return s.substring(0, length - 3);
                } else {
                    return s.substring(0, length - 2);
                }
            } else if (s.charAt(length - 2) == '.') {
                return s.substring(0, length - 2);
            } else {
                return s.substring(0, length - 1);
            }
        }

        // The last digit is not zero, so nothing is stripped, e.g. "25.75".
        return s;
    }

    /**
     * Only exactly 1 takes the singular string; 0, negatives and every other count use the plural.
     * The label is read from the application singleton's resources.
     */
    public static String formatPoints(int points) {
        if (points == 1) {
            // 1 point
            return points + " " + CommonApplication.getInstance().getString(R.string.point_short);
        } else {
            // 11 points
            return points + " " + CommonApplication.getInstance().getString(R.string.points_short);
        }
    }
}
