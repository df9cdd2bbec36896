package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * What loads a device offers, and which load to use next.
 *
 * The load geometry (kit) decides what "next" means:
 *  - [Barbell]  continuous increments from the config, upper- or lower-body;
 *  - [Dumbbells] the gym's real discrete pair set;
 *  - [Steps]    preset weight-stack / machine positions.
 */
@Serializable
sealed interface LoadKit {
    /** Bar + plates. [lowerBody] selects the lower-body increment;
     *  [minKg] is the empty bar (20 by default). */
    @Serializable
    data class Barbell(
        val lowerBody: Boolean,
        val minKg: Double = 20.0,
    ) : LoadKit

    /** Exact per-dumbbell values. */
    @Serializable
    data class Dumbbells(val pairs: List<Double>) : LoadKit

    /** Stack positions. */
    @Serializable
    data class Steps(val loads: List<Double>) : LoadKit

    /**
     * The next real load above [current], honouring the kit's geometry.
     * `null` ⇒ no valid higher discrete step on THIS device. A [Barbell]
     * is continuous and therefore never returns null.
     */
    fun next(current: Double, level: Level, config: EngineConfig = EngineConfig()): Double? =
        when (this) {
            is Barbell ->
                current + if (!lowerBody) {
                    config.barbellUpperIncrementKg
                } else if (level == Level.BEGINNER) {
                    // Level only changes the lower-body increment; upper-body always uses one
                    // increment.
                    config.barbellLowerIncrementBeginnerKg
                } else {
                    config.barbellLowerIncrementKg
                }
            // epsilon-relative so floating rounding drift doesn't count as a higher load
            is Dumbbells -> pairs.sorted().firstOrNull { it > current + EPS }
            is Steps -> loads.sorted().firstOrNull { it > current + EPS }
        }

    /** The highest real load at or below [target] (rounded down to a
     *  2.5 kg grid above [Barbell.minKg] for a [Barbell]). Used to snap a
     *  raw value to something the device can actually do. */
    fun atOrBelow(target: Double): Double? = when (this) {
        // A fuzz of 1e-6 absorbs floating rounding just below a grid point.
        is Barbell -> {
            // Snaps down to the grid counted from minKg: with minKg 20, a target of 27.4 gives
            // floor(2.96) = 2, so 25.0.
            val s = minKg + kotlin.math.floor((target - minKg) / 2.5 + EPS) * 2.5
            // A target under the empty bar floors to a negative step (19 gives 17.5), so it
            // returns null instead of a load the bar can't reach.
            s.takeIf { it >= minKg - EPS }
        }
        is Dumbbells -> pairs.sorted().lastOrNull { it <= target + EPS }
        is Steps -> loads.sorted().lastOrNull { it <= target + EPS }
    }

    /** Slack for [next]/[atOrBelow] comparisons against floating rounding drift. */
    companion object {
        /**
         * A load within 1e-6 of current counts as the same load, not a higher one.
         */
        const val EPS = 1e-6
    }
}
