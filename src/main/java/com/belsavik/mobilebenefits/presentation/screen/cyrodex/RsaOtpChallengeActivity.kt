package com.belsavik.mobilebenefits.presentation.screen.cyrodex

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import app.core.LoadingMessageTypeLookup
import app.dialog.ErrorDialogFragment
import com.belsavik.mobilebenefits.activity.ScreenActivity
import com.belsavik.mobilebenefits.nba.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.google.android.material.button.MaterialButton

/**
 * The one-time passcode challenge: the passcode sent by the chosen verification method is entered and the
 * screen's form is submitted like any other screen's; the result is handled by [ScreenActivity].
 */
class RsaOtpChallengeActivity : ScreenActivity() {

    private val viewModel: RsaOtpChallengeViewModel by viewModels()
    private lateinit var tvMessage: TextView
    private lateinit var etPasscode: EditText
    private lateinit var btnSubmit: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeViewModel()
    }

    override fun showScreen(screen: Screen?, isRestored: Boolean) {
        trackScreen(screen)
        setContentView(R.layout.activity_rsaotpchallenge)
        setScreen(screen)
        tvMessage = findViewById(R.id.textview_rsaotpchallenge_message)
        etPasscode = findViewById(R.id.edittext_rsaotpchallenge_passcode)
        btnSubmit = findViewById(R.id.button_rsaotpchallenge_submit)
        toolbarDecorator.applyPrimaryText(tvMessage)
        toolbarDecorator.stylePrimaryButton(btnSubmit)
        btnSubmit.setOnClickListener { viewModel.onSubmit(etPasscode.text.toString()) }
        screen?.let {
            viewModel.setScreen(it)
        }
    }

    private fun observeViewModel() {
        viewModel.title.observe(this) {
            setToolbarTitle(it)
        }
        viewModel.message.observe(this) {
            tvMessage.text = it
        }
        viewModel.passcodeHint.observe(this) {
            etPasscode.hint = it
        }
        viewModel.submitTitle.observe(this) {
            btnSubmit.text = it
        }
        viewModel.errorEvent.observe(this) {
            val errorDialog = ErrorDialogFragment()
            errorDialog.showMessageFinishing(it, false, false)
            showDialogFragment(errorDialog)
        }
        viewModel.submitEvent.observe(this) { (uri, content) ->
            submitFormBytes(content, uri, LoadingMessageTypeLookup.loadingOperationForScreen(getScreen()?.content))
        }
    }
}
