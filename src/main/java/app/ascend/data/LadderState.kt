package app.ascend.data

import kotlinx.serialization.Serializable

/** Per-ladder progress. */
@Serializable
data class LadderState(
    val ladderId: String,
    val rung: Int,
    val blockStartDay: Long? = null,
    val baseline: Double? = null,
    val goal: Double? = null,
)
