/*
 * Bundles an optional day and session, the added exercise ids, and overrun minutes.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Encodable with kotlinx.serialization.
 */
@Serializable
data class MergeResult(
    val day: PlannedDay?,            // null = rejected
    val session: Session?,
    val added: List<String>,         // exercise ids added
    val blockedOverMinutes: Int? = null,
)
