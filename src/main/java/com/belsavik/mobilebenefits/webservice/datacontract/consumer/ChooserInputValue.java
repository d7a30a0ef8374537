package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A ChooserInputValue contains the display name and the data to be sent to the server that it corresponds to,
 * as well as whether or not it is selected (boolean). It may contain a nested ChooserInputValueSet.
 */
public class ChooserInputValue implements Serializable, IInputDisplayString, IInputSerializedValue, IInputValidator {
    /**
     * Joins this value's data to its nested set's value. For example, data "A" with nested value
     * "B" gives "A|B".
     */
    private static final String XML_VALUE_FORMAT = "%s|%s";

	private static final long serialVersionUID = 1L;
    @Json(name="AdditionalData") public double additionalData;
    @Json(name="Data") public String data;
    @Json(name="Name") public String name;
    @Json(name="Selected") public boolean selected;
    @Json(name="ValueSet") public ChooserInputValueSet valueSet;

    public String getDisplayString() {
		String displayString;
		// Without a nested value set the own name is shown; otherwise the nested set's display string.
        if (valueSet == null) {
            displayString = name;
        } else if (valueSet.getDisplayString() != null) {
            displayString = valueSet.getDisplayString();
        } else {
			// When the nested set has nothing selected, the result is null, not this value's own
			// name.
			displayString = null;
		}
		return displayString;
    }

    /**
     * Returns null, not an empty list, when there is nothing to show.
     */
    public List<String> getDisplayStrings() {
        List<String> displayStrings = null;
        String displayString = getDisplayString();
        if (displayString != null) {
            displayStrings = new ArrayList<String>();
            displayStrings.add(displayString);
        }
        return displayStrings;
    }

    public String getInputValidationResult(boolean isInputRequired) {
        String inputValidationResult = "Success";

        // A value with no nested set always passes. A nested set must have its own selection when
        // the input is required.
        if (isInputRequired && valueSet != null) {
            inputValidationResult = valueSet.getInputValidationResult(true);
        }

        return inputValidationResult;
    }

    public boolean getIsSelected() {
        return selected;
    }

    public String getSerializedValue() {
        String serializedValue;
        if (valueSet == null) {
            serializedValue = data;
        } else {
            String valueSetSerializedValue = valueSet.getSerializedValue();
            // If nothing is chosen in the nested set, only this value's data is sent, with no
            // separator.
            if (valueSetSerializedValue == null) {
                serializedValue = data;
            } else {
                serializedValue = String.format(XML_VALUE_FORMAT, data, valueSetSerializedValue);
            }
        }
        return serializedValue;
    }

    public void setIsSelected(boolean isSelected) {
        this.selected = isSelected;
    }
}
