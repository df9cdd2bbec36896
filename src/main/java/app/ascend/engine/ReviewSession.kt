package app.ascend.engine

/**
 * One finished session within 7 days of today, with the exercises performed in it.
 */
data class ReviewSession(
    val epochDay: EpochDay,
    /** Day-of-week 1..7 (Mon..Sun). */
    val weekday: Int,
    val timed: Boolean = false,
    /** 0..4 session-entry energy, or null when not logged. */
    val energy: Int? = null,
    val exercises: List<ReviewExercise> = emptyList(),
)
