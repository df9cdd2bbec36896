/*
 * Serializable row holding an event's id, type, epoch day and JSON text.
 */
package app.ascend.data

import kotlinx.serialization.Serializable

@Serializable
data class GameEventRow(
    val id: String,
    val type: String,
    val epochDay: Long,
    val json: String,
)
