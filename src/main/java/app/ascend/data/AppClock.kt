package app.ascend.data

import kotlin.time.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn

/**
 * The app's source of the current time, date and time zone.
 */
interface AppClock {
    fun nowMillis(): Long

    fun today(): LocalDate

    fun zone(): TimeZone

    object System : AppClock {
        override fun nowMillis(): Long = Clock.System.now().toEpochMilliseconds()

        /**
         * Read on each call, so a changed system zone takes effect immediately.
         */
        override fun zone(): TimeZone = TimeZone.currentSystemDefault()

        /**
         * The date follows zone(), so it depends on the current default zone.
         */
        override fun today(): LocalDate = Clock.System.todayIn(zone())
    }
}
