package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A Consumer Input that is a simple true or false. Displayed as a checkbox
 */
public class CheckboxInput implements Serializable, IInputSerializedValue, IInputValidator {
	@Json(name = "Checked") public boolean isChecked;

    /**
     * Sent as "true" or "false".
     */
    public String getSerializedValue() {
        return String.valueOf(isChecked);
    }

    /**
     * Always succeeds, because unchecked is a valid answer even when the input is required.
     */
    public String getInputValidationResult(boolean isInputMarkedRequired) {
        return "Success";
    }
}
