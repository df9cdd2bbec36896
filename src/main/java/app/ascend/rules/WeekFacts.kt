package app.ascend.rules

import kotlinx.serialization.Serializable

/**
 * Counts describing one week.
 */
@Serializable
data class WeekFacts(
    val planned: Int,
    val completed: Int,
    val moved: Int,
    val skippedOrMissed: Int,
    val workingSets: Int,
    val workingSetsWithRpe: Int,
    val personalBests: Int,
    val regionsPlanned: Int,
    val regionsTrained: Int,
    val restDaysWithMobility: Int,
)
