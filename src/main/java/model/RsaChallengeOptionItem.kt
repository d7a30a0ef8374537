package model

import com.belsavik.mobilebenefits.nba.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem

/**
 * A verification method of the CyroDex options screen: its name, its description, the image tag the
 * service gave it and the list item it was read from.
 */
data class RsaChallengeOptionItem(
    val name: String,
    val description: String,
    val imageTag: String?,
    val listItem: ListItem
) : ChallengeOption {

    override fun title() = name

    override fun subtitle() = description

    override fun icon() = when (imageTag) {
        "Sms" -> R.drawable.rsachallengeoption_sms
        "Email", "AlternateEmail" -> R.drawable.rsachallengeoption_email
        else -> 0
    }
}
