/*
 * Shows a list of challenge options for the user to pick from, with a title, a subtitle and a
 * privacy and terms line whose phrases can be tapped. showScreen binds the views before it sets up
 * the adapter, the observers and the spans, and only then passes the screen to the view model, so
 * no observer can touch an unassigned view. The view model supplies the options, the texts and the
 * visibility through LiveData. Its events either open a web view with HTML content or navigate
 * onward and close this screen. Taps go back to the view model through the adapter callback and
 * the two clickable spans.
 */
package com.belsavik.mobilebenefits.presentation.screen.cyrodex

import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.challenge.option.ChallengeOptionAdapter
import app.challenge.option.DividerItemDecoration
import com.belsavik.mobilebenefits.activity.ScreenActivity
import com.belsavik.mobilebenefits.nba.R
import com.belsavik.mobilebenefits.presentation.base.activity.SimpleWebViewActivity
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import span.ActionClickableSpan
import model.RsaChallengeOptionItem
import app.cyrodex.CyroDexOptionsViewModel as RsaChallengeOptionsViewModel

class CyroDexOptionsActivity : ScreenActivity() {

    /**
     * Scoped to this activity by viewModels(), so its state survives configuration changes.
     */
    private val viewModel: RsaChallengeOptionsViewModel by viewModels()
    /**
     * Assigned in showScreen; reading any of these before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var tvPrivacyAndTerms: TextView
    private lateinit var rvChallengeOptions: RecyclerView
    private lateinit var challengeOptionAdapter: ChallengeOptionAdapter

    override fun showScreen(screen: Screen?, isRestored: Boolean) {
        setContentView(R.layout.activity_rsachallengeoptions)
        setScreen(screen)
        rvChallengeOptions = findViewById(R.id.recyclerview_rsachallengeoptions_methods)
        tvTitle = findViewById(R.id.textview_rsachallengeoptions_title)
        tvSubTitle = findViewById(R.id.textview_rsachallengeoptions_subtitle)
        tvPrivacyAndTerms = findViewById(R.id.textview_rsachallengeoptions_privacypolicyandtermsofservice)
        setupAdapter()
        observeViewModel()
        setupPrivacyText()
        toolbarDecorator.applyLinkText(tvPrivacyAndTerms)
        toolbarDecorator.applyPrimaryText(tvTitle)
        toolbarDecorator.applyTertiaryText(tvSubTitle)
        toolbarDecorator.applyTertiaryText(tvPrivacyAndTerms)
        // A null screen means setScreen is never called.
        screen?.let {
            viewModel.setScreen(it)
        }
    }

    private fun setupAdapter() {
        // Each picked item is cast to RsaChallengeOptionItem; an item of any other type throws
        // ClassCastException.
        challengeOptionAdapter = ChallengeOptionAdapter(toolbarDecorator) { viewModel.onOptionSelected(it as RsaChallengeOptionItem) }
        rvChallengeOptions.adapter = challengeOptionAdapter
        rvChallengeOptions.layoutManager = LinearLayoutManager(this)
        val color = ContextCompat.getColor(this, R.color.rsachallengeoption_dividercolor)
        // The pixel size is converted to Float for the divider height.
        val height = resources.getDimensionPixelSize(R.dimen.divider_height).toFloat()
        rvChallengeOptions.addItemDecoration(DividerItemDecoration(color, height))
    }

    private fun observeViewModel() {
        // Observers are tied to this activity's lifecycle, so updates reach the views only while
        // it is started.
        viewModel.options.observe(this) {
            challengeOptionAdapter.submitList(it)
        }
        viewModel.title.observe(this) {
            setToolbarTitle(it)
        }
        viewModel.listTitle.observe(this) {
            tvTitle.text = it
        }
        viewModel.privacyNoticeText.observe(this) {
            tvSubTitle.text = it
        }
        viewModel.hasTermsOfService.observe(this) {
            // GONE also removes the view's space from the layout.
            tvPrivacyAndTerms.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.htmlContentEvent.observe(this) {
            // A null title or content is passed on as an empty string.
            startActivity(SimpleWebViewActivity.newIntent(this, it.title.orEmpty(), it.content.orEmpty()))
        }
        viewModel.navigationEvent.observe(this) {
            openScreenWithTransactionMonitoring(
                Uri.parse(it.uri),
                it.screenTitle,
                it.screenType,
                it.previousForm,
                it.transactionMonitoringUrl,
                it.isSmsOneTimePasscode,
                it.isTransactionMonitoringLogin,
                it.isTransactionMonitoringNeedLogout,
                it.previousScreenContent
            )
            // Closing this screen after navigating means Back does not return to the option list.
            finish()
        }
    }

    // Makes the privacy policy and terms of service phrases clickable
    private fun setupPrivacyText() {
        val privacyPolicySpan = getString(R.string.rsachallengeoptions_privacypolicy)
        val termsOfServiceSpan = getString(R.string.rsachallengeoptions_termsofservice)
        val privacyAndTermsText = getString(R.string.rsachallengeoptions_textmessageprivacyandterms, privacyPolicySpan, termsOfServiceSpan)
        // indexOf finds the first occurrence of the phrase. For "Read Privacy Policy and Terms",
        // "Privacy Policy" starts at 5 and has length 14, so its span is 5 to 19. If the phrase is
        // missing, the index is -1 and setSpan throws.
        val privacyPolicySpanStartIndex = privacyAndTermsText.indexOf(privacyPolicySpan)
        val privacyPolicySpanLength = privacyPolicySpan.length
        val privacyPolicySpanEndIndex = privacyPolicySpanStartIndex + privacyPolicySpanLength
        val termsOfServiceSpanStartIndex = privacyAndTermsText.indexOf(termsOfServiceSpan)
        val termsOfServiceSpanEndIndex = termsOfServiceSpanStartIndex + termsOfServiceSpan.length
        val spannableStringBuilder = SpannableString(privacyAndTermsText)
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of a phrase is left outside its
        // clickable span.
        spannableStringBuilder.setSpan(ActionClickableSpan { viewModel.onPrivacyPolicyClicked() }, privacyPolicySpanStartIndex, privacyPolicySpanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ActionClickableSpan { viewModel.onTermsOfServiceClicked() }, termsOfServiceSpanStartIndex, termsOfServiceSpanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvPrivacyAndTerms.text = spannableStringBuilder
        // Without LinkMovementMethod, taps on the ClickableSpans are not delivered.
        tvPrivacyAndTerms.movementMethod = LinkMovementMethod.getInstance()
    }
}
