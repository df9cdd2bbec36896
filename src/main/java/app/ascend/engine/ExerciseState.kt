package app.ascend.engine

import kotlinx.serialization.Serializable

/** Progression state the engine keeps for one exercise. */
@Serializable
data class ExerciseState(
    val guide: GuideRange,
    /** Current load in kg; null when the exercise has none. */
    val loadKg: Double? = null,
    /** Ladder rung index; null when the exercise has none. */
    val rung: Int? = null,
    /** Consecutive sessions completed at the top of the current range. */
    val consecutiveTop: Int = 0,
    /** Consecutive sessions below the floor. */
    val consecutiveBelow: Int = 0,
    /** Extension added on top of the guide's max. */
    val extendedTopBy: Int = 0,
    /** Sessions spent on the current rung. */
    val sessionsOnRung: Int = 0,
    /** True while the current step has not been used yet. */
    val notYetUsed: Boolean = false
) {
    /** Effective top of the range: the guide's max plus the extension. */
    val top: Int get() = guide.max + extendedTopBy
}
