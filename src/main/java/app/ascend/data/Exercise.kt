/*
 * Immutable exercise record, serializable with kotlinx.serialization; data-class equality compares
 * all six fields.
 */
package app.ascend.data

import kotlinx.serialization.Serializable

@Serializable
data class Exercise(
  val id: String,
  val ladderId: String,
  val rung: Int,
  val name: String,
  val tracking: Tracking,
  val cues: String,
)
