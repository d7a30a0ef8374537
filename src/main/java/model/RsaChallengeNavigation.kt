package model

import com.belsavik.mobilebenefits.ScreenType
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form

/**
 * Where choosing a verification method leads: the challenge screen to open and the transaction
 * monitoring state that goes along with it.
 */
data class RsaChallengeNavigation(
    val uri: String,
    val screenTitle: String?,
    val screenType: ScreenType,
    val previousForm: Form?,
    val transactionMonitoringUrl: String?,
    val isSmsOneTimePasscode: Boolean,
    val isTransactionMonitoringLogin: Boolean,
    val isTransactionMonitoringNeedLogout: Boolean,
    val previousScreenContent: String?
)
