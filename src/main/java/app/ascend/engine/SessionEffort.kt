package app.ascend.engine

import kotlinx.serialization.Serializable

/** Effort read from last session's per-set RPEs. */
@Serializable
data class SessionEffort(
    val averageRpe: Double?,
    val exercisesCompared: Int,
    val exercisesDropped: Int,
)
