/*
 * Shows a SmartScan confirmation screen with a header and message from fixed resource keys, a
 * thumbnail fetched with auth headers, and two buttons. The thumbnail is loaded only inside the
 * callback from DistilChecks.checkTokenProtection, which passes loadThumbnail a token, a scheme
 * and a cleared flag. The try-again button just goes back. The create-expense button opens the
 * create-expense item's uri as an ExpenseForm screen, carrying over that item's screen title.
 */
package com.belsavik.mobilebenefits.activity

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.ScreenType
import com.belsavik.mobilebenefits.nba.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import image.ThumbnailTransformation
import app.core.DistilProtection
import app.format.DistilChecks
import app.format.AuthUrlResolver

class SmartScanAreYouSureThisIsAnEobActivity : ScreenActivity() {
    override fun showScreen(screen: Screen?, isRefresh: Boolean) {
        setContentView(R.layout.activity_smartscanareyousurethisisaneob)
        setToolbarTitle(screen?.title)

        openStartupScreen()

        setScreen(screen)

        val headerTextView: TextView = findViewById(R.id.textview_smartscanareyousurethisisaneob_header)
        headerTextView.text = ResourceQuery.getFirstListItemFirstLineName("SmartScanAreYouSureThisIsAnEobTitle", screen)
        toolbarDecorator.styleTextView(headerTextView)

        val textTextView: TextView = findViewById(R.id.textview_smartscanareyousurethisisaneob_text)
        textTextView.text = ResourceQuery.getFirstListItemFirstLineName("SmartScanAreYouSureThisIsAnEobMessage", screen)
        toolbarDecorator.styleTextView(textTextView)

        val imageView: AppCompatImageView = findViewById(R.id.imageview_smartscanareyousurethisisaneob_image)
        // The thumbnail needs an auth token; once one is available it is loaded, otherwise the image is cleared
        DistilChecks.checkTokenProtection(imageView.context, DistilProtection.fromActivity(this)) { token, scheme, cleared ->
            loadThumbnail(imageView, screen, token, scheme, cleared)
        }

        val tryAgainButton: MaterialButton = findViewById(R.id.button_smartscanareyousurethisisaneob_primary)
        tryAgainButton.text = ResourceQuery.getFirstListItemFirstLineName("SmartScanAreYouSureThisIsAnEobTryAgainButtonLabel", screen)
        tryAgainButton.setOnClickListener { view -> onTryAgainClicked(this, view) }
        toolbarDecorator.stylePrimaryButton(tryAgainButton)

        val createExpenseButton: MaterialButton = findViewById(R.id.button_smartscanareyousurethisisaneob_secondary)
        val createExpenseListItem = ResourceQuery.getFirstListItem("SmartScanAreYouSureThisIsAnEobCreateExpense", screen)
        createExpenseButton.text = ResourceQuery.getFirstLineName(createExpenseListItem)
        createExpenseButton.setOnClickListener { view -> onCreateExpenseClicked(this, createExpenseListItem, view) }
        toolbarDecorator.styleSecondaryButton(createExpenseButton)
    }

    /**
     * The callback can clear as well as load. When cleared is true, Glide drops whatever request
     * or image the view holds. Otherwise the thumbnail is fetched with headers built from the
     * token and scheme.
     */
    private fun loadThumbnail(iv: AppCompatImageView, screen: Screen?, oidcToken: String?, idpScheme: String?, cleared: Boolean) {
        if (cleared) {
            Glide.with(iv.context).clear(iv)
        } else {
            val authUrlResolver = AuthUrlResolver.buildHeaders(iv.context, oidcToken, idpScheme)
            val transformation = ThumbnailTransformation(iv.context)
            // The thumbnail address is read from the first line name of its list item, not from
            // its line value.
            val uri = ResourceQuery.getFirstListItemFirstLineName("SmartScanAreYouSureThisIsAnEobThumbnailUri", screen)
            // With DiskCacheStrategy.NONE nothing is read from or written to Glide's disk cache,
            // so each load fetches the image again with the current headers.
            // ThumbnailTransformation is applied before the result is set on the view.
            Glide.with(iv.context)
                .load(GlideUrl(uri, authUrlResolver.build()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(transformation)
                .into(iv)
        }
    }

    /**
     * Going back returns to the screen before this one; the view argument is not read.
     */
    private fun onTryAgainClicked(activity: SmartScanAreYouSureThisIsAnEobActivity, view: View) {
        activity.onBackPressed()
    }

    /**
     * Uses the item's uri and screenTitle exactly as showScreen looked them up.
     */
    private fun onCreateExpenseClicked(activity: SmartScanAreYouSureThisIsAnEobActivity, listItem: ListItem?, view: View) {
        activity.openScreen(Uri.parse(listItem?.uri), listItem?.screenTitle, ScreenType.ExpenseForm)
    }
}
