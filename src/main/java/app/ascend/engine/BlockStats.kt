/*
 * Holds a block's session counts, slot sets, personal bests and a Double per Region, all
 * serializable.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

/** A block's outcome. */
@Serializable
data class BlockStats(
    val sessionsPlanned: Int,
    val sessionsDone: Int,
    val primarySlots: Set<String>,
    val primarySlotsProgressed: Set<String>,
    val personalBests: Int = 0,
    val regionSets: Map<Region, Double> = emptyMap(),
) {
    /**
     * Done over planned, or 0.0 when none were planned; 3 of 4 gives 0.75.
     */
    val adherence: Double get() = if (sessionsPlanned == 0) 0.0 else sessionsDone.toDouble() / sessionsPlanned
}
