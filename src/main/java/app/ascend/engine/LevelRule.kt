package app.ascend.engine

/**
 * Classifies experience into a [Levels] pair: the level itself, and the level the first
 * block starts at. The first block steps down one level if the client has been out of
 * practice, and is floored at BEGINNER when [SafetyFlags.startAsBeginner] is set.
 */
object LevelRule {
  fun from(
    experience: Experience,
    outOfPractice: Boolean,
    safety: SafetyFlags = SafetyFlags(),
  ): Levels {
    val base = when (experience) {
      Experience.NEVER, Experience.UNDER_6_MONTHS -> Level.BEGINNER
      Experience.SIX_MONTHS_TO_2_YEARS -> Level.INTERMEDIATE
      Experience.OVER_2_YEARS -> Level.ADVANCED
    }
    // Excluding BEGINNER keeps the index from reaching -1; e.g. OVER_2_YEARS out of practice gives
    // level ADVANCED, first block INTERMEDIATE.
    val stoodDown = if (outOfPractice && base != Level.BEGINNER) {
      Level.entries[base.ordinal - 1] // the levels are ordered easiest-first, so one step back is one tier easier
    } else {
      base
    }
    // The safety flag overrides only the first block; the returned level stays base.
    val firstBlock = if (safety.startAsBeginner) Level.BEGINNER else stoodDown
    return Levels(level = base, firstBlock = firstBlock)
  }
}
