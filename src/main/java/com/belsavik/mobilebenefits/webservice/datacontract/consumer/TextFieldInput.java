package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Consumer Input typed by the user. Until the user enters a value, the default value is shown and sent.
 */
public class TextFieldInput implements Serializable, IInputDisplayString, IInputSerializedValue, IInputValidator {
    private static final long serialVersionUID = 1L;

    @Json(name = "DefaultValue") public String defaultValue;
    @Json(name = "Hint") public String hint;
    @Json(name = "Increment") public double increment;
    @Json(name = "MaxLength") public int maxLength;
    @Json(name = "MaxValue") public double maxValue;
    @Json(name = "MinValue") public double minValue;

    // keeps track of the value entered by the user
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDisplayString() {
        return value != null ? value : defaultValue;
    }

    public List<String> getDisplayStrings() {
        String displayString = getDisplayString();
        List<String> displayStrings = null;
        if (displayString != null) {
            displayStrings = new ArrayList<>();
            displayStrings.add(displayString);
        }
        return displayStrings;
    }

    public String getSerializedValue() {
        return getDisplayString();
    }

    public String getInputValidationResult(boolean required) {
        String serializedValue = getSerializedValue();
        if (required && (serializedValue == null || serializedValue.trim().isEmpty())) {
            return "NotSpecified";
        }
        return "Success";
    }
}
