package app.ascend.rules

import app.ascend.engine.Level
import app.ascend.engine.TrainedSession
import kotlinx.datetime.LocalDate

/**
 * One bundled snapshot of the user's state at a moment in time.
 */
data class CharacterInputs(
    /** Today's local date. */
    val today: LocalDate,
    /** Epoch millis "now". */
    val nowMs: Long,
    /** Local hour of the day. */
    val localHour: Int,
    /** The user's current level. */
    val level: Level,
    /** A session is on the plan today. */
    val plannedToday: Boolean,
    /** A workout was already logged today. */
    val doneToday: Boolean,
    /** This week is a planned deload. */
    val deloadWeek: Boolean = false,
    /** Recent training sessions. */
    val recent: List<TrainedSession> = emptyList(),
    /** The most recent session logged a PR or a return after a break. */
    val lastSessionHadPrOrComeback: Boolean = false,
    val sleepHoursLastNight: Double? = null,
    val sleepTrackingOn: Boolean = false,
    val waterTrackingOn: Boolean = false,
    val waterFraction: Double = 0.0,
    /** We're inside the grace window after a missed day. */
    val missedInGrace: Boolean = false,
    /** Needs the user dismissed today. */
    val dismissedToday: Set<Need> = emptySet(),
)
