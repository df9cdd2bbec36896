package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * A named regression ladder: an ordered list of exercise ids that the swap machinery
 * steps along.
 */
@Serializable
data class LibraryLadder(
  val id: String,
  /** The family's display name. */
  val name: String,
  /** Rung ids in regression order: index 0 is the easiest, the goal sits at the end. */
  val rungs: List<String>,
  val needsConfidence: Boolean = false,
  /** True when rung order ranks equipment rather than effort. */
  val byEquipment: Boolean = false,
)
