package app.ascend.engine

/**
 * Timed-day layout. [kind] picks which combo template fires on a timed day,
 * [weekday] is the day it falls on (null = any).
 */
data class TimedSpec(
    val kind: TimedDay = TimedDay.CIRCUIT,
    val weekday: Int? = null,
)
