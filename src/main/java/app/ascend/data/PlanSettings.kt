/*
 * Serializable plan preferences whose defaults mean an unconfigured plan: three days a week,
 * thirty-minute sessions, no equipment and no previous routine.
 */
package app.ascend.data

import kotlinx.serialization.Serializable

@Serializable
data class PlanSettings(
    val configured: Boolean = false,
    val goal: Goal = Goal.GENERAL,
    val equipment: Set<Equip> = emptySet(),
    val daysPerWeek: Int = 3,
    val minutesPerSession: Int = 30,
    val sex: Sex = Sex.UNSAID,
    val experience: Experience = Experience.NEW,
    val lowImpact: Boolean = false,
    val previousRoutine: List<RoutineSlot> = emptyList(),
)
