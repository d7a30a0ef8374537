package com.belsavik.mobilebenefits.presentation.screen.cyrodex

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.belsavik.mobilebenefits.nba.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper
import event.SingleLiveEvent

/**
 * State of the one-time passcode screen: the served texts, and the form to post once a passcode is entered.
 */
class RsaOtpChallengeViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val context: Context
) : ViewModel() {

    private val screenSource = MutableLiveData<Screen>()

    private val submitEventSource = SingleLiveEvent<Pair<Uri, ByteArray>>()
    private val errorEventSource = SingleLiveEvent<String>()

    val submitEvent: LiveData<Pair<Uri, ByteArray>>
        get() = submitEventSource
    val errorEvent: LiveData<String>
        get() = errorEventSource

    val title: LiveData<String> = screenSource.map { it.title }
    // The list items without an input tell where the passcode was sent
    val message: LiveData<String> = screenSource.map { screen ->
        listItems(screen).filter { it.input == null }
            .flatMap { it.lines.orEmpty() }
            .joinToString("\n") { it.name }
    }
    val passcodeHint: LiveData<String> = screenSource.map { passcodeListItem(it)?.input?.textField?.hint ?: "" }
    val submitTitle: LiveData<String> = screenSource.map { ResourceHelper.getFirstSubmitAction(it)?.name ?: "" }

    fun setScreen(screen: Screen) {
        screenSource.value = screen
    }

    fun onSubmit(passcode: String) {
        val screen = screenSource.value ?: return
        passcodeListItem(screen)?.input?.textField?.setValue(passcode)

        screen.setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(
            true,
            mapOf("NotSpecified" to context.getString(R.string.screen_validationnotspecified))
        )
        if (screen.hasInputValidationError) {
            errorEventSource.value = screen.inputValidationErrorMessage
            return
        }

        // Within a transaction monitoring challenge the monitored form is posted along, to the monitored url
        val transactionMonitoringUrl = savedStateHandle.get<String>("extras:transactionMonitoringUrl")
        val previousForm = savedStateHandle.get<Form>("extras:previousScreenAsForm")
        if (transactionMonitoringUrl != null && previousForm != null) {
            submitEventSource.value = Uri.parse(transactionMonitoringUrl) to Form.concat(previousForm, screen.screenAsForm).toByteArray()
        } else {
            val submitUri = ResourceHelper.getFirstSubmitAction(screen)?.uri ?: return
            submitEventSource.value = Uri.parse(submitUri) to screen.screenAsForm.toByteArray()
        }
    }

    private fun listItems(screen: Screen): List<ListItem> =
        screen.lists.orEmpty().flatMap { it.listItems.orEmpty() }

    private fun passcodeListItem(screen: Screen): ListItem? =
        listItems(screen).firstOrNull { it.input?.textField != null }
}
