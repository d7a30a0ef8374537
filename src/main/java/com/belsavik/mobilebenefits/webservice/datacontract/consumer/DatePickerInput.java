/*
 * Date input built from a default date string parsed from JSON plus a date the user picks.
 * getSimpleDate decides which date applies, a picked date over the default. The display,
 * serialized-value and validation methods all derive from that one resolved date.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DatePickerInput implements Serializable, IListItemInputDatePicker, IInputDisplayString, IInputSerializedValue, IInputValidator {
    private static final long serialVersionUID = 1L;

    @Override
    public String getDisplayString() {
        SimpleDate simpleDate = getSimpleDate();
        if (simpleDate != null) return simpleDate.getDisplayString();
        return null;
    }

    /**
     * Returns a one-element list or null, never an empty list.
     */
    @Override
    public List<String> getDisplayStrings() {
        String displayString = getDisplayString();
        List<String> l = null;
        if (displayString != null) {
            l = new ArrayList<>();
            l.add(displayString);
        }
        return l;
    }

    /**
     * Checks only when required is true. For example, a required input with no default and no
     * selection gives "NotSpecified", while an optional one always gives "Success".
     */
    @Override
    public String getInputValidationResult(boolean required) {
        String result = "Success";

        if (required) {
            SimpleDate simpleDate = getSimpleDate();
            if (simpleDate == null) result = "NotSpecified";
        }

        return result;
    }

    @Override
    public String getSerializedValue() {
        SimpleDate simpleDate = getSimpleDate();
        if (simpleDate != null) return simpleDate.getSerializedValue();
        return null;
    }

    /**
     * The default is parsed again from defaultXmlDate on every call rather than cached.
     */
    @Override
    public SimpleDate getSimpleDate() {
        SimpleDate simpleDate = getDefaultSimpleDate();

        if (selectedSimpleDate != null) {
            // a selected date takes precedence over the default one
            simpleDate = selectedSimpleDate;
        }

        return simpleDate;
    }

    @Override
    public void setSimpleDate(SimpleDate value) {
        selectedSimpleDate = value;
    }

    /**
     * Null when the JSON supplied no DefaultValue.
     */
    private SimpleDate getDefaultSimpleDate() {
        SimpleDate defaultSimpleDate = null;

        // create a simple date out of the default xml date
        if (defaultXmlDate != null) {
            defaultSimpleDate = SimpleDate.create(defaultXmlDate);
        }

        return defaultSimpleDate;
    }

    @Json(name = "DefaultValue")
    public String defaultXmlDate;

    // keeps track of the simple date selected from user
    private SimpleDate selectedSimpleDate;
}
