package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Per-goal prescription guide: repetition ranges + rest periods.
 */
@Serializable
data class GoalGuide(
    val compoundReps: GuideRange,
    /** Beginner compound reps. Defaults to [compoundReps]
     *  for goals where no separate floor is needed. */
    val compoundRepsBeginner: GuideRange = compoundReps,
    val accessoryReps: GuideRange,
    val ladderReps: GuideRange,
    val ladderHoldSec: GuideRange,
    val compoundRestSec: Int,
    val accessoryRestSec: Int,
)
