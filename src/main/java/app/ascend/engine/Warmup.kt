/*
 * Serializable warm-up plan: chosen drills, optional ramp-up set, total seconds.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

@Serializable
data class Warmup(
    val drills: List<Drill>,
    val rampUp: RampUpSet? = null,
    val estimateSec: Int,
)
