package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates a serializer here, so the Level and Region types must also be
 * serializable.
 */
@Serializable
data class BlockReviewResult(
    val level: Level,
    val levelChanged: Boolean,
    val sessionsDone: Int,
    val sessionsPlanned: Int,
    val personalBests: Int,
    val regionsGrown: List<Region>
)
