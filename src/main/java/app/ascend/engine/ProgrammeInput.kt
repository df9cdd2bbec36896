package app.ascend.engine

/**
 * Everything the engine needs to build a programme. The caller assembles this;
 * the engine never reads stored data itself.
 */
data class ProgrammeInput(
    val family: Family,
    /** Optional second programme. Null = single programme. */
    val strength: Family? = null,
    /** Weekdays the user trains. */
    val weekdays: List<Int>,
    val minutes: Int,
    val goal: Goal,
    val level: Level,
    val fill: FillContext,
    /** Session-level finisher circuit, default ON. */
    val circuit: Boolean = true,
    /** How the timed (duration/hold) days run. */
    val timed: TimedDay = TimedDay.CIRCUIT,
    /** Which weekday carries the timed day; null when not set. */
    val timedWeekday: Int? = null,
)
