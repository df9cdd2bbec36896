package app.ascend.engine

import kotlinx.serialization.Serializable

/** An exercise prescribed for a session. */
@Serializable
data class SessionExercise(
    val slotKey: String,
    val exerciseId: String,
    val primary: Boolean,
    val sets: List<PrescribedSet>,
    val guide: GuideRange,
    val loadKg: Double? = null,
    val restSec: Int,
    val lastTime: List<SetValue> = emptyList(),
    val estimateSec: Int,
    val supersetGroup: Int? = null,
)
