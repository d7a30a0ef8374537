/*
 * Builds and runs the auto-invest settings form from a server-supplied Screen. showScreen inflates
 * the layout, reads required limits, labels and defaults from named list items, binds them to
 * views and attaches listeners. The form state is the enable switch, the cash balance field and,
 * when the screen reports an active suspension, a suspended-until panel whose date is edited
 * through a date picker. Both the submit button and the keyboard Done action go through
 * validateAndSubmit, which checks the amount, writes the state back into the Screen and posts it
 * as form bytes. The suspension is sent only while its panel is visible, and toggling the switch
 * hides that panel.
 */
package com.belsavik.mobilebenefits.activity

import android.app.DatePickerDialog
import android.net.Uri
import android.text.InputFilter
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.belsavik.mobilebenefits.LoadingOperation
import com.belsavik.mobilebenefits.ScreenType
import com.belsavik.mobilebenefits.nba.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.SimpleDate
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import app.format.HtmlLinks
import helpers.DateUtils
import helpers.EditTextHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The [Screen] used to set Investments auto invest settings.
 *
 * The following [Screen] fields are required:
 *
 * - title
 * - lists[]
 *      - list(name)
 *          - InvestmentsAutoInvestSettingsThreshold
 *          - InvestmentsAutoInvestSettingsWarningMustBeGreater
 *          - InvestmentsAutoInvestSettingsCashBalance
 *          - InvestmentsAutoInvestSettingsWarningMustBeIncrement
 *          - InvestmentsAutoInvestSettingsEnableAutoInvestCheckbox
 *          - InvestmentsAutoInvestSettingsCashBalance
 *          - InvestmentsAutoInvestSettingsText
 *          - InvestmentsAutoInvestMoreInfoLink
 *          - InvestmentsAutoInvestSettingsIsSuspendedCheckbox
 *          - InvestmentsAutoInvestSettingsSuspendedUntil
 *          - InvestmentsAutoInvestSettingsEditSuspendEndDateLink
 *          - InvestmentsAutoInvestSettingsSuspendEndDate
 *          - InvestmentsAutoInvestSettingsWarningSuspendEndDateMustBeInFuture
 *          - InvestmentsAutoInvestSettingsWarningSuspendEndDateMustBeNotLonger
 *          - InvestmentsAutoInvestSettingsMaxSuspensionPeriodValue
 */
class InvestmentsAutoInvestSettingsActivity : ScreenActivity() {

    /**
     * Suspension end date shown in the panel and sent on submit. It is assigned only when the
     * screen reports a suspension, and that is also the only case where the suspended panel
     * becomes visible. Every read is reached through that panel, either its edit button or a
     * submit while it is visible, so it is never read before being set.
     */
    private lateinit var suspendedCalendar: Calendar

    /**
     * Rebuilds the whole view from the screen each time it is shown. Each requireNotNull throws
     * IllegalArgumentException when a required list item or line is missing, and each toInt throws
     * NumberFormatException on non-numeric text, so a malformed screen fails here rather than at
     * submit.
     */
    override fun showScreen(screen: Screen?, refresh: Boolean) {
        setContentView(R.layout.activity_investmentsautoinvestsettings)
        setToolbarTitle(screen?.title)
        openStartupScreen()
        setScreen(screen)


        // Read the required parameters
        val threshold = requireNotNull(ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsThreshold", screen))?.toInt())
        // The warnings and limits are captured in local vals and handed to the listeners, so later
        // changes to the Screen object do not change validation for this view.
        val warningMustBeGreater = requireNotNull(ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsWarningMustBeGreater", screen)))
        // The step the amount must be a multiple of comes from the cash balance field's own
        // increment. A value of 0 here would make the remainder check in validateAndSubmit throw
        // ArithmeticException once the switch is on and the amount reaches the threshold.
        val increment = requireNotNull(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsCashBalance", screen)?.input?.textField?.increment?.toInt())
        val warningMustBeIncrement = requireNotNull(ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsWarningMustBeIncrement", screen)))

        // Show/Hide auto invest fields
        val enableCheckboxItem = requireNotNull(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsEnableAutoInvestCheckbox", screen))
        val cashBalanceItem = requireNotNull(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsCashBalance", screen))
        // The server default amount, for example 250, is shown as "$250". A default of 0 leaves
        // the field empty.
        val cashBalance = cashBalanceItem.input.textField.defaultValue.toInt()
        val moreInfoItem = requireNotNull(ResourceQuery.getFirstListItem("InvestmentsAutoInvestMoreInfoLink", screen))
        val switchEnableSuspend: SwitchCompat = findViewById(R.id.switch_investmentsautoinvest_enablesuspend)
        val textInputLayout: TextInputLayout = findViewById(R.id.textinputlayout_investmentsautoinvest_cashBalance)
        val textInputEditText: TextInputEditText = findViewById(R.id.textinput_investmentsautoinvest_cashBalance)
        val textViewScreenText: TextView = findViewById(R.id.textview_investmentsautoinvest_screentext)

        val buttonLearnMore: MaterialButton = findViewById(R.id.button_investmentsautoinvest_learnmore)
        val buttonSubmit: MaterialButton = findViewById(R.id.button_investmentsautoinvest_submit)
        val layoutSuspended: LinearLayout = findViewById(R.id.layout_investmentsautoinvest_suspended)
        val textViewSuspended: TextView = findViewById(R.id.textview_investmentsautoinvest_suspendedtext)
        val buttonEditSuspendEndDate: MaterialButton = findViewById(R.id.button_investmentsautoinvest_editbutton)
        val viewDivider1: View = findViewById(R.id.view_investmentsautoinvest_divider1)
        val textViewCustodianDisclaimer: TextView = findViewById(R.id.textview_investmentsautoinvest_custodiandisclaimer)

        // The initial state is applied before the listener is attached, so setting isChecked here
        // fires no toggle callback and leaves the suspended panel as later lines set it.
        setSuspendedFieldsEnabled(enableCheckboxItem.input.checkbox.isChecked, textInputLayout, textViewScreenText)
        switchEnableSuspend.isChecked = enableCheckboxItem.input.checkbox.isChecked
        switchEnableSuspend.text = enableCheckboxItem.input.title
        ViewAccessibility.applyToSwitch(switchEnableSuspend)
        switchEnableSuspend
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    onAutoInvestToggled(
                            textInputLayout = textInputLayout,
                            textViewScreenText = textViewScreenText,
                            layoutSuspended = layoutSuspended,
                            viewDivider1 = viewDivider1,
                            buttonView = buttonView,
                            isChecked = isChecked
                    )
                }
        textInputLayout.hint = ResourceQuery.getFirstLineName(cashBalanceItem)
        // The helper text reads the second line directly, so the cash balance item must carry at
        // least two lines or this throws IndexOutOfBoundsException.
        textInputLayout.helperText = cashBalanceItem.lines[1].name
        // Keeping error space enabled stops the layout from jumping when validateAndSubmit later
        // sets an error message.
        textInputLayout.isErrorEnabled = true
        ViewAccessibility.applyToTextInputLayout(textInputLayout)

        val textCashBalanceText = if (cashBalance != 0) {
            // The dollar sign is part of the field text, and validateAndSubmit strips it again
            // before parsing.
            String.format("$%d", cashBalance)
        } else {
            ""
        }

        textInputEditText.setText(textCashBalanceText)
        // The 10-character cap counts the dollar sign and anything else the formatter inserts, not
        // only digits.
        textInputEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))

        // Moving the cursor to the end on focus lets typing extend the amount instead of landing
        // before the dollar sign.
        textInputEditText.setOnFocusChangeListener { v, hasFocus ->
            onCashBalanceFocusChanged(textInputEditText, v, hasFocus)
        }
        EditTextHelper.addTextChangedListener(textInputEditText, DollarAmountFormatter(textInputEditText))
        // The keyboard Done action runs the same validation and submit as the button, and reads
        // the suspended flag at that moment from the panel's visibility.
        EditTextHelper.onImeAction(textInputEditText, EditorInfo.IME_ACTION_DONE) {
            hideKeyboard()
            validateAndSubmit(
                    screen = screen,
                    switchEnableSuspend = switchEnableSuspend,
                    textInputLayout = textInputLayout,
                    textInputEditText = textInputEditText,
                    threshold = threshold,
                    warningMustBeGreater = warningMustBeGreater,
                    increment = increment,
                    warningMustBeIncrement = warningMustBeIncrement,
                    isSuspended = layoutSuspended.visibility == View.VISIBLE
            )
        }

        // Question text
        textViewScreenText.text = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsText", screen))

        // More Info Link
        buttonLearnMore.text = ResourceQuery.getFirstLineValue(moreInfoItem)
        ViewAccessibility.applyToTextButton(buttonLearnMore)
        // Opens the learn-more screen at the item's URI rather than handling the link in place.
        buttonLearnMore.setOnClickListener { onLearnMoreClicked(moreInfoItem, it) }

        // Submit button
        val submitAction = ResourceHelper.getFirstSubmitAction(screen)
        // With no submit action, the button gets null text, and a later submit parses a null URI.
        buttonSubmit.text = submitAction?.name
        ViewAccessibility.applyToPrimaryButton(buttonSubmit)
        buttonSubmit
                .setOnClickListener {
                    onSubmitClicked(
                            switchEnableSuspend,
                            textInputLayout,
                            textInputEditText,
                            threshold,
                            warningMustBeGreater,
                            increment,
                            warningMustBeIncrement,
                            layoutSuspended,
                            screen,
                            it
                    )
                }

        // Custodian disclaimer text
        val custodianDisclaimerItem = ResourceQuery.getFirstListItem("InvestmentsCustodianDisclaimerText", screen)
        // The disclaimer is optional: it is made visible only when the item exists and its text is
        // non-empty. Otherwise the view keeps whatever visibility the layout gives it.
        if (custodianDisclaimerItem != null) {
            val disclaimerText: String = ResourceQuery.getFirstLineName(custodianDisclaimerItem)
            if (disclaimerText.isNotEmpty()) {
                // The text is treated as HTML with links, and LinkMovementMethod below makes those
                // links clickable inside the TextView.
                val disclaimerHtml = HtmlLinks.linkifyHtml(disclaimerText, this)
                textViewCustodianDisclaimer.text = disclaimerHtml
                textViewCustodianDisclaimer.movementMethod = LinkMovementMethod.getInstance()
                textViewCustodianDisclaimer.visibility = View.VISIBLE
            }
        }

        // A missing suspension item, or one with no checkbox, counts as not suspended.
        val isSuspended = ResourceQuery
                .getFirstListItem("InvestmentsAutoInvestSettingsIsSuspendedCheckbox", screen)?.input?.checkbox?.isChecked
                ?: false

        // All suspension strings and the end date are required only in this branch, so a
        // non-suspended screen may omit them.
        if (isSuspended) {
            // isSuspended
            val isSuspendedText = requireNotNull(ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsSuspendedUntil", screen)))
            val editSuspendEndDate = requireNotNull(ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsEditSuspendEndDateLink", screen)))
            val suspendEndDateXmlDate = requireNotNull(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsSuspendEndDate", screen)?.input?.datePicker?.simpleDate?.calendar)
            suspendedCalendar = suspendEndDateXmlDate
            val suspendedMessageDateInPast = requireNotNull(
                    ResourceQuery.getFirstLineName(
                            ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsWarningSuspendEndDateMustBeInFuture", screen)
                    )
            )
            val suspendedMessageDateIsTooFar = requireNotNull(
                    ResourceQuery.getFirstLineName(
                            ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsWarningSuspendEndDateMustBeNotLonger", screen)
                    )
            )
            // The maximum suspension length is a count of days. It bounds the picker's max date
            // and is the limit used by the too-far check.
            val maxSuspensionPeriod = requireNotNull(
                    ResourceQuery.getFirstLineName(
                            ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsMaxSuspensionPeriodValue", screen)
                    )?.toInt()
            )

            // With Locale.US the pattern prints month and day without zero padding, so month 3,
            // day 5 shows as 3/5 followed by the four-digit year.
            val dateFormatter = SimpleDateFormat("M/d/yyyy", Locale.US)
            switchEnableSuspend.isChecked = false
            textViewSuspended.text = String.format("%s%s", isSuspendedText, dateFormatter.format(suspendedCalendar.timeInMillis))
            buttonEditSuspendEndDate.text = editSuspendEndDate
            ViewAccessibility.applyToTextButton(buttonEditSuspendEndDate)
            // "Tomorrow" is fixed when the screen is shown, not when the picker opens, and is
            // reused both as the picker minimum and for the past-date check.
            val tomorrow = DateUtils.addDays(Calendar.getInstance(), 1)
            buttonEditSuspendEndDate
                    .setOnClickListener {
                        onEditSuspendClicked(
                                tomorrow,
                                suspendedMessageDateInPast,
                                maxSuspensionPeriod,
                                suspendedMessageDateIsTooFar,
                                textViewSuspended,
                                isSuspendedText,
                                dateFormatter,
                                it
                        )
                    }
            // While suspended, the amount and question text stay disabled until the user toggles
            // the switch.
            setSuspendedFieldsEnabled(false, textInputLayout, textViewScreenText)
        }

        // Panel visibility is the single suspended flag that both submit paths read, so it must
        // match isSuspended after any listener side effects above.
        layoutSuspended.visibility = if (isSuspended) View.VISIBLE else View.GONE
        viewDivider1.visibility = if (isSuspended) View.VISIBLE else View.GONE
    }

    /**
     * Despite its name, this enables or disables the amount input and the question text together
     * with the auto-invest switch, not the suspension panel.
     */
    private fun setSuspendedFieldsEnabled(isEnabled: Boolean, textInputLayout: TextInputLayout, textViewScreenText: TextView) {
        textInputLayout.isEnabled = isEnabled
        textViewScreenText.isEnabled = isEnabled
    }

    private fun validateAndSubmit(
            screen: Screen?,
            switchEnableSuspend: SwitchCompat,
            textInputLayout: TextInputLayout,
            textInputEditText: TextInputEditText,
            threshold: Int,
            warningMustBeGreater: String,
            increment: Int,
            warningMustBeIncrement: String,
            isSuspended: Boolean
    ) {
        // Strips the dollar sign and parses the rest. For example, "$250" gives 250. Empty or
        // non-numeric text counts as 0, so it fails the threshold check while the switch is on.
        val amount = textInputEditText.text.toString().replace("$", "").toIntOrNull() ?: 0
        // The amount rules apply only while the switch is on. The threshold check comes first, so
        // with threshold 100, an amount of 50 gets the must-be-greater message even if it is also
        // off-increment.
        if (switchEnableSuspend.isChecked && amount < threshold) {
            textInputLayout.error = warningMustBeGreater
        } else if (switchEnableSuspend.isChecked && amount.rem(increment) != 0) {
            textInputLayout.error = warningMustBeIncrement
        } else if (screen != null) {

            // Valid input is written back into the same Screen items the form was built from, and
            // the serialized screen carries them. Later writes rely on these items existing; a
            // missing one is skipped through the safe calls.
            ResourceQuery
                    .getFirstListItem("InvestmentsAutoInvestSettingsEnableAutoInvestCheckbox", screen)?.input?.checkbox?.isChecked =
                    switchEnableSuspend.isChecked
            ResourceQuery
                    .getFirstListItem("InvestmentsAutoInvestSettingsCashBalance", screen)?.input?.textField?.setValue(if (switchEnableSuspend.isChecked) amount.toString() else "0")
            ResourceQuery
                    .getFirstListItem("InvestmentsAutoInvestSettingsSuspendEndDate", screen)?.input?.datePicker?.setSimpleDate(if (isSuspended) SimpleDate.create(suspendedCalendar) else null)
            ResourceQuery
                    .getFirstListItem("InvestmentsAutoInvestSettingsIsSuspendedCheckbox", screen)?.input?.checkbox?.isChecked =
                    isSuspended

            // Clearing the default date too ensures no stale end date is serialized once the
            // suspension has been dropped.
            if (!isSuspended) {
                ResourceQuery
                        .getFirstListItem("InvestmentsAutoInvestSettingsSuspendEndDate", screen)?.input?.datePicker?.defaultXmlDate = null
            }

            val submitAction = ResourceHelper.getFirstSubmitAction(screen)
            // The whole screen is posted to the submit action's URI, with the loading state shown
            // as a form submission.
            submitFormBytes(
                    screen.getScreenAsFormByteArray(),
                    Uri.parse(submitAction?.uri),
                    LoadingOperation.SubmittingForm
            )
        }
    }

    /**
     * Either direction of the toggle hides the suspension panel and divider. Because submit reads
     * the suspended flag from that visibility, any toggle cancels the suspension for the next
     * submit, and toggling back does not restore it.
     */
    private fun onAutoInvestToggled(
            textInputLayout: TextInputLayout,
            textViewScreenText: TextView,
            layoutSuspended: LinearLayout,
            viewDivider1: View,
            buttonView: CompoundButton,
            isChecked: Boolean
    ) {
        setSuspendedFieldsEnabled(isChecked, textInputLayout, textViewScreenText)
        layoutSuspended.visibility = View.GONE
        viewDivider1.visibility = View.GONE
    }

    /**
     * Only gaining focus moves the cursor. Losing focus changes nothing.
     */
    private fun onCashBalanceFocusChanged(textInputEditText: TextInputEditText, v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            textInputEditText.setSelection(textInputEditText.length())
        }
    }

    /**
     * The learn-more item must carry a URI, which is opened as a separate screen of the learn-more
     * type.
     */
    private fun onLearnMoreClicked(learnMoreItem: ListItem, v: View) {
        openScreen(Uri.parse(learnMoreItem.uri), null, ScreenType.InvestmentsAutoInvestLearnMore)
    }

    /**
     * Button entry point. It samples the panel's visibility at click time, so it sees any toggle
     * made after the screen was shown.
     */
    private fun onSubmitClicked(
            switchEnableSuspend: SwitchCompat,
            textInputLayout: TextInputLayout,
            textInputEditText: TextInputEditText,
            threshold: Int,
            warningMustBeGreater: String,
            increment: Int,
            warningMustBeIncrement: String,
            layoutSuspended: LinearLayout,
            screen: Screen?,
            v: View
    ) {
        validateAndSubmit(
                screen = screen,
                switchEnableSuspend = switchEnableSuspend,
                textInputLayout = textInputLayout,
                textInputEditText = textInputEditText,
                threshold = threshold,
                warningMustBeGreater = warningMustBeGreater,
                increment = increment,
                warningMustBeIncrement = warningMustBeIncrement,
                isSuspended = layoutSuspended.visibility == View.VISIBLE
        )
    }

    /**
     * Opens a date picker preset to the current suspension end date and limited to the range from
     * tomorrow up to maxSuspensionPeriod days from now. The chosen date is checked again in
     * onSuspendDateSet.
     */
    private fun onEditSuspendClicked(
            tomorrow: Calendar,
            suspendedMessageDateInPast: String,
            maxSuspensionPeriod: Int,
            suspendedMessageDateIsTooFar: String,
            textViewSuspended: TextView,
            isSuspendedText: String,
            dateFormatter: SimpleDateFormat,
            v: View
    ): Unit = DatePickerDialog(
            this,
            { _, year, month, dayOfMonth ->
                onSuspendDateSet(
                        tomorrow,
                        suspendedMessageDateInPast,
                        maxSuspensionPeriod,
                        suspendedMessageDateIsTooFar,
                        textViewSuspended,
                        isSuspendedText,
                        dateFormatter,
                        year,
                        month,
                        dayOfMonth
                )
            },
            suspendedCalendar.get(Calendar.YEAR),
            suspendedCalendar.get(Calendar.MONTH),
            suspendedCalendar.get(Calendar.DAY_OF_MONTH)
    )
            .apply {
                // The minimum uses the tomorrow captured when the screen was shown. The maximum is
                // recomputed from the current time each time the picker opens.
                datePicker.minDate = tomorrow.timeInMillis
                datePicker.maxDate = DateUtils.addDays(
                        Calendar.getInstance(),
                        maxSuspensionPeriod
                ).timeInMillis
            }
            .show()

    /**
     * Accepts or rejects a picked date. On either error, a dialog is shown and suspendedCalendar
     * is left unchanged. On success, the stored date and the panel text are updated, and they are
     * sent on the next submit.
     */
    private fun onSuspendDateSet(
            tomorrow: Calendar,
            message: String,
            maxSuspensionPeriod: Int,
            suspendedMessageDateIsTooFar: String,
            textViewSuspended: TextView,
            isSuspendedText: String,
            dateFormatter: SimpleDateFormat,
            year: Int,
            month: Int,
            dayOfMonth: Int
    ) {
        // Starts from the current moment so that only year, month and day are replaced. The time
        // of day stays the current one, and month is zero-based as in Calendar.
        val overTimeCal = Calendar.getInstance()
        overTimeCal.set(year, month, dayOfMonth)

        when {
            // Dates before the captured tomorrow are rejected with the server's must-be-in-future
            // message.
            overTimeCal.timeInMillis < tomorrow.timeInMillis -> {
                AlertDialog
                        .Builder(this)
                        .setTitle(R.string.all_titleerror)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok) { di, i -> }
                        .show()
            }
            // The too-far check compares the picked date with the current time through
            // DateUtils.diff against the day limit. The server message is a format string filled
            // with the limit, so a limit of 90 fills its placeholder with 90.
            DateUtils.diff(overTimeCal, Calendar.getInstance()) > maxSuspensionPeriod -> {
                AlertDialog
                        .Builder(this)
                        .setTitle(R.string.all_titleerror)
                        .setMessage(String.format(suspendedMessageDateIsTooFar, maxSuspensionPeriod))
                        .setPositiveButton(android.R.string.ok) { di, i -> }
                        .show()
            }
            else -> {
                // Sets only the date fields on the shared calendar and keeps its existing time of
                // day. The panel text is reformatted with the same prefix and pattern used when
                // the screen was shown.
                suspendedCalendar.set(year, month, dayOfMonth)
                textViewSuspended.text = String.format("%s%s", isSuspendedText, dateFormatter.format(suspendedCalendar.timeInMillis))
            }
        }
    }

    /**
     * Static access to the private toggle handler, so the same visibility and enabling effects can
     * be triggered with explicit views from outside an instance method.
     */
    companion object {
        @JvmStatic
        fun toggleAutoInvestFields(activity: InvestmentsAutoInvestSettingsActivity, textInputLayout: TextInputLayout, textViewScreenText: TextView, layoutSuspended: LinearLayout, viewDivider1: View, buttonView: CompoundButton, isChecked: Boolean) =
                activity.onAutoInvestToggled(textInputLayout, textViewScreenText, layoutSuspended, viewDivider1, buttonView, isChecked)
    }
}
