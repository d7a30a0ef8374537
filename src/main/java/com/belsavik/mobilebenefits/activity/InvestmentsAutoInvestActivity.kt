/*
 * Shows the auto-invest screen. showScreen inflates the layout and fills the header, subtitle and
 * body text from the first list items under three fixed resource keys. It then wires two link
 * items to buttons. The learn-more button shows its item's first line value and opens that uri as
 * an InvestmentsAutoInvestLearnMore screen with no title. The submit button shows its item's first
 * line name and opens that uri as an InvestmentsAutoInvestSettings screen with the item's own
 * screen title.
 */
package com.belsavik.mobilebenefits.activity

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.ScreenType
import com.belsavik.mobilebenefits.nba.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery

class InvestmentsAutoInvestActivity : ScreenActivity() {
    override fun showScreen(screen: Screen?, isRefresh: Boolean) {
        setContentView(R.layout.activity_investmentsautoinvest)
        setToolbarTitle(screen?.title)

        openStartupScreen()

        val headerTextView: TextView = findViewById(R.id.textview_investmentsautoinvest_header)
        val primaryTextView: TextView = findViewById(R.id.textview_investmentsautoinvest_subtitle)
        val screenTextView: TextView = findViewById(R.id.textview_investmentsautoinvest_screentext)
        val learnMoreButton: MaterialButton = findViewById(R.id.button_investmentsautoinvest_learnmore)
        val submitButton: MaterialButton = findViewById(R.id.button_investmentsautoinvest_submit)
        val imageView: AppCompatImageView = findViewById(R.id.imageview_investmentsautoinvest_picture)

        val header = ResourceQuery.getFirstListItem("InvestmentsAutoInvestHeaderText", screen)
        val primary = ResourceQuery.getFirstListItem("InvestmentsAutoInvestPrimaryText", screen)
        val additional = ResourceQuery.getFirstListItem("InvestmentsAutoInvestAdditionalText", screen)

        headerTextView.text = ResourceQuery.getFirstLineName(header)
        primaryTextView.text = ResourceQuery.getFirstLineName(primary)
        screenTextView.text = ResourceQuery.getFirstLineName(additional)

        // Unlike the three text items, this link is mandatory. A missing item makes requireNotNull
        // throw IllegalArgumentException, so the settings button and the image view are never set
        // up.
        val learnMore = requireNotNull(ResourceQuery.getFirstListItem("InvestmentsAutoInvestMoreInfoLink", screen))
        toolbarDecorator.styleSecondaryButton(learnMoreButton)
        learnMoreButton.text = ResourceQuery.getFirstLineValue(learnMore)
        learnMoreButton.setOnClickListener { openLearnMore(this, learnMore, it) }

        val settings = requireNotNull(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsLink", screen))
        toolbarDecorator.stylePrimaryButton(submitButton)
        submitButton.text = ResourceQuery.getFirstLineName(settings)
        submitButton.setOnClickListener { openSettings(this, settings, it) }

        toolbarDecorator.styleImageView(imageView)
    }

    /**
     * The activity argument is always this activity; the view argument is not read.
     */
    private fun openLearnMore(activity: InvestmentsAutoInvestActivity, item: ListItem, view: View) {
        activity.openScreen(Uri.parse(item.uri), null, ScreenType.InvestmentsAutoInvestLearnMore)
    }

    /**
     * Unlike openLearnMore, this passes the item's screenTitle instead of null.
     */
    private fun openSettings(activity: InvestmentsAutoInvestActivity, item: ListItem, view: View) {
        activity.openScreen(Uri.parse(item.uri), item.screenTitle, ScreenType.InvestmentsAutoInvestSettings)
    }
}
