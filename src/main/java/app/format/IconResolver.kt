/*
 * Maps a numeric icon id to a drawable resource through the IconKind values. Id 0 and any
 * unrecognised id both give the chain icon.
 */
package app.format

import com.belsavik.mobilebenefits.nba.R

internal object IconResolver {

    @JvmStatic
    fun getIconResource(iconId: Int): Int {
        return when (iconId) {
            IconKind.CHAIN.value -> R.drawable.icon_chain
            IconKind.GLOBE.value -> R.drawable.icon_globe
            IconKind.LOCK.value -> R.drawable.icon_lock
            IconKind.PIGGY_BANK.value -> R.drawable.icon_piggy
            IconKind.ARROW.value -> R.drawable.icon_arrow
            else -> R.drawable.icon_chain
        }
    }

    /**
     * Ids 0 to 4 are the only values matched.
     */
    private enum class IconKind(val value: Int) {
        CHAIN(0),
        GLOBE(1),
        LOCK(2),
        PIGGY_BANK(3),
        ARROW(4)
    }
}
