package app.ascend.ui

import app.ascend.data.AppClock
import app.ascend.data.DailyLogs
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant

/**
 * The time is forwarded as given, with no range or past-time check here.
 */
suspend fun bookNextSession(daily: DailyLogs, at: Long) =
    daily.bookNextSession(at)

/** Epoch millis of [hour]:00 local time, [dayOffset] days from today: the time a booking stores. */
fun bookingMillis(dayOffset: Int, hour: Int): Long {
    val day = AppClock.System.today().plus(dayOffset, DateTimeUnit.DAY)
    return LocalDateTime(day, LocalTime(hour, 0)).toInstant(AppClock.System.zone()).toEpochMilliseconds()
}
