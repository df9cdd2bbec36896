/*
 * Serializable record pairing an id, an AdjustmentAction and an optional reason.
 */
package app.ascend.data

import kotlinx.serialization.Serializable

/**
 * Because why has a default, kotlinx decoding accepts input without it.
 */
@Serializable
data class AdjustmentItem(
    val id: String,
    val action: AdjustmentAction,
    val why: String = "",
)
