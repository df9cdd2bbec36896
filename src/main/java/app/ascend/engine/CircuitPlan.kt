package app.ascend.engine

import kotlinx.serialization.Serializable

/** Work / rest structure for a day rendered as an interval-timer circuit. */
@Serializable
data class CircuitPlan(
    val workSec: Int,
    val restSec: Int,
    val laps: Int,
    val stations: Int,
    /** Reps per interval for EMOM-style plans; null otherwise. */
    val emomReps: Int? = null,
    /** Rest between laps, used instead of restSec when longer (0 = uniform intervals). */
    val lapRestSec: Int = 0,
) {
    val intervals: Int get() = stations * laps
    /**
     * Drops the final rest; each lap break adds only lapRestSec's excess over restSec. E.g. 4×3
     * intervals at 40/20, lapRest 60: 700+80=780.
     */
    val estimateSec: Int
        get() = intervals * (workSec + restSec) - restSec +
            (laps - 1).coerceAtLeast(0) * (lapRestSec - restSec).coerceAtLeast(0)
}
