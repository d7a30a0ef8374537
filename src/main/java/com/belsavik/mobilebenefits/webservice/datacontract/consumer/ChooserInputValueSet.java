/*
 * Holds the options of a chooser and tracks the choice in two ways. Single-choice use keeps an
 * index, selectedValue, which falls back to the server's defaultValue. Multi-choice use keeps each
 * option's own selected flag. getDisplayStrings and getSerializedValue branch on style and return
 * null for any style other than the two named, while getDisplayString and validation always read
 * the index. The values list must be non-null before any method that walks it is called.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A ChooserInputValueSet is a list of ChooserInputValue. The value set has a style, such as
 * "SingleChoice" or "MultiChoice".
 */
public class ChooserInputValueSet implements Serializable, IInputDisplayString, IInputSerializedValue, IInputValidator {

	private static final long serialVersionUID = 1L;
	private static final String XML_VALUE_SEPARATOR = "|";
    /**
     * -1 stands for no default index. Moshi replaces it only when the key is present.
     */
    @Json(name = "DefaultValue") private int defaultValue = -1;
    @Json(name = "Style") public String style = "Unspecified";
    @Json(name = "Values") public List<ChooserInputValue> values;

    /**
     * Set only through setSelectedValue. -1 means nothing has been picked yet. Any value above -1
     * overrides defaultValue in getValue.
     */
    private int selectedValue = -1;

    /**
     * Builds an array of each option's selected flag in list order. setCheckedItems writes such an
     * array back.
     */
    public boolean[] getCheckedItems() {
        boolean[] checkedItems = new boolean[values.size()];
        for (int i = 0; i < values.size(); i++) {
            checkedItems[i] = values.get(i).getIsSelected();
        }
        return checkedItems;
    }

    public String getDisplayString() {
        ChooserInputValue chooserInputValue = getChooserInputValue();
        return chooserInputValue != null
                ? chooserInputValue.getDisplayString()
                : null;
    }

    // Multi choice sets return the display strings of all selected values
    public List<String> getDisplayStrings() {
        ArrayList<ChooserInputValue> selectedValues;
        List<String> displayStrings = null;
        // The constant comes first in equals, so a null style falls through and the method returns
        // null instead of throwing.
        if ("SingleChoice".equals(style)) {
            String displayString = getDisplayString();
            if (displayString != null) {
                displayStrings = new ArrayList<String>();
                displayStrings.add(displayString);
            }
        } else if ("MultiChoice".equals(style)) {
            selectedValues = getSelectedValues();
            // An empty selection leaves the result null rather than an empty list.
            if (selectedValues != null && selectedValues.size() > 0) {
                displayStrings = new ArrayList<String>();
                for (ChooserInputValue item : selectedValues) {
                    // An option whose nested set has no choice adds a null entry here.
                    displayStrings.add(item.getDisplayString());
                }
            }
        }
        return displayStrings;
    }

    /**
     * When input is required, the chosen option decides, and it in turn checks its own nested set.
     * With no index, or an index outside the list, the result is NotSpecified. When not required,
     * the result is always Success.
     */
    public String getInputValidationResult(boolean isInputRequired) {
        String inputValidationResult;
        if (isInputRequired) {
            inputValidationResult = "NotSpecified";
        } else {
            inputValidationResult = "Success";
        }

        if (isInputRequired) {
            ChooserInputValue chooserInputValue = getChooserInputValue();
            if (chooserInputValue != null) {
                inputValidationResult = chooserInputValue.getInputValidationResult(true);
            } else {
                inputValidationResult = "NotSpecified";
            }
        }

        return inputValidationResult;
    }

    public String getSerializedValue() {
        String serializedValue = null;
        if ("SingleChoice".equals(style)) {
            ChooserInputValue chooserInputValue = getChooserInputValue();
            if (chooserInputValue != null) {
                serializedValue = chooserInputValue.getSerializedValue();
            }
        } else if ("MultiChoice".equals(style)) {
            ArrayList<ChooserInputValue> selectedValues = getSelectedValues();
            if (selectedValues != null && selectedValues.size() > 0) {
                String[] serializedValues = new String[selectedValues.size()];
                for (int i = 0; i < selectedValues.size(); i++) {
                    serializedValues[i] = selectedValues.get(i).getSerializedValue();
                }
                // Selected options are joined with "|". For example, options with data "A" and "B"
                // and no nested sets give "A|B".
                serializedValue = join(serializedValues);
            }
        }
        return serializedValue;
    }

    /**
     * A picked index wins over the default. For example, default 2 with selectedValue -1 gives 2,
     * and default 2 with selectedValue 0 gives 0.
     */
    public int getValue() {
        int value = defaultValue;
        if (-1 < selectedValue) {
            value = selectedValue;
        }
        return value;
    }

    /**
     * Option names come in list order, so they share indices with getCheckedItems and
     * setSelectedValue.
     */
    public String[] getValueNames() {
        String[] valueNames = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            valueNames[i] = values.get(i).name;
        }
        return valueNames;
    }

    /**
     * checkedItems must be at least values.size() long, or this throws
     * ArrayIndexOutOfBoundsException. Extra entries are ignored.
     */
    public void setCheckedItems(boolean[] checkedItems) {
        for (int i = 0; i < values.size(); i++) {
            values.get(i).setIsSelected(checkedItems[i]);
        }
    }

    /**
     * No bounds check happens here. getChooserInputValue later turns an out-of-range index into
     * null.
     */
    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
    }

	/**
	 * Returns the value currently selected, or null if none is.
	 */
	private ChooserInputValue getChooserInputValue() {
        ChooserInputValue chooserInputValue = null;
        int value = getValue();
        if (-1 != value) {
            // Catching any exception maps an index past the end, a negative index below -1, or a
            // null values list to no selection.
            try {
                chooserInputValue = values.get(value);
            } catch (Exception e) {
                chooserInputValue = null;
            }
        }
        return chooserInputValue;
    }

    private ArrayList<ChooserInputValue> getSelectedValues() {
        ArrayList<ChooserInputValue> selectedValues = new ArrayList<ChooserInputValue>();
        // List order is kept, so multi-choice display strings and serialized values follow option
        // order.
        for (int i = 0; i < values.size(); i++) {
            ChooserInputValue chooserInputValue = values.get(i);
            if (chooserInputValue.getIsSelected()) {
                selectedValues.add(chooserInputValue);
            }
        }
        return selectedValues;
    }

    private static String join(String[] s) {
        return join(s, XML_VALUE_SEPARATOR);
    }

    /**
     * Returns "" for no entries and the single entry unchanged for one. Otherwise it puts the
     * delimiter between entries, so {"a","b","c"} with "|" gives "a|b|c".
     */
    private static String join(String[] s, String delimiter) {
        if (s.length == 0) return "";
        if (s.length == 1) return s[0];
        StringBuilder b = new StringBuilder();
        b.append(s[0]);
        for (int i = 1; i < s.length; i++) {
            b.append(delimiter);
            b.append(s[i]);
        }
        return b.toString();
    }

}
