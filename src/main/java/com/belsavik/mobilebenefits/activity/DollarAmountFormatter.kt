package com.belsavik.mobilebenefits.activity

import android.text.Editable
import com.google.android.material.textfield.TextInputEditText

/**
 * Ensures an amount is always entered in form `$XXXXXX`. If the dollar sign was removed,
 * this is gracefully restored.
 *
 * @param text The TextInputEditText representing a dollar amount
 */
internal class DollarAmountFormatter(private val text: TextInputEditText) : (Editable?) -> Unit {
    /**
     * Formats the amount after edit.
     *
     * @param editable The Editable after edit
     */
    fun formatDollarAmount(editable: Editable?) {
        // Text already in `$digits` form, or empty, is left alone. This also ends the loop when
        // the setText below triggers another edit.
        if (Regex("^\\$\\d+$").matches(editable.toString()) || editable.isNullOrEmpty()) return

        // Every non-digit is dropped, so "$12.50" becomes "1250". Input with no digits leaves the
        // field empty.
        val amount = editable.toString().replace(Regex("\\D"), "")

        // Put the dollar sign back in front of the amount
        text.setText(if (amount.isNotEmpty()) "$$amount" else "")
        text.setSelection(text.length()) // Set the cursor to the end
    }

    override fun invoke(p1: Editable?) {
        formatDollarAmount(p1)
    }

}
