package app.ascend.rules

import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.daysUntil
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.minus

/**
 * Day bookkeeping for the game. A time before the boundary hour still counts for the *previous* day,
 * so the game-day rolls at this boundary, not at midnight.
 */
object GameDay {
    /** Day boundary hour (0-23): before this, "today" is still yesterday. */
    const val BOUNDARY_HOUR = 4

    /**
     * With the default boundary, 03:59 maps to the previous date and 04:00 to the same date.
     */
    fun of(local: LocalDateTime, boundaryHour: Int = BOUNDARY_HOUR): LocalDate =
        if (local.hour < boundaryHour) local.date.minus(DatePeriod(days = 1)) else local.date

    /**
     * isoDayNumber is 1 for Monday through 7 for Sunday, so a Sunday steps back six days.
     */
    fun weekStart(date: LocalDate): LocalDate =
        date.minus(DatePeriod(days = date.dayOfWeek.isoDayNumber - 1)) // Monday

    /** Number of calendar days from [from] to [to]. */
    fun daysBetween(from: LocalDate, to: LocalDate): Int = from.daysUntil(to)
}
