package app.ascend.ui

import app.ascend.data.AppClock

import kotlinx.datetime.LocalDate
import kotlinx.datetime.format.DateTimeFormat
import kotlinx.datetime.format.DayOfWeekNames
import kotlinx.datetime.format.MonthNames
import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.char

/** Monday-first day names, indexed by ISO day of week (1 = Monday … 7 = Sunday). */
val DAY_NAMES = listOf(
    "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday",
)

/**
 * Out-of-range values fall back to a label instead of throwing, e.g. 0 gives "Day 0".
 */
fun dayName(dow: Int): String = DAY_NAMES.getOrElse(dow - 1) { "Day $dow" }

/** Date as `"Tue 21 Jul 2026"`, with English month/weekday names. */
private val shortDate: DateTimeFormat<LocalDate> = LocalDate.Format {
    // No padding, so the 5th prints as "5", not "05".
    dayOfWeek(DayOfWeekNames.ENGLISH_ABBREVIATED); char(' '); day(Padding.NONE)
    char(' '); monthName(MonthNames.ENGLISH_ABBREVIATED); char(' '); year()
}

fun formatDay(epochDay: Long): String = shortDate.format(LocalDate.fromEpochDays(epochDay))

/** Today as epoch days. */
fun todayEpochDay(): Long = AppClock.System.today().toEpochDays()

/** Milliseconds since 1970, via the system AppClock. */
fun nowMillis(): Long = AppClock.System.nowMillis()

/**
 * Whole numbers drop the decimal point: 5.0 gives "5", 2.5 stays "2.5".
 */
fun Double.clean(): String = if (this % 1.0 == 0.0) "${toInt()}" else "$this"

/** The same, called as a function: clean(2.5). */
@JvmName("cleanValue") fun clean(v: Double): String = v.clean()

object Format {
    /**
     * Whole minutes from [startMs] to [endMs], e.g. "45 min" or "1 h 5 min"; blank while the end
     * is unknown.
     */
    fun duration(startMs: Long, endMs: Long?): String {
        if (endMs == null) return ""
        val min = (endMs - startMs).coerceAtLeast(0L) / 60_000
        return if (min < 60) "$min min" else "${min / 60} h ${min % 60} min"
    }
}
