package app.ascend.domain

import app.ascend.data.Exercise
import app.ascend.data.SetEntry
import app.ascend.data.Tracking
import app.ascend.data.oneDecimal
import kotlin.math.roundToInt

/**
 * Progress metrics, goals and their display. Pure functions.
 */
object Progression {

    /** Epley one-rep-max estimate. */
    fun e1rm(loadKg: Double?, reps: Int?): Double? {
        // Missing load or non-positive reps give null, and topValue drops those sets.
        if (loadKg == null || reps == null || reps <= 0) return null
        // 100 kg for 5 reps gives 116.7. The 30.0 keeps the division in floating point.
        return loadKg * (1 + reps / 30.0)
    }

    /** The number that represents how well someone did on one set. */
    fun metric(t: Tracking, s: SetEntry): Double? = when (t) {
        Tracking.REPS_LOAD -> e1rm(s.loadKg, s.reps)
        Tracking.REPS -> s.reps?.toDouble()
        Tracking.HOLD -> s.holdSec?.toDouble()
        // Minutes are read from holdSec as seconds, so 1800 gives 30.
        Tracking.MINUTES -> s.holdSec?.let { it / 60.0 }
    }

    /** Best metric across an exercise's sets (higher is better in all four tracking modes). */
    fun topValue(ex: Exercise, sets: List<SetEntry>): Double? =
        sets.filter { it.exerciseId == ex.id }
            .mapNotNull { metric(ex.tracking, it) }
            .maxOrNull()

    /**
     * The next goal: reps go up about 20% (at least two reps), holds 10 seconds, minutes 5,
     * lifts 5% rounded to one decimal.
     */
    fun goalFor(t: Tracking, baseline: Double): Double = when (t) {
        // Baseline 5 gives max(7, 6) = 7. Baseline 20 gives max(22, 24) = 24.
        Tracking.REPS -> maxOf(baseline + 2, kotlin.math.ceil(baseline * 1.2))
        Tracking.HOLD -> baseline + 10
        // Baseline 116.7 gives 122.535, which rounds to 122.5.
        Tracking.REPS_LOAD -> ((baseline * 1.05) * 10).roundToInt() / 10.0
        Tracking.MINUTES -> baseline + 5
    }

    /** Human unit for a tracked value. */
    fun format(t: Tracking, v: Double?): String {
        if (v == null) return "-"
        return when (t) {
            Tracking.REPS_LOAD -> "${v.oneDecimal()} kg e1RM"
            Tracking.REPS -> "${v.roundToInt()} reps"
            Tracking.HOLD -> "${v.roundToInt()} s"
            Tracking.MINUTES -> "${v.roundToInt()} min"
        }
    }
}
