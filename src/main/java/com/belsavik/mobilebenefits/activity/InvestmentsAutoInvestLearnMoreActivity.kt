/*
 * Shows the auto-invest learn-more text: the first line name of the
 * InvestmentsAutoInvestMoreInfoText item goes through HtmlLinks.linkifyHtml and into a single text
 * view.
 */
package com.belsavik.mobilebenefits.activity

import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.belsavik.mobilebenefits.nba.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import app.format.HtmlLinks

class InvestmentsAutoInvestLearnMoreActivity : ScreenActivity() {
    override fun showScreen(screen: Screen?, isRefresh: Boolean) {
        setContentView(R.layout.activity_investmentsautoinvestlearnmore)
        setToolbarTitle(screen?.title)

        openStartupScreen()

        val screenTextView: TextView = findViewById(R.id.textview_investmentsautoinvest_screentext)

        val learnMore = ResourceQuery.getFirstListItem("InvestmentsAutoInvestMoreInfoText", screen)

        screenTextView.text = HtmlLinks.linkifyHtml(ResourceQuery.getFirstLineName(learnMore), this)
        // Without LinkMovementMethod the link spans are drawn but taps on them do nothing.
        screenTextView.movementMethod = LinkMovementMethod.getInstance()
    }
}
