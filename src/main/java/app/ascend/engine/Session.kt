package app.ascend.engine

import kotlinx.serialization.Serializable

/** The engine's output for one day. */
@Serializable
data class Session(
    val weekday: Int,
    val dayKey: String,
    val family: Family,
    val warmup: Warmup,
    val exercises: List<SessionExercise>,
    val estimateSec: Int,
    val targetMinutes: Int,
    val droppedSlots: List<String> = emptyList(),
    val shortOfTarget: Boolean = false,
    val deloadWeek: Boolean = false,
    val notes: List<Reason> = emptyList(),
    val configVersion: String,              // config version this session was built against
    /** The optional finisher; null when none is attached. */
    val finisher: Finisher? = null,
    /** The circuit plan; null when the session has none. */
    val circuit: CircuitPlan? = null
) {
    /** Total number of sets across all exercises. */
    val setCount: Int get() = exercises.sumOf { it.sets.size }
}
