/*
 * Captures an activity and four views at construction. On every check change it calls one static
 * method of the settings activity, passing all of them plus the button and its new state. Because
 * the views are held in final fields, a single listener instance always acts on the same set.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Forwards checked changes to the auto-invest settings activity together with the views it updates.
 */
public final class InvestmentsAutoInvestCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final InvestmentsAutoInvestSettingsActivity activity;
	public final TextInputLayout inputLayout;
	public final TextView label;
	public final LinearLayout container;
	public final View view;

	public InvestmentsAutoInvestCheckListener(InvestmentsAutoInvestSettingsActivity activity, TextInputLayout inputLayout, TextView label, LinearLayout container, View view) {
		this.activity = activity;
		this.inputLayout = inputLayout;
		this.label = label;
		this.container = container;
		this.view = view;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		InvestmentsAutoInvestSettingsActivity.toggleAutoInvestFields(activity, inputLayout, label, container, view, compoundButton, isChecked);
	}
}
