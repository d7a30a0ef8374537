package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

/**
 * A Chooser (drop-down) needs to show the user how the value was chosen, and methods to get the proper
 * value of the user's choice. Contains a ChooserValueSet, which in turn contains a List of ChooserInputValue
 * (one for each possible value). Each ChooserInputValue can have an additional ChooserInputValueSet.
 */
public class ChooserInput implements Serializable, IInputDisplayString, IInputSerializedValue, IInputValidator {
	private static final long serialVersionUID = 1L;
	/**
	 * Every method delegates to this set and dereferences it, so it must be non-null.
	 */
	@Json(name = "ValueSet") public ChooserInputValueSet valueSet;

	public String getDisplayString() {
		return valueSet.getDisplayString();
	}

	public List<String> getDisplayStrings() {
		return valueSet.getDisplayStrings();
	}

	/**
	 * Only required choosers are checked. An optional chooser passes whatever is selected.
	 */
	public String getInputValidationResult(boolean isInputRequired) {
		return isInputRequired ? valueSet.getInputValidationResult(true) : "Success";
	}

	public String getSerializedValue() {
		return valueSet.getSerializedValue();
	}
}
