/*
 * Shows a server-driven list of claims found by a scan, one row per EOB, with a skip or done
 * action and an optional confirmation before leaving. showScreen reads every label through
 * ResourceQuery keys on the Screen, builds the rows for MultipleClaimsAdapter and stores the popup
 * texts in fields. showSkipPopup, onBackPressed and onOptionsItemSelected later read those fields,
 * so their dialogs depend on showScreen having run first. Until then the fields are null and back
 * or home navigation goes straight to the default handling.
 */
package com.belsavik.mobilebenefits.activity

import app.ui.adapters.MultipleClaimsAdapter
import android.net.Uri
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.ScreenType
import com.belsavik.mobilebenefits.nba.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import dialog.DialogOptions as BottomNavigationPopup
import app.dialog.MessageDialog

class SmartScanMultipleClaimsActivity : ScreenActivity() {

    /**
     * Filled in showScreen; a non-null goBackPopupTitle is what makes back and toolbar-home ask
     * for confirmation first.
     */
    private var goBackPopupTitle: String? = null
    private var goBackPopupMessage: String? = null
    private var goBackPopupCancelLabel: String? = null
    private var goBackPopupConfirmLabel: String? = null

    /**
     * Skip popup texts and its discard item, read later by showSkipPopup and the button setup.
     */
    private var skipButtonLabel: String? = null
    private var skipPopupTitle: String? = null
    private var skipPopupMessage: String? = null
    private var skipPopupCancelLabel: String? = null
    private var skipPopupDiscardItem: ListItem? = null
    private var skipPopupDiscardLabel: String? = null

    /**
     * The presence of this item, not of its label, decides whether the done button is shown.
     */
    private var doneButtonItem: ListItem? = null
    private var doneButtonLabel: String? = null

    /**
     * The discard label goes in the confirm position, so confirming leaves for home; the labels
     * stay null if showScreen has not filled them.
     */
    private fun showSkipPopup() {
        showDialogFragment(MessageDialog().apply {
            configure(skipPopupTitle, skipPopupMessage, { _, _ ->
                goToHome()
            }, skipPopupDiscardLabel, skipPopupCancelLabel)
        })
    }

    /**
     * Rebuilds the whole screen from the given Screen on every call, re-reading every label and
     * recreating all rows.
     */
    override fun showScreen(screen: Screen?, refresh: Boolean) {
        // Inflating again replaces the view tree, so every findViewById below gets fresh views and
        // listeners and decorations are attached anew.
        setContentView(R.layout.activity_smartscanmultipleclaims)
        setToolbarTitle(screen?.title)
        setScreen(screen)

        // Filled by the EOB loop below and handed to the adapter only once all rows are built.
        val claimItems = mutableListOf<MultipleClaimsAdapter.ClaimItem>()

        findViewById<TextView>(R.id.textview_smartscanmultipleclaims_headertitle).also {
            it.text = ResourceQuery.getFirstLineName(
                ResourceQuery.getFirstListItem("SmartScanMultipleClaimsStageTitle", screen))
            toolbarDecorator.applyPrimaryText(it)
        }

        findViewById<TextView>(R.id.textview_smartscanmultipleclaims_headerdescription).also {
            it.text = ResourceQuery.getFirstLineName(
                ResourceQuery.getFirstListItem("SmartScanMultipleClaimsStageDesc", screen))
            toolbarDecorator.applyPrimaryText(it)
        }

        goBackPopupTitle = ResourceQuery.getFirstLineName(
            ResourceQuery.getFirstListItem("SmartScanMultipleClaimsGoBackPopupTitle", screen))
        goBackPopupMessage = ResourceQuery.getFirstLineName(
            ResourceQuery.getFirstListItem("SmartScanMultipleClaimsGoBackPopupMessage", screen))
        goBackPopupCancelLabel = ResourceQuery.getFirstLineName(
            ResourceQuery.getFirstListItem("SmartScanMultipleClaimsGoBackPopupCancelButtonLabel", screen))
        goBackPopupConfirmLabel = ResourceQuery.getFirstLineName(
            ResourceQuery.getFirstListItem("SmartScanMultipleClaimsGoBackPopupGoBackButtonLabel", screen))

        skipButtonLabel = ResourceQuery.getFirstLineName(
            ResourceQuery.getFirstListItem("SmartScanMultipleClaimsSkipButtonLabel", screen))
        skipPopupTitle = ResourceQuery.getFirstLineName(
            ResourceQuery.getFirstListItem("SmartScanMultipleClaimsSkipButtonPopupTitle", screen))
        skipPopupMessage = ResourceQuery.getFirstLineName(
            ResourceQuery.getFirstListItem("SmartScanMultipleClaimsSkipButtonPopupMessage", screen))
        skipPopupCancelLabel = ResourceQuery.getFirstLineName(
            ResourceQuery.getFirstListItem("SmartScanMultipleClaimsSkipButtonPopupCancelButtonLabel", screen))
        // The item is kept, not just its label, because its presence alone selects the skip branch
        // further down.
        skipPopupDiscardItem = ResourceQuery.getFirstListItem("SmartScanMultipleClaimsSkipButtonPopupDiscard", screen)
        skipPopupDiscardLabel = ResourceQuery.getFirstLineName(skipPopupDiscardItem)

        doneButtonItem = ResourceQuery.getFirstListItem("SmartScanMultipleClaimsDoneButton", screen)
        doneButtonLabel = ResourceQuery.getFirstLineName(doneButtonItem)

        val bottomNavigationPopupTitle = ResourceQuery.getFirstLineName(
            ResourceQuery.getFirstListItem("SmartScanMultipleClaimsBottomNavigationPopupTitle", screen))
        val bottomNavigationPopupMessage = ResourceQuery.getFirstLineName(
            ResourceQuery.getFirstListItem("SmartScanMultipleClaimsBottomNavigationPopupMessage", screen))
        val bottomNavigationPopupCancelButtonLabel = ResourceQuery.getFirstLineName(
            ResourceQuery.getFirstListItem("SmartScanMultipleClaimsBottomNavigationPopupCancelButtonLabel", screen))
        val bottomNavigationPopupExitButtonLabel = ResourceQuery.getFirstLineName(
            ResourceQuery.getFirstListItem("SmartScanMultipleClaimsBottomNavigationPopupExitButtonLabel", screen))
        // The title alone picks the popup variant; the message and button labels may still be null
        // when passed on.
        if (bottomNavigationPopupTitle != null) {
            openStartupScreenWithSetup(BottomNavigationPopup(
                bottomNavigationPopupTitle,
                bottomNavigationPopupMessage,
                bottomNavigationPopupCancelButtonLabel,
                bottomNavigationPopupExitButtonLabel))
        } else {
            openStartupScreen()
        }

        // One row per EOB; enabled rows open the EOB summary screen
        ResourceQuery.getLists("SmartScanMultipleClaimsEob", screen).forEach {
            // Each line is read twice: its name is the row's caption and its value is the data
            // shown next to it.
            val claimNumberName = ResourceQuery.getFirstListItemFirstLineName("SmartScanMultipleClaimsEobClaimNumberLine", it)
            val claimNumberValue = ResourceQuery.getFirstListItemFirstLineValue("SmartScanMultipleClaimsEobClaimNumberLine", it)
            val dateOfServiceName = ResourceQuery.getFirstListItemFirstLineName("SmartScanMultipleClaimsEobServiceStartDateLine", it)
            val dateOfServiceValue = ResourceQuery.getFirstListItemFirstLineValue("SmartScanMultipleClaimsEobServiceStartDateLine", it)
            // String.toBoolean gives true only for "true" in any case, so "TRUE" disables the row
            // while "yes", any other text or a missing line leaves it enabled.
            val isDisabled = ResourceQuery.getFirstListItemFirstLineName("SmartScanMultipleClaimsEobIsDisabled", it)?.toBoolean() ?: false

            // Disabled rows are built without a click callback, so they cannot open the summary.
            if (isDisabled) {
                claimItems.add(MultipleClaimsAdapter.SmartScanMultipleItemDisabled(
                    claimNumberName,
                    dateOfServiceName,
                    claimNumberValue,
                    dateOfServiceValue))
            } else {
                claimItems.add(MultipleClaimsAdapter.SmartScanMultipleItemActive(
                    claimNumberName,
                    dateOfServiceName,
                    claimNumberValue,
                    dateOfServiceValue) {
                    // Parses the string URI and opens the summary screen with the
                    // SmartScanEobSummary type.
                    openScreen(Uri.parse(it.uri), it.title, ScreenType.SmartScanEobSummary)
                })
            }
        }

        val dataRecyclerView = findViewById<RecyclerView>(R.id.recycler_smartscanmultipleclaims_data)
        dataRecyclerView.adapter = MultipleClaimsAdapter(toolbarDecorator, claimItems)
        // The divider is added once per showScreen call, on the recycler that was just inflated.
        dataRecyclerView.addItemDecoration(DividerItemDecoration(dataRecyclerView.context, DividerItemDecoration.VERTICAL))

        val skipButton = findViewById<MaterialButton>(R.id.button_smartscanmultipleclaims_skip)
        val doneButton = findViewById<MaterialButton>(R.id.button_smartscanmultipleclaims_done)
        // Branch order matters: when both the discard item and the done item exist, only the skip
        // button shows, the done button is hidden and the header image is left as laid out.
        when {
            skipPopupDiscardItem == null && doneButtonItem == null -> {
                doneButton.isVisible = false
                skipButton.isVisible = false
            }
            skipPopupDiscardItem != null -> {
                skipButton.isVisible = true
                skipButton.text = skipButtonLabel
                skipButton.setOnClickListener {
                    showSkipPopup()
                }
                toolbarDecorator.applyButtonText(skipButton)
                doneButton.isVisible = false
            }
            doneButtonItem != null -> {
                // The header image is only made visible in the done case; the other branches leave
                // it as the layout defines it.
                findViewById<ImageView>(R.id.imageview_smartscanmultipleclaims_headerimage).isVisible = true
                doneButton.isVisible = true
                doneButton.text = doneButtonLabel
                doneButton.setOnClickListener {
                    goToHome()
                }
                toolbarDecorator.applyRaisedButton(doneButton)
                skipButton.isVisible = false
            }
        }
    }

    /**
     * Confirming the dialog runs the default back handling; the cancel label comes last in the
     * configure call.
     */
    override fun onBackPressed() {
        if (goBackPopupTitle != null) {
            showDialogFragment(MessageDialog().apply {
                configure(goBackPopupTitle, goBackPopupMessage, { _, _ ->
                    super.onBackPressed()
                }, goBackPopupConfirmLabel, goBackPopupCancelLabel)
            })
        } else {
            super.onBackPressed()
        }
    }

    /**
     * With a popup title, home returns true straight away to consume the event, and the default
     * handling runs only from the dialog's confirm callback, where its result is not used.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == android.R.id.home -> {
                if (goBackPopupTitle != null) {
                    showDialogFragment(MessageDialog().apply {
                        configure(goBackPopupTitle, goBackPopupMessage, { _, _ ->
                            super.onOptionsItemSelected(item)
                        }, goBackPopupConfirmLabel, goBackPopupCancelLabel)
                    })
                    true
                } else {
                    super.onOptionsItemSelected(item)
                }
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
