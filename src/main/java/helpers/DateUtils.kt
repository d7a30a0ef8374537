package helpers

import java.util.Calendar
import java.util.concurrent.TimeUnit

object DateUtils {

    /** A copy of [calendar] moved by [days] days. */
    fun addDays(calendar: Calendar, days: Int): Calendar =
        (calendar.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, days) }

    /** Whole days from [other] to [calendar]. */
    fun diff(calendar: Calendar, other: Calendar): Long =
        TimeUnit.MILLISECONDS.toDays(
            (calendar.timeInMillis + calendar.timeZone.getOffset(calendar.timeInMillis)) -
                (other.timeInMillis + other.timeZone.getOffset(other.timeInMillis))
        )
}
