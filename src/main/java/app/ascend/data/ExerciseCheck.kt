package app.ascend.data

import kotlinx.serialization.Serializable

/**
 * Per-exercise check for a session: whether the planned tempo was held and full range
 * of motion was reached. Both default to false.
 */
@Serializable
data class ExerciseCheck(
    val sessionId: Long,
    val exerciseId: String,
    val tempoKept: Boolean = false,
    val fullRange: Boolean = false,
)
