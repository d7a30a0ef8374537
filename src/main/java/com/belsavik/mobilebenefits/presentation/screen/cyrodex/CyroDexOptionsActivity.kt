package com.belsavik.mobilebenefits.presentation.screen.cyrodex

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import challengeoption.ChallengeOptionAdapter
import challengeoption.DividerItemDecoration
import com.belsavik.mobilebenefits.activity.ScreenActivity
import com.belsavik.mobilebenefits.nba.R
import com.belsavik.mobilebenefits.presentation.base.activity.SimpleWebViewActivity
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import span.ActionClickableSpan
import viewmodel.RsaChallengeOptionsViewModel

class CyroDexOptionsActivity : ScreenActivity() {

    private val viewModel: RsaChallengeOptionsViewModel by viewModels()
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var tvPrivacyAndTerms: TextView
    private lateinit var rvChallengeOptions: RecyclerView
    private lateinit var challengeOptionAdapter: ChallengeOptionAdapter

    override fun showScreen(screen: Screen?, animated: Boolean) {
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
        screen?.let {
            viewModel.loadScreen(it)
        }
    }

    private fun setupAdapter() {
        challengeOptionAdapter = ChallengeOptionAdapter(toolbarDecorator) { viewModel.selectChallengeOption(it) }
        rvChallengeOptions.adapter = challengeOptionAdapter
        rvChallengeOptions.layoutManager = LinearLayoutManager(this)
        val color = ContextCompat.getColor(this, R.color.rsachallengeoption_dividercolor)
        val height = resources.getDimensionPixelSize(R.dimen.divider_height).toFloat()
        rvChallengeOptions.addItemDecoration(DividerItemDecoration(color, height))
    }

    private fun observeViewModel() {
        viewModel.challengeOptions.observe(this) {
            challengeOptionAdapter.submitList(it)
        }
        viewModel.message.observe(this) {
            setToolbarTitle(it)
        }
        viewModel.title.observe(this) {
            tvTitle.text = it
        }
        viewModel.subtitle.observe(this) {
            tvSubTitle.text = it
        }
        viewModel.privacyVisible.observe(this) {
            tvPrivacyAndTerms.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.webPageEvent.observe(this) {
            startActivity(SimpleWebViewActivity.createIntent(this, it.url, it.title))
        }
        viewModel.navigationEvent.observe(this) {
            openScreenWithTransactionMonitoring(
                it.uri,
                it.name,
                it.source,
                it.form,
                it.formName,
                it.trackTransaction,
                it.showProgress,
                it.clearBackStack,
                it.transactionId
            )
            finish()
        }
    }

    // Makes the privacy policy and terms of service phrases clickable
    private fun setupPrivacyText() {
        val privacyPolicySpan = getString(R.string.rsachallengeoptions_privacypolicy)
        val termsOfServiceSpan = getString(R.string.rsachallengeoptions_termsofservice)
        val privacyAndTermsText = getString(R.string.rsachallengeoptions_textmessageprivacyandterms, privacyPolicySpan, termsOfServiceSpan)
        val privacyPolicySpanStartIndex = privacyAndTermsText.indexOf(privacyPolicySpan)
        val privacyPolicySpanLength = privacyPolicySpan.length
        val privacyPolicySpanEndIndex = privacyPolicySpanStartIndex + privacyPolicySpanLength
        val termsOfServiceSpanStartIndex = privacyAndTermsText.indexOf(termsOfServiceSpan)
        val termsOfServiceSpanEndIndex = termsOfServiceSpanStartIndex + termsOfServiceSpan.length
        val spannableStringBuilder = SpannableString(privacyAndTermsText)
        spannableStringBuilder.setSpan(ActionClickableSpan { viewModel.onPrivacyPolicyClick() }, privacyPolicySpanStartIndex, privacyPolicySpanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ActionClickableSpan { viewModel.onTermsOfServiceClick() }, termsOfServiceSpanStartIndex, termsOfServiceSpanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvPrivacyAndTerms.text = spannableStringBuilder
        tvPrivacyAndTerms.movementMethod = LinkMovementMethod.getInstance()
    }
}
