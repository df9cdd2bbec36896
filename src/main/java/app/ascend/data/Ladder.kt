/*
 * Serializable ladder definition; omitted fields default to no confidence, four-week blocks, order
 * zero.
 */
package app.ascend.data

import kotlinx.serialization.Serializable

@Serializable
data class Ladder(
    val id: String,
    val name: String,
    val needsConfidence: Boolean = false,
    val blockWeeks: Int = 4,
    val sortOrder: Int = 0,
)
