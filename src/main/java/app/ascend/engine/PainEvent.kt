package app.ascend.engine

import kotlinx.serialization.Serializable

/** A pain occurrence at a body area. */
@Serializable
data class PainEvent(
    val epochDay: Long,
    val area: BodyArea,
    /** Exercise linked to the pain, if known. */
    val exerciseId: String? = null,
)
