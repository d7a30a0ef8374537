/*
 * Builds a summary screen from a server-supplied Screen by looking up named lists and list items
 * in it through ResourceQuery. showScreen is the single entry point: it reads popup texts into
 * fields, fills an optional alert banner, a RecyclerView of header, data rows and an optional edit
 * button, and wires up to two action buttons. Those fields are read later by the back handlers and
 * the VerticalButtonsDialog callbacks, so showScreen must run before them. Action buttons send a
 * URI through DistilChecks.checkProxyProtection, post it with RestRequestTask, and route the
 * ConsumerLoginResult to going back, going home or opening a link.
 */
package com.belsavik.mobilebenefits.activity

import app.ui.adapters.SmartScanSummaryAdapter as SummaryAdapter
import app.ui.adapters.SmartScanSummaryAdapter.SmartScanSummaryItemButton as ButtonItem
import app.ui.adapters.SmartScanSummaryAdapter.SmartScanSummaryItemDefault as DataItem
import app.ui.adapters.SmartScanSummaryAdapter.SmartScanSummaryItemHeader as HeaderItem
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import chart.ChartCallbackParams
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.ScreenType
import com.belsavik.mobilebenefits.nba.R
import com.belsavik.mobilebenefits.webservice.RestRequestTask
import com.belsavik.mobilebenefits.webservice.ServiceResult
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import dialog.DialogOptions as BottomNavigationConfig
import app.dialog.MessageDialog
import dialogs.VerticalButtonsDialog
import app.format.DistilChecks
import app.core.DistilProtection

class SmartScanEobSummaryActivity : ScreenActivity(), VerticalButtonsDialog.Listener {
    /**
     * Go-back popup texts, filled in showScreen. While goBackPopupTitle is null, back and Up
     * navigation skip the confirmation dialog.
     */
    private var goBackPopupTitle: String? = null
    private var goBackPopupMessage: String? = null
    private var goBackCancelLabel: String? = null
    private var goBackConfirmLabel: String? = null
    /**
     * Texts for the VerticalButtonsDialog that the edit button opens.
     */
    private var leaveSmartScanTitle: String? = null
    private var leaveSmartScanMessage: String? = null
    private var leaveSmartScanCancelLabel: String? = null
    /**
     * One list item supplies three values: the manual-edit button label, the URI and the screen
     * title that onPositiveButtonClick opens.
     */
    private var manualEditListItem: ListItem? = null
    private var leaveSmartScanManualEditLabel: String? = null
    private var manualEditUri: String? = null
    private var manualEditScreenTitle: String? = null
    private var rescanListItem: ListItem? = null
    private var leaveSmartScanRescanLabel: String? = null
    /**
     * Every lookup tolerates a missing entry and yields null, except the data section, whose list,
     * items and line lists are asserted non-null.
     */
    override fun showScreen(screen: Screen?, isRestored: Boolean) {
        setContentView(R.layout.activity_smartscaneobsummary)
        setToolbarTitle(screen?.title)
        setScreen(screen)
        // The bottom-navigation popup is configured only when its title exists. Message and button
        // labels may still be null when passed along.
        val bottomNavigationPopupTitle = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryBottomNavigationPopupTitle", screen))
        val bottomNavigationPopupMessage = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryBottomNavigationPopupMessage", screen))
        val bottomNavigationPopupCancelButtonLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryBottomNavigationPopupCancelButtonLabel", screen))
        val bottomNavigationPopupGoBackButtonLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryBottomNavigationPopupExitButtonLabel", screen))
        if (bottomNavigationPopupTitle != null) {
            openStartupScreenWithSetup(BottomNavigationConfig(
                    bottomNavigationPopupTitle,
                    bottomNavigationPopupMessage,
                    bottomNavigationPopupCancelButtonLabel,
                    bottomNavigationPopupGoBackButtonLabel))
        }
        else {
            openStartupScreen()
        }

        // These values are stored in fields rather than locals because dialogs and back handlers
        // read them after showScreen returns.
        goBackPopupTitle = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryGoBackPopupTitle", screen))
        goBackPopupMessage = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryGoBackPopupMessage", screen))
        goBackCancelLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryGoBackPopupCancelButtonLabel", screen))
        goBackConfirmLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryGoBackPopupGoBackButtonLabel", screen))
        leaveSmartScanTitle = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryLeaveSmartScanPopupTitle", screen))
        leaveSmartScanMessage = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryLeaveSmartScanPopupMessage", screen))
        leaveSmartScanCancelLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryLeaveSmartScanPopupCancelButtonLabel", screen))
        manualEditListItem = ResourceQuery.getFirstListItem("SmartScanEobSummaryLeaveSmartScanPopupManuallyEdit", screen)
        leaveSmartScanManualEditLabel = ResourceQuery.getFirstLineName(manualEditListItem)
        manualEditUri = manualEditListItem?.uri
        manualEditScreenTitle = manualEditListItem?.screenTitle
        rescanListItem = ResourceQuery.getFirstListItem("SmartScanEobSummaryLeaveSmartScanPopupRescan", screen)
        leaveSmartScanRescanLabel = ResourceQuery.getFirstLineName(rescanListItem)
        // The alert banner appears only when the alert section list exists. Inside it, the retry
        // button is shown only when a try-again label exists.
        val alertSectionLayout = findViewById<FrameLayout>(R.id.layout_smartscaneobsummary_alert)
        val alertSection = ResourceQuery.getFirstList("SmartScanEobSummaryAlertSection", screen)
        if (alertSection != null) {
            val alertLabel = findViewById<TextView>(R.id.textview_smartscaneobsummary_alerttext)
            alertLabel.text = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryAlertMessage", screen))
            val alertButton = findViewById<MaterialButton>(R.id.button_smartscaneobsummary_alertbutton)
            toolbarDecorator.applyButtonText(alertButton)
            val tryAgainLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryAlertTryAgain", screen))
            if (tryAgainLabel != null) {
                alertButton.text = tryAgainLabel
                // Retry goes through onBackPressed, so it shows the go-back confirmation when a
                // go-back title is set.
                alertButton.setOnClickListener { view: View -> onAlertRetryClick(this, view) }
            } else {
                alertButton.visibility = View.GONE
            }
        } else {
            alertSectionLayout.visibility = View.GONE
        }
        // Rows are ordered as one header with the section title, then one row per list item, then
        // the optional edit button last.
        val summaryDataSectionList = ResourceQuery.getFirstList("SmartScanEobSummaryDataSection", screen)
        val dataItems = ArrayList<SummaryAdapter.SummaryItem>()
        dataItems.add(HeaderItem(summaryDataSectionList!!.title))
        // Each item needs at least two lines. The label comes from the first line name, the value
        // from lines[1].name, and the warning flag is set when lines[1].valueImageTag equals
        // "alert". For example, an item whose second line is tagged "alert" becomes
        // DataItem(label, value, true).
        dataItems.addAll(summaryDataSectionList.listItems!!.map { item: ListItem? ->
            DataItem(
                    ResourceQuery.getFirstLineName(item),
                    item!!.lines!![1].name,
                    "alert" == item.lines!![1].valueImageTag
            )
        })
        val editButtonLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryEditButton", screen))
        if (editButtonLabel != null) {
            // The button lambda runs on each tap and builds a fresh dialog each time. It reads the
            // stored fields at click time, not at build time.
            dataItems.add(ButtonItem(
                    editButtonLabel
            ) {
                val bundle = Bundle()
                bundle.putString("TITLE", leaveSmartScanTitle)
                bundle.putString("MESSAGE", leaveSmartScanMessage)
                // Positive maps to manual edit, neutral to rescan and negative to cancel. The
                // activity receives the positive and negative clicks as the dialog's Listener.
                bundle.putString("POSITIVE_BUTTON_TEXT", leaveSmartScanManualEditLabel)
                bundle.putString("NEUTRAL_BUTTON_TEXT", leaveSmartScanRescanLabel)
                bundle.putString("NEGATIVE_BUTTON_TEXT", leaveSmartScanCancelLabel)
                val dialog = VerticalButtonsDialog()
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, "VERTICAL_BUTTONS_DIALOG_TAG")
            })
        }
        val dataRecyclerView = findViewById<RecyclerView>(R.id.recycler_smartscaneobsummary_sumarydata)
        dataRecyclerView.adapter = SummaryAdapter(toolbarDecorator, dataItems)
        dataRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        val primaryButton = findViewById<MaterialButton>(R.id.button_smartscaneobsummary_primary)
        val secondaryButton = findViewById<MaterialButton>(R.id.button_smartscaneobsummary_secondary)
        if (screen != null && screen.actions != null) {
            // Only actions with a URI count. With actions [A(no uri), B, C], B becomes primary and
            // C secondary. Any later actions are ignored.
            val actionsWithUris = screen.actions!!.filter { action: Action -> action.uri != null }
            val primaryAction = if (!actionsWithUris.isEmpty()) actionsWithUris[0] else null
            if (primaryAction != null) {
                primaryButton.text = primaryAction.name
                // The primary action posts with userNavigated false, the secondary with true. In
                // handleLoginResponse, that flag forces a result to go home.
                primaryButton.setOnClickListener { view: View -> onPrimaryActionClick(this, primaryAction, view) }
                primaryButton.visibility = View.VISIBLE
                toolbarDecorator.applyRaisedButton(primaryButton)
            }
            val secondaryAction = if (actionsWithUris.size >= 2) actionsWithUris[1] else null
            if (secondaryAction != null) {
                secondaryButton.text = secondaryAction.name
                secondaryButton.setOnClickListener { view: View -> onSecondaryActionClick(this, secondaryAction, view) }
                secondaryButton.visibility = View.VISIBLE
                toolbarDecorator.applyButtonText(secondaryButton)
            }
        }
        // This runs after the action wiring, so a next-button item replaces the primary button's
        // text and click handler even when an action was assigned.
        val nextActionListItem = ResourceQuery.getFirstListItem("SmartScanEobSummaryNextButton", screen)
        if (nextActionListItem != null) {
            primaryButton.text = ResourceQuery.getFirstLineName(nextActionListItem)
            primaryButton.setOnClickListener { view: View -> onNextActionClick(this, nextActionListItem, view) }
            primaryButton.visibility = View.VISIBLE
            toolbarDecorator.applyRaisedButton(primaryButton)
        }
    }

    override fun onPositiveButtonClick(dialog: DialogFragment) {
        // Uses the manual-edit URI and title captured in showScreen and opens it as an expense
        // form.
        openScreen(Uri.parse(manualEditUri), manualEditScreenTitle, ScreenType.ExpenseForm)
    }

    override fun onNegativeButtonClick(dialog: DialogFragment) {
        dialog.dismiss()
    }

    override fun onBackPressed() {
        // Confirming the dialog runs the superclass back behaviour. Cancelling leaves the screen
        // open.
        if (goBackPopupTitle != null) {
            val dialog = MessageDialog()
            dialog.configure(goBackPopupTitle, goBackPopupMessage, { _, _ -> super.onBackPressed() }, goBackConfirmLabel, goBackCancelLabel)
            showDialogFragment(dialog)
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar Up item is intercepted. Returning true after showing the dialog
        // consumes the event, and the real Up handling runs only on confirm.
        return if (item.itemId == android.R.id.home) {
            if (goBackPopupTitle != null) {
                val dialog = MessageDialog()
                dialog.configure(goBackPopupTitle, goBackPopupMessage, { _, _ -> super.onOptionsItemSelected(item) }, goBackConfirmLabel, goBackCancelLabel)
                showDialogFragment(dialog)
                true
            } else {
                super.onOptionsItemSelected(item)
            }
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * The URI goes through DistilChecks.checkProxyProtection first. Its callback supplies the
     * parameters, an object string and a login flag, which handleUriRequestResult uses to decide
     * whether to post.
     */
    private fun openUri(uri: String, userNavigated: Boolean) {
        DistilChecks.checkProxyProtection(this, DistilProtection.fromActivity(this), uri) { callbackParams: ChartCallbackParams?, object_: String?, loginRequired: Boolean ->
            handleUriRequestResult(
                    this,
                    uri,
                    userNavigated,
                    callbackParams,
                    object_,
                    loginRequired
            )
        }
    }

    private fun handleUriRequestResult(activity: SmartScanEobSummaryActivity,
                                       uri: String?,
                                       userNavigated: Boolean,
                                       callbackParams: ChartCallbackParams?,
                                       object_: String?,
                                       loginRequired: Boolean) {
        // When the check reports login required, no request is sent and a generic error result is
        // handed to the standard failure handling.
        if (loginRequired) {
            activity.handleObjectFromUnsuccessfulRequest(ServiceResult<Any>().withGenericError())
        } else {
            // Sends an empty POST to the URI and expects a ConsumerLoginResult. The check's object
            // string and callback parameters are passed on with the request.
            RestRequestTask.postEmpty(
                    uri,
                    ConsumerLoginResult::class.java,
                    false,
                    {
                        handleLoginResponse(activity, userNavigated, it)
                    },
                    object_,
                    callbackParams)
        }
    }

    private fun handleLoginResponse(activity: SmartScanEobSummaryActivity, userNavigated: Boolean, serviceResult: ServiceResult<ConsumerLoginResult?>?) {
        // A missing result or missing loginResult ends handling silently.
        val loginResult = serviceResult?.loginResult ?: return
        // The SmartScanMultipleClaims check comes first, so it wins even for a user-navigated
        // (secondary) action. The screen goes back, which may show the go-back popup.
        if ("SmartScanMultipleClaims" == loginResult.link.content) {
            if (!TextUtils.isEmpty(loginResult.message)) {
                activity.showToast(loginResult)
            }
            activity.onBackPressed()
        } else if ("Accounts" == loginResult.link.content || userNavigated) {
            if (!TextUtils.isEmpty(loginResult.message)) {
                activity.showToast(loginResult)
            }
            activity.goToHome()
        } else {
            activity.openLink(loginResult.link)
        }
    }

    /**
     * The activity parameter is this activity at every call here. The list item carries its own
     * target, which openListItem follows.
     */
    private fun onNextActionClick(activity: SmartScanEobSummaryActivity, nextActionListItem: ListItem, view: View?) {
        activity.openListItem(nextActionListItem)
    }

    private fun onPrimaryActionClick(activity: SmartScanEobSummaryActivity, primaryAction: Action, view: View?) {
        activity.openUri(primaryAction.uri, false)
    }

    private fun onSecondaryActionClick(activity: SmartScanEobSummaryActivity, secondaryAction: Action, view: View?) {
        activity.openUri(secondaryAction.uri, true)
    }

    /**
     * The alert retry action simply leaves the summary by the normal back path.
     */
    private fun onAlertRetryClick(activity: SmartScanEobSummaryActivity, view: View?) {
        activity.onBackPressed()
    }
}
