package app.ascend.data

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be left out of serialized data and then take those values; scheme is
 * kept as plain text.
 */
@Serializable
data class RoutineSlot(
    /** Weekday the workout falls on. */
    val dayOfWeek: Int,
    /** Order within the same day. */
    val slot: Int,
    /** Muscle group tag. */
    val focus: String,
    val ladderId: String,
    val altLadderId: String? = null,
    val note: String = "",
    // --- Per-slot training parameters.
    /** Number of working sets. */
    val sets: Int = 3,
    /** Rep band bounds. */
    val repLow: Int = 0,
    val repHigh: Int = 0,
    /** Reps in reserve target. */
    val rir: Int = 2,
    val restSec: Int = 60,
    /** How the load is derived; one of [Scheme]. */
    val scheme: String = Scheme.LADDER,
)
