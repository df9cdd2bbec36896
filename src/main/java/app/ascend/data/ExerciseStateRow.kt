package app.ascend.data

import kotlinx.serialization.Serializable

/** Per-exercise state, stored as a JSON string. */
@Serializable
data class ExerciseStateRow(
    val exerciseId: String,
    val json: String,
    val updatedAt: Long,
)
