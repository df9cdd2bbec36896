package app.ascend.data

/** A snapshot of the active programme for the widgets. */
data class WidgetSnapshot(
    val today: Today,
    val level: Int,
    val streakWeeks: Int,
    val weekDone: Int,
    val weekPlanned: Int,
    /** This week's days, with each day's state. */
    val days: List<Day>,
    val next: String?,
    // Week rollup.
    val minutesThisWeek: Int,
    val setsThisWeek: Int,
    val newestBest: String?,
    val closeToNext: String?,
) {
    /** A day of the week with its status. */
    data class Day(val weekday: Int, val label: String, val status: Status, val title: String)

    /** Fraction of the planned week done, 0..1. */
    val weekFraction: Float
        get() = if (weekPlanned == 0) 0f else (weekDone.toFloat() / weekPlanned).coerceIn(0f, 1f)

    /**
     * The state of one day in the week strip. Each Day carries exactly one, separate from the Kind
     * of today's card.
     */
    enum class Status { DONE, TODAY, TIMED, PLANNED, REST }

    /**
     * Which case today's card shows. The title and detail of Today go with it.
     */
    enum class Kind { SESSION, DONE, REST, NO_PROGRAMME }

    data class Today(val kind: Kind, val title: String, val detail: String)
}
