package app.format;

import java.math.BigDecimal;

public class DecimalUtils {

    // Server limits (TextFieldInput min/max) are doubles; BigDecimal.valueOf keeps their shortest decimal form.
    public static BigDecimal toBigDecimal(double value) {
        return BigDecimal.valueOf(value);
    }

    public static BigDecimal toDecimal(double value) {
        return toBigDecimal(value);
    }

    public static BigDecimal parseDecimal(double value) {
        return toBigDecimal(value);
    }

    // Locale-independent string used to pass an amount through fragment arguments.
    public static String toCanonical(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }

    public static String toCanonicalString(BigDecimal value) {
        return toCanonical(value);
    }

    public static BigDecimal fromCanonical(String value) {
        return value == null ? null : new BigDecimal(value);
    }

    public static BigDecimal fromCanonicalString(String value) {
        return fromCanonical(value);
    }

    public static BigDecimal parseCanonical(String value) {
        return fromCanonical(value);
    }

    public static boolean isNullOrZero(BigDecimal value) {
        return value == null || value.signum() == 0;
    }

    // An amount is present when it is set and not zero (zero means nothing was entered).
    public static boolean isPresent(BigDecimal value) {
        return !isNullOrZero(value);
    }

    public static boolean hasValue(BigDecimal value) {
        return isPresent(value);
    }

    public static boolean isSet(BigDecimal value) {
        return isPresent(value);
    }

    public static boolean isZero(BigDecimal value) {
        return value.signum() == 0;
    }

    public static boolean isPositive(BigDecimal value) {
        return value.signum() > 0;
    }

    public static boolean isLessThan(BigDecimal value, BigDecimal other) {
        return value.compareTo(other) < 0;
    }

    public static boolean lessThan(BigDecimal value, BigDecimal other) {
        return isLessThan(value, other);
    }

    public static boolean isGreaterThan(BigDecimal value, BigDecimal other) {
        return value.compareTo(other) > 0;
    }

    public static boolean greaterThan(BigDecimal value, BigDecimal other) {
        return isGreaterThan(value, other);
    }

    // Compares the values only, so 5 and 5.00 are equal.
    public static boolean isEqual(BigDecimal value, BigDecimal other) {
        return value.compareTo(other) == 0;
    }

    public static boolean equalTo(BigDecimal value, BigDecimal other) {
        return isEqual(value, other);
    }

    public static boolean isNotEqual(BigDecimal value, BigDecimal other) {
        return !isEqual(value, other);
    }

    public static boolean notEqualTo(BigDecimal value, BigDecimal other) {
        return isNotEqual(value, other);
    }
}
