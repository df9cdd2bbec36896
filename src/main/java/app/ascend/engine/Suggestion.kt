/*
 * Serializable record tying an id and review kind to an action and its evidence; all four fields
 * are required.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

@Serializable
data class Suggestion(
    val id: String,
    val kind: ReviewKind,
    val action: ReviewAction,
    val evidence: ReviewEvidence,
)
