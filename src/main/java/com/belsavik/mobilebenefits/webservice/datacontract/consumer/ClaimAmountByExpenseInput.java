/*
 * Works out an expense claim total from a start date, an optional end date and a category and type
 * picked in a two-level chooser. It then shows the total as US currency, or packs it into a
 * caret-delimited string. The date pickers and the chooser's selected flags hold the input, and
 * callers must set currentlySelectedValue themselves. calculateTotalAmount returns -1 when no
 * total can be worked out, and every caller then falls back to amountInput.defaultValue.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import helpers.DateUtils;

/**
 * A claim amount computed from a start date, an optional end date and a chosen expense category and type.
 */
public class ClaimAmountByExpenseInput implements Serializable, IInputSerializedValue, IInputValidator {

    @Json(name = "AmountInput") public TextFieldInput amountInput;
    @Json(name = "CategoryAndTypeDefaultDisplayString") public String categoryAndTypeDefaultDisplayString;
    @Json(name = "CategoryAndTypeInput") public ChooserInput categoryAndTypeInput;
    @Json(name = "CategoryAndTypeName") public String categoryAndTypeName;
    @Json(name = "CategoryAndTypeRequired") public boolean categoryAndTypeRequired;
    @Json(name = "CategoryAndTypeTitle") public String categoryAndTypeTitle;
    @Json(name = "EndDateDefaultDisplayString") public String endDateDefaultDisplayString;
    @Json(name = "EndDateInput") private DatePickerInput endDateInput;
    @Json(name = "EndDateName") public String endDateName;
    @Json(name = "EndDateRequired") public boolean endDateRequired;
    @Json(name = "EndDateTitle") public String endDateTitle;
    @Json(name = "StartDateDefaultDisplayString") public String startDateDefaultDisplayString;
    @Json(name = "StartDateInput") private DatePickerInput startDateInput;
    @Json(name = "StartDateName") public String startDateName;
    @Json(name = "StartDateRequired") public boolean startDateRequired;
    @Json(name = "StartDateTitle") public String startDateTitle;

    /**
     * Because this field is transient, Java deserialization leaves it null, and getTotalAmount
     * then builds a fresh currency formatter.
     */
    private final transient NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.US);

    /**
     * Not serialized. While it is null, no total is calculated, and validation fails if the
     * category and type are required. The daily rate itself still comes from the chooser's
     * selected flags, not from this value.
     */
    public transient ChooserInputValue currentlySelectedValue = null;

    private double calculateTotalAmount() {
        // -1 means no total: there is no start date, no current selection, or no positive day
        // count.
        double amount = -1;

        if (isStartDateSelected() && currentlySelectedValue != null) {
            BigDecimal amountBigDecimal = null;
            // With no end date the claim covers one day, unless an end date is required, in which
            // case the count becomes zero and no total is produced.
            long numberOfDays = 1;

            if (isEndDateSelected()) {
                // A range counts its first and last day, so a same-day range counts as one day
                numberOfDays = DateUtils.INSTANCE.diff(getEndDate(), getStartDate());
                // A negative difference, meaning the end is before the start, is not incremented,
                // so it stays below one and no amount is calculated.
                if (numberOfDays >= 0) {
                    numberOfDays += 1;
                }
            } else {
                if (endDateRequired) {
                    numberOfDays = 0;
                }
            }

            if (0 < numberOfDays) {
                // The daily rate is rounded to cents with half-even rounding before it is
                // multiplied. For example, a rate of 12.345 becomes 12.34, and over 3 days gives
                // 37.02.
                amountBigDecimal = BigDecimal.valueOf(getDailyAmount()).setScale(2, RoundingMode.HALF_EVEN);
                amount = amountBigDecimal.multiply(BigDecimal.valueOf(numberOfDays)).doubleValue();
            }
        }

        return amount;
    }

    /**
     * Uses the additionalData of the first selected category. A selected type replaces it only
     * when that type's additionalData is non-zero, and the first such type wins. Returns 0 when no
     * category is selected.
     */
    private double getDailyAmount() {
        ChooserInputValue categoryChooserInputValue;
        ChooserInputValue typeChooserInputValue;
        for (Iterator<?> outerIterator = categoryAndTypeInput.valueSet.values.iterator(); outerIterator.hasNext();) {
            categoryChooserInputValue = (ChooserInputValue) outerIterator.next();
            if (categoryChooserInputValue.selected) {
                double dailyAmount = categoryChooserInputValue.additionalData;
                for (Iterator<?> innerIterator = categoryChooserInputValue.valueSet.values.iterator(); innerIterator.hasNext();) {
                    typeChooserInputValue = (ChooserInputValue) innerIterator.next();
                    if (typeChooserInputValue.selected) {
                        if (typeChooserInputValue.additionalData != 0) {
                            dailyAmount = typeChooserInputValue.additionalData;
                            break;
                        }
                    }
                }
                return dailyAmount;
            }
        }
        return 0;
    }

    /**
     * Falls back to today when no end date is picked, so callers check isEndDateSelected before
     * relying on this.
     */
    public Calendar getEndDate() {
        return (endDateInput.getSimpleDate() != null)
                ? endDateInput.getSimpleDate().getCalendar()
                : SimpleDate.today().getCalendar();
    }

    /**
     * Returns "NotSpecified" as soon as any required part is missing. That covers a required start
     * or end date with no picker value, or a required category and type with no current selection.
     */
    public String getInputValidationResult(boolean isInputMarkedRequired) {
        String inputValidationResult;

        if ((startDateInput.getSimpleDate() == null && startDateRequired)
                || (endDateInput.getSimpleDate() == null && endDateRequired)
                || (currentlySelectedValue == null && categoryAndTypeRequired)) {
            inputValidationResult = "NotSpecified";
        } else {
            inputValidationResult = "Success";
        }

        return inputValidationResult;
    }

    /**
     * Uses the same three checks in the same order, adding one name per missing part, each
     * followed by a newline. Returns an empty string when nothing is missing.
     */
    String getNamesOfLinesWithError() {
        StringBuilder sb = new StringBuilder();
        if (startDateInput.getSimpleDate() == null && startDateRequired) {
            sb.append(startDateName).append("\n");
        }
        if (endDateInput.getSimpleDate() == null && endDateRequired) {
            sb.append(endDateName).append("\n");
        }
        if (currentlySelectedValue == null && categoryAndTypeRequired) {
            sb.append(categoryAndTypeName).append("\n");
        }
        return sb.toString();
    }


    public String getSerializedValue() {
        // Start date ^ end date [if chosen] ^ category | type ^ amount
        String categoryDataValue = null;
        String typeDataValue = null;
        ChooserInputValue categoryChooserInputValue;
        ChooserInputValue typeChooserInputValue;
        // Takes the data of the first selected category and of that category's first selected
        // type, whatever its additionalData. A missing selection stays null and is printed as
        // "null" by String.format.
        for (Iterator<?> outerIterator = categoryAndTypeInput.valueSet.values.iterator(); outerIterator.hasNext();) {
            categoryChooserInputValue = (ChooserInputValue) outerIterator.next();
            if (categoryChooserInputValue.selected) {
                categoryDataValue = categoryChooserInputValue.data;
                for (Iterator<?> innerIterator = categoryChooserInputValue.valueSet.values.iterator(); innerIterator.hasNext();) {
                    typeChooserInputValue = (ChooserInputValue) innerIterator.next();
                    if (typeChooserInputValue.selected) {
                        typeDataValue = typeChooserInputValue.data;
                        break;
                    }
                }
                break;
            }
        }

        Locale locale = Locale.US;
        // US short dates use a month/day/two-digit-year pattern.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);

        // Two decimals with a dot and no currency symbol, so 37.02 is written here, while
        // getTotalAmount shows $37.02.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(locale));


        String format = "%s^%s^%s|%s^%s";

        String startDateAsText = dateFormat.format(getStartDate().getTimeInMillis());

        // Left empty instead of being omitted, so the five caret- and bar-separated fields keep
        // their positions.
        String expenseDateAsText = "";
        if (isEndDateSelected()) {
            expenseDateAsText = dateFormat.format(getEndDate().getTimeInMillis());
        }

        // Kept when calculateTotalAmount reports -1 for no total.
        String totalAmount = amountInput.defaultValue;
        if (calculateTotalAmount() != -1) {
            totalAmount = decimalFormat.format(calculateTotalAmount());
        }

        return String.format(format, startDateAsText, expenseDateAsText, categoryDataValue, typeDataValue, totalAmount);
    }

    /**
     * Falls back to today, but calculateTotalAmount only reads the start date after
     * isStartDateSelected is true.
     */
    public Calendar getStartDate() {
        return (startDateInput.getSimpleDate() != null)
                ? startDateInput.getSimpleDate().getCalendar()
                : SimpleDate.today().getCalendar();
    }

    public String getTotalAmount() {
        // Falls back to a new formatter when the transient field is null after deserialization.
        NumberFormat format = (numberFormat != null) ? numberFormat : NumberFormat.getCurrencyInstance(Locale.US);
        return calculateTotalAmount() != -1 ? format.format(calculateTotalAmount()) : amountInput.defaultValue;
    }

    public boolean isEndDateSelected() {
        return endDateInput.getSimpleDate() != null;
    }

    public boolean isStartDateSelected() {
        return startDateInput.getSimpleDate() != null;
    }

    /**
     * Wraps the calendar in a new SimpleDate, which is what makes isEndDateSelected return true
     * from then on.
     */
    public void setEndDate(Calendar endDate) {
        endDateInput.setSimpleDate(new SimpleDate(endDate));
    }

    public void setStartDate(Calendar startDate) {
        startDateInput.setSimpleDate(new SimpleDate(startDate));
    }
}
