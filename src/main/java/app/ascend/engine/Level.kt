package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * A trainee's capability level. `enum class` is a closed set — `when` over these is
 * exhaustive, so the compiler forces every level to be handled.
 */
@Serializable
enum class Level {
  /**
   * Keep easiest-first order: LevelRule steps down by ordinal.
   */
  BEGINNER,
  INTERMEDIATE,
  ADVANCED,
}
