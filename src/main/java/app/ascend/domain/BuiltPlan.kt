package app.ascend.domain

import app.ascend.data.RoutineSlot

/**
 * The composed plan plus rung changes and a note trail.
 */
data class BuiltPlan(
    val slots: List<RoutineSlot>,
    val rungChanges: Map<String, Int>,   // ladderId -> rung change
    val notes: List<String>,
    val weeklyCardioMin: Int,
)
