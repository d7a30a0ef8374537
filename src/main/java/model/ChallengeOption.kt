package model

import androidx.annotation.DrawableRes

/**
 * A way to answer a challenge, as shown in a list of options.
 */
interface ChallengeOption {
    fun title(): String
    fun subtitle(): String
    @DrawableRes
    fun icon(): Int
}
