/*
 * Reads numeric and date values out of screen list items and manages error text on Material input
 * layouts. Lists are fetched from ResourceQuery by code. Items are found by taking the first one
 * whose content contains a code fragment. Input strings are parsed with the US rules in
 * NumberFormats, where empty counts as zero and unparsable text raises IllegalArgumentException.
 * The fund-transfer checks reuse the same lookups to decide whether a source fund has an amount
 * entered.
 */
package app.format;

import android.text.TextUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class ScreenValues {

    public static int getRemainingPercent(Screen screen, String subCode, String typeCode) {
        // Amounts of 30 and 45 leave 25. A total of 120 would give -20, so it is clamped to 0.
        return Math.max(100 - sumIntAmounts(screen, subCode, typeCode), 0);
    }

    public static BigDecimal sumDecimalAmounts(Screen screen, String subCode, String itemCode) {
        var sum = BigDecimal.ZERO;
        // Each list contributes at most one item, the first match. Lists without a matching item
        // add nothing.
        for (ScreenList list : ResourceQuery.getLists(subCode, screen)) {
            ListItem item = findListItem(list, itemCode);
            if (item != null) {
                sum = sum.add(parseDecimalInput(item));
            }
        }
        return sum;
    }

    public static int sumIntAmounts(Screen screen, String subCode, String itemCode) {
        int sum = 0;
        for (ScreenList list : ResourceQuery.getLists(subCode, screen)) {
            ListItem item = ScreenValues.findListItem(list, itemCode);
            if (item != null) {
                // The int sum is not range-checked, so very large entries can overflow.
                sum += getIntInput(item);
            }
        }
        return sum;
    }

    public static void clearError(TextInputLayout inputLayout) {
        // setError is called only when an error is currently shown.
        if (inputLayout.getError() != null) {
            inputLayout.setError(null);
        }
    }

    private static int parseIntOrZero(String value) {
        // TextUtils.isEmpty also treats null as empty, so a missing value counts as 0. "1,200"
        // parses to 1200 under US grouping.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return NumberFormats.parseInt(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("String could not be parsed as an int", e);
        }
    }

    public static BigDecimal parseDecimalInput(ListItem item) {
        // "1,234.56" gives 1234.56, and an empty display string gives zero.
        String value = item.input.getDisplayString();
        if (TextUtils.isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        try {
            return NumberFormats.parseBigDecimal(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("String could not be parsed as a BigDecimal", e);
        }
    }

    public static int getIntInput(ListItem item) {
        return parseIntOrZero(item.input.getDisplayString());
    }

    public static int getDefaultIntValue(ListItem item) {
        // Uses the text field's default value instead of the current input, with the same
        // empty-as-zero rule.
        return parseIntOrZero(item.input.textField.defaultValue);
    }

    public static long parseDateToMillis(String dateString) {
        try {
            // Month and day may have one or two digits. SimpleDateFormat is lenient by default, so
            // out-of-range parts roll over instead of failing. The millis are computed in the
            // default time zone.
            Date date = new SimpleDateFormat("M/d/yyyy", Locale.US).parse(dateString);
            return Objects.requireNonNull(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("String could not be parsed as a Date", e);
        }
    }

    public static BigDecimal parseIntAsBigDecimal(String value) {
        try {
            // Parses with the root locale and keeps only the integer part, so "7.9" gives 7.
            return BigDecimal.valueOf(NumberFormats.parseIntRoot(value));
        } catch (ParseException e) {
            throw new IllegalArgumentException("String could not be parsed as an int", e);
        }
    }

    public static ListItem findListItem(ScreenList list, String codeFragment) {
        for (ListItem item : list.listItems) {
            // This is a substring match, so a fragment that is part of a longer code also matches
            // it. The first item in list order is returned.
            if (item.content.contains(codeFragment)) {
                return item;
            }
        }
        return null;
    }

    public static boolean hasTransferFromFundText(Screen screen) {
        // Returns true as soon as any source-fund list has non-empty text. Lists lacking the text
        // item are skipped.
        for (ScreenList list : ResourceQuery.getLists("InvestmentsTransferFromFund", screen)) {
            ListItem item = findListItem(list, "InvestmentsTransferFromFundText");
            if (item != null && !TextUtils.isEmpty(item.input.getDisplayString())) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasMatchingFromFundAmount(ScreenList targetFundList, Screen screen) {
        // Where the target fund name matches a source fund, check if the amount is also entered
        String targetName = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem(
                "InvestmentsTransferToFundCusip", targetFundList));
        if (targetName == null) {
            // The target fund has no name -> cannot find a matching fund
            return false;
        }

        ScreenList fromFundList = null;
        // Only the first source fund with the same first-line name is checked. Later funds with
        // that name are ignored even if they hold an amount.
        for (ScreenList potentialMatch : ResourceQuery.getLists("InvestmentsTransferFromFund", screen)) {
            // Search for a matching fund (with the same name)
            String fundName = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem(
                    "InvestmentsTransferFromFundCusip", potentialMatch));
            // Only the first line of the fund names is compared
            if (targetName.equals(fundName)) {
                fromFundList = potentialMatch;
                break;
            }
        }
        if (fromFundList == null) {
            return false;
        }

        ListItem item = findListItem(fromFundList, "InvestmentsTransferFromFundText");
        if (item == null) {
            return false;
        }
        return !TextUtils.isEmpty(item.input.getDisplayString());
    }

    public static void setErrorIfChanged(TextInputLayout inputLayout, String error) {
        if (error == null) {
            clearError(inputLayout);
        } else if (inputLayout.getError() == null || !error.contentEquals(inputLayout.getError())) {
            // Set the error message if different.
            inputLayout.setError(error);
        }
    }
}
