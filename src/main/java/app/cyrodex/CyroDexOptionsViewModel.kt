/*
 * Holds the state for a screen where the user picks a verification method. setScreen stores a
 * Screen, and every public LiveData is derived from it by mapping, so all of them update together
 * whenever a new screen is set. User actions post events instead of changing state: policy clicks
 * post HTML content, and choosing an option posts a navigation request. That request combines the
 * chosen list item with extras read from SavedStateHandle. The HTML posts do nothing until
 * setScreen has been called, because they read the current screen value.
 */
package app.cyrodex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.belsavik.mobilebenefits.ScreenType
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import event.SingleLiveEvent
import model.HtmlContent
import model.RsaChallengeNavigation
import model.RsaChallengeOptionItem

class CyroDexOptionsViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * This is the single source for title, options, listTitle, privacyNoticeText and
     * hasTermsOfService.
     */
    private val screenSource = MutableLiveData<Screen>()

    private val htmlContentEventSource = SingleLiveEvent<HtmlContent>()
    private val navigationEventSource = SingleLiveEvent<RsaChallengeNavigation>()

    val htmlContentEvent: LiveData<HtmlContent>
        get() = htmlContentEventSource
    val navigationEvent: LiveData<RsaChallengeNavigation>
        get() = navigationEventSource

    val title: LiveData<String> = screenSource.map { it.title }
    val options: LiveData<List<RsaChallengeOptionItem>> = screenSource.map(::buildOptions)
    /**
     * If the notice list is missing, this yields an empty string rather than null.
     */
    val listTitle: LiveData<String> = screenSource.map { getSelectVerificationList(it)?.title ?: "" }
    val privacyNoticeText: LiveData<String> = screenSource.map {
        val privacyNoticeListItem = ResourceQuery.getFirstListItem(
            "CyroDexOptionsPrivacyNotice",
            getSelectVerificationList(it)
        )
        ResourceQuery.getFirstLineName(privacyNoticeListItem) ?: ""
    }

    /**
     * This is true only when the screen contains the terms-of-service list; the click handlers
     * look up their content inside that same list.
     */
    val hasTermsOfService = screenSource.map { getTermsOfServiceList(it) != null }

    // The first line of each list item is the option title; the remaining lines form its description.
    private fun buildOptions(screen: Screen): List<RsaChallengeOptionItem> {
        // If the screen has no options list, no options are shown.
        val methodsScreenList = ResourceQuery.getFirstList("CyroDexOptionsList", screen) ?: return emptyList()
        // Items with no lines are dropped. An item with the lines "SMS", "Code to" and "phone"
        // becomes title "SMS" with description "Code to\nphone".
        return methodsScreenList.listItems
            .mapNotNull { listItem -> listItem.lines.firstOrNull()?.let { line -> line to listItem } }
            .map { (option, listItem) ->
                RsaChallengeOptionItem(
                    option.name,
                    listItem.lines.drop(1).joinToString("\n") { it.name },
                    option.valueImageTag,
                    listItem
                )
            }
    }

    private fun getSelectVerificationList(screen: Screen): ScreenList? {
        return ResourceQuery.getFirstList("CyroDexOptionsSelectVerificationMethodNotice", screen)
    }

    private fun getTermsOfServiceList(screen: Screen): ScreenList? {
        return ResourceQuery.getFirstList("CyroDexOptionsTermsOfServiceAndPrivacyPolicy", screen)
    }

    /**
     * Both the content item and the title item are looked up inside the terms-of-service list. If
     * the screen, that list, either item or the title line is missing, nothing is posted.
     */
    private fun postHtmlContent(htmlContentListName: String, titleContentListName: String) {
        val screen = screenSource.value ?: return
        val termsOfServiceList = getTermsOfServiceList(screen) ?: return
        val termsOfServiceContentListItem =
            ResourceQuery.getFirstListItem(htmlContentListName, termsOfServiceList) ?: return
        val termsOfServiceTitleListItem =
            ResourceQuery.getFirstListItem(titleContentListName, termsOfServiceList) ?: return
        val title = termsOfServiceTitleListItem.lines.getOrNull(0)?.name ?: return
        val content = termsOfServiceContentListItem.htmlContent
        htmlContentEventSource.value = HtmlContent(title, content)
    }

    fun setScreen(screen: Screen){
        screenSource.value = screen
    }

    fun onOptionSelected(cyroDexOptionItem: RsaChallengeOptionItem) {
        val listItem = cyroDexOptionItem.listItem
        // The three one-time-passcode keys route to the passcode challenge screen; any other
        // content, including an unknown key, routes to the generic screen.
        val screenType = when (listItem.content) {
            "CyroDexOptionsSmsOneTimePasscode",
            "CyroDexOptionsEmailOneTimePasscode",
            "CyroDexOptionsAlternateEmailOneTimePasscode" -> ScreenType.RsaOneTimePasscodeChallenge
            else -> ScreenType.Generic
        }
        val isSmsOneTimePasscode = "CyroDexOptionsSmsOneTimePasscode" == listItem.content

        // If a monitoring flag is absent from saved state, false is passed.
        navigationEventSource.value = RsaChallengeNavigation(
            listItem.uri,
            listItem.screenTitle,
            screenType,
            getPreviousScreenForm(),
            getTransactionMonitoringUrl(),
            isSmsOneTimePasscode,
            isTransactionMonitoringLogin() ?: false,
            isTransactionMonitoringNeedLogout() ?: false,
            getPreviousScreenContent()
        )
    }

    private fun getPreviousScreenForm(): Form? {
        // Extras are read from saved state on every selection, so values written there later are
        // picked up.
        return savedStateHandle.get<Form?>("extras:previousScreenAsForm")
    }

    private fun getPreviousScreenContent(): String? {
        return savedStateHandle.get<String?>("extras:previousScreenContent")
    }

    private fun getTransactionMonitoringUrl(): String? {
        return savedStateHandle.get("extras:transactionMonitoringUrl")
    }

    // The transaction monitoring flags are stored as strings in the saved state.
    private fun isTransactionMonitoringLogin(): Boolean? {
        // String.toBoolean is true only for "true" in any letter case, so any other string gives
        // false. Only a missing key gives null.
        return savedStateHandle.get<String>("extras:transactionMonitoringIsLogin")?.toBoolean()
    }

    private fun isTransactionMonitoringNeedLogout(): Boolean? {
        return savedStateHandle.get<String>("extras:transactionMonitoringNeedLogout")?.toBoolean()
    }

    fun onPrivacyPolicyClicked() {
        // The first key names the item holding the HTML body; the second names the item whose
        // first line is the dialog title.
        postHtmlContent(
            "CyroDexOptionsPrivacyPolicy",
            "CyroDexOptionsPrivacyPolicyTitle"
        )
    }

    fun onTermsOfServiceClicked() {
        postHtmlContent(
            "CyroDexOptionsTermsOfService",
            "CyroDexOptionsTermsOfServiceTitle"
        )
    }
}
