package app.ascend.engine

/**
 * Every goal except GET_STRONGER leaves out secondaryReps and relies on GoalGuide's default.
 * FIT_AND_HEALTHY and LOSE_FAT share the same values.
 */
val DEFAULT_GOALS: Map<Goal, GoalGuide> = mapOf(
    Goal.BUILD_MUSCLE to GoalGuide(
        mainReps = GuideRange(6, 12),
        accessoryReps = GuideRange(10, 15), repsRange = GuideRange(5, 12), restRange = GuideRange(10, 30),
        restMainSec = 90, restSecondarySec = 60
    ),
    Goal.GET_STRONGER to GoalGuide(
        mainReps = GuideRange(4, 6), secondaryReps = GuideRange(6, 8),
        accessoryReps = GuideRange(8, 12), repsRange = GuideRange(3, 8), restRange = GuideRange(10, 30),
        restMainSec = 150, restSecondarySec = 90
    ),
    Goal.FIT_AND_HEALTHY to GoalGuide(
        mainReps = GuideRange(8, 12),
        accessoryReps = GuideRange(12, 15), repsRange = GuideRange(6, 15), restRange = GuideRange(10, 30),
        restMainSec = 60, restSecondarySec = 45
    ),
    Goal.LOSE_FAT to GoalGuide(
        mainReps = GuideRange(8, 12),
        accessoryReps = GuideRange(12, 15), repsRange = GuideRange(6, 15), restRange = GuideRange(10, 30),
        restMainSec = 60, restSecondarySec = 45
    ),
)
