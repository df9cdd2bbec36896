package app.ascend.engine

/**
 * The exercise library indexed for lookup by id, rung position, neighbour navigation
 * along a ladder, and filtering by review state.
 */
class Library(val exercises: List<LibraryExercise>, val ladders: List<LibraryLadder>) {
  /**
   * associateBy keeps the last entry per key, so a duplicate id hides the earlier exercise.
   */
  private val byId = exercises.associateBy(LibraryExercise::id)
  private val ladderById = ladders.associateBy(LibraryLadder::id)

  /** Lookup by id; null when the id is not in the index. */
  fun exercise(id: String): LibraryExercise? = byId[id]

  fun ladder(id: String): LibraryLadder? = ladderById[id]

  /**
   * The exercise's position on its ladder, or null when the exercise is unknown, its
   * ladder is unknown, or the ladder does not list it.
   */
  fun rungOf(exerciseId: String): Int? {
    val exercise = byId[exerciseId] ?: return null
    val ladder = ladderById[exercise.ladderId] ?: return null
    // indexOf gives the first matching rung, or -1 when the ladder does not list the id.
    val index = ladder.rungs.indexOf(exerciseId)
    return if (index >= 0) index else null
  }

  /** The next rung down; null at the bottom of the ladder or off it. */
  fun regressionOf(exerciseId: String): String? = neighbour(exerciseId, step = -1)

  /** The next rung up; null at the top of the ladder or off it. */
  fun progressionOf(exerciseId: String): String? = neighbour(exerciseId, step = 1)

  private fun neighbour(id: String, step: Int): String? {
    val exercise = byId[id] ?: return null
    val ladder = ladderById[exercise.ladderId] ?: return null
    val index = ladder.rungs.indexOf(id).takeIf { it >= 0 } ?: return null
    // getOrNull turns a step past either end of the ladder into null instead of throwing.
    return ladder.rungs.getOrNull(index + step)
  }

  /** Everything not marked [Review.PROPOSED], or the entire library when [includeProposed]. */
  fun usable(includeProposed: Boolean): List<LibraryExercise> =
    if (includeProposed) exercises else exercises.filter { it.review != Review.PROPOSED }
}
