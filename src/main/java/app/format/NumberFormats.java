/*
 * Formats and parses numbers with fixed US conventions (comma grouping, dot decimal, dollar
 * currency), so results do not follow the device locale. A new formatter is created on every call,
 * so no formatter state is shared between callers.
 */
package app.format;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Objects;

public class NumberFormats {

    public static String formatCurrency(BigDecimal value) {
        return NumberFormat.getCurrencyInstance(Locale.US).format(value);
    }

    /**
     * 1234.5 gives "1234.50". The default maximum of three fraction digits still applies, so
     * 1.23456 gives "1.235".
     */
    public static String formatDecimalTwoPlaces(BigDecimal value) {
        var formatter = NumberFormat.getInstance(Locale.US);
        formatter.setGroupingUsed(false);
        formatter.setMinimumFractionDigits(2);
        return formatter.format(value);
    }

    public static String formatDecimal(BigDecimal value) {
        // Keeps grouping: 1234.5 gives "1,234.5", with at most three fraction digits.
        return NumberFormat.getInstance(Locale.US).format(value);
    }

    public static BigDecimal parseBigDecimal(String value) throws ParseException {
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
        ((DecimalFormat)numberFormat).setParseBigDecimal(true);
        return Objects.requireNonNull((BigDecimal)numberFormat.parse(value));
    }

    // 100 (one-hundred percent) -> "100%"
    public static String formatPercent(int value) {
        // The percent formatter multiplies by 100, so the input is first divided by 100: 25
        // becomes 0.25, which formats as "25%".
        return NumberFormat.getPercentInstance(Locale.US).format(value / 100.0);
    }

    public static String formatIntegerUngrouped(int value) {
        var format = NumberFormat.getIntegerInstance(Locale.US);
        // 12345 gives "12345" here and "12,345" from formatInteger below.
        format.setGroupingUsed(false);
        return format.format(value);
    }

    public static String formatInteger(int value) {
        return NumberFormat.getIntegerInstance(Locale.US).format(value);
    }

    public static int parseIntRoot(String value) throws ParseException {
        // An integer formatter parses only the whole part, so "7.9" yields 7. intValue then
        // narrows the parsed number to int.
        return Objects.requireNonNull(NumberFormat.getIntegerInstance(Locale.ROOT).parse(value)).intValue();
    }

    public static int parseInt(String value) throws ParseException {
        return Objects.requireNonNull(NumberFormat.getIntegerInstance(Locale.US).parse(value)).intValue();
    }
}
