/*
 * One form input whose Style string picks which typed sub-input answers display, serialization and
 * validation calls. Each call builds a fresh map from style to sub-input and looks up the current
 * style. The three maps cover different styles: only serialization includes Checkbox, and only
 * serialization and validation include LinkedResource and ClaimAmountByExpense. A style missing
 * from a map, or mapped to a null sub-input, gives null for display and serialized values and
 * "Success" for validation.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Input implements Serializable, IInputDisplayString, IInputSerializedValue {
    private static final long serialVersionUID = 1L;

    /**
     * Falls back to defaultDisplayString only when the style resolves to a sub-input. For example,
     * style "Checkbox" returns null even when a default string is set.
     */
    @Override
    public String getDisplayString() {
        String displayString = null;

        IInputDisplayString inputDisplayString = getInputDisplayString();

        if (inputDisplayString != null) {
            displayString = inputDisplayString.getDisplayString();
            if (displayString == null) displayString = defaultDisplayString;
        }

        return displayString;
    }

    /**
     * Same rule as getDisplayString, falling back to a one-element list built from
     * defaultDisplayString.
     */
    @Override
    public List<String> getDisplayStrings() {
        List<String> displayStrings = null;

        IInputDisplayString inputDisplayString = getInputDisplayString();

        if (inputDisplayString != null) {
            displayStrings = inputDisplayString.getDisplayStrings();
            if (displayStrings == null) displayStrings = getDefaultDisplayStrings();
        }

        return displayStrings;
    }

    /**
     * Hands the required flag to the sub-input. For example, a required DatePicker with no date
     * gives "NotSpecified".
     */
    String getInputValidationResult() {
        String inputValidationResult = "Success";

        IInputValidator inputValidator = getInputValidator();
        if (inputValidator != null) inputValidationResult = inputValidator.getInputValidationResult(required);

        return inputValidationResult;
    }

    @Override
    public String getSerializedValue() {
        String serializedValue = null;

        IInputSerializedValue inputSerializedValue = getInputSerializedValue();

        if (inputSerializedValue != null) serializedValue = inputSerializedValue.getSerializedValue();

        return serializedValue;
    }

    private List<String> getDefaultDisplayStrings() {
        List<String> displayStrings = null;

        if (defaultDisplayString != null) {
            displayStrings = new ArrayList<>();
            displayStrings.add(defaultDisplayString);
        }

        return displayStrings;
    }

    private IInputDisplayString getInputDisplayString() {
        return getInputStyleToInputDisplayStringMap().get(style);
    }

    private IInputSerializedValue getInputSerializedValue() {
        return getInputStyleToInputSerializedValueMap().get(style);
    }

    /**
     * Built on every call, so the map always reflects the current field values. Entries for absent
     * sub-inputs hold null.
     */
    private Map<String, IInputDisplayString> getInputStyleToInputDisplayStringMap() {
        Map<String, IInputDisplayString> map = new HashMap<>();
        map.put("DatePicker", datePicker);
        map.put("Chooser", chooser);
        map.put("TextField", textField);
        return map;
    }

    /**
     * This is the only map that includes Checkbox.
     */
    private Map<String, IInputSerializedValue> getInputStyleToInputSerializedValueMap() {
        Map<String, IInputSerializedValue> map = new HashMap<>();
        map.put("DatePicker", datePicker);
        map.put("Chooser", chooser);
        map.put("TextField", textField);
        map.put("LinkedResource", linkedResource);
        map.put("ClaimAmountByExpense", claimAmountByExpenseInput);
        map.put("Checkbox", checkbox);
        return map;
    }

    private Map<String, IInputValidator> getInputStyleToInputValidatorMap() {
        Map<String, IInputValidator> map = new HashMap<>();
        map.put("DatePicker", datePicker);
        map.put("Chooser", chooser);
        map.put("TextField", textField);
        map.put("LinkedResource", linkedResource);
        map.put("ClaimAmountByExpense", claimAmountByExpenseInput);
        return map;
    }

    private IInputValidator getInputValidator() {
        return getInputStyleToInputValidatorMap().get(style);
    }

    @Json(name = "Checkbox")
    public CheckboxInput checkbox;
    @Json(name = "Chooser")
    public ChooserInput chooser;
    @Json(name = "ClaimAmountByExpense")
    public ClaimAmountByExpenseInput claimAmountByExpenseInput;
    @Json(name = "DatePicker")
    public DatePickerInput datePicker;
    @Json(name = "DisplayStyle")
    public String displayStyle;
    @Json(name = "Disabled")
    public boolean disabled;
    @Json(name = "LinkedResource")
    public LinkedResourceInput linkedResource;
    @Json(name = "Required")
    public boolean required;
    /**
     * Defaults to "Unspecified", which matches no key in any style map.
     */
    @Json(name = "Style")
    public String style = "Unspecified";
    @Json(name = "TextField")
    public TextFieldInput textField;
    @Json(name = "Title")
    public String title;

    /**
     * Fallback text, used only when the selected sub-input returns nothing.
     */
    @Json(name = "DefaultDisplayString")
    private String defaultDisplayString = null;
}
