/*
 * Holds a flat snapshot of facts about one day, grouped as training, warm-up, mobility, habits and
 * sleep, using booleans, counts and optional measures. Every field defaults to false, zero or
 * null, so DayFacts() stands for a day with nothing recorded, and copy can set just the facts that
 * are known.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

/**
 * Because every property has a default, kotlinx.serialization accepts input that omits any of them
 * and fills in the default. The nullable Double and Int fields keep a missing reading, such as no
 * step count, apart from a real zero.
 */
@Serializable
data class DayFacts(
    // Training
    val rpeOnEveryWorkingSet: Boolean = false,
    val repsOrHoldOnEveryWorkingSet: Boolean = false,
    val loadOnEveryLoadedSet: Boolean = false,
    val holdSecondsOnEveryHoldSet: Boolean = false,
    val sessionRated: Boolean = false,
    val sessionNoteChars: Int = 0,
    val formCueWords: Int = 0,
    val rpeOnFirstExerciseLastSet: Boolean = false,
    val rpeWithinPlanRange: Boolean = false,
    val setsLoggedLive: Boolean = false,
    val plannedSetsDoneNoExtra: Boolean = false,
    val minRestFraction: Double? = null,

    // Warm-up and routine
    val warmupDone: Boolean = false,
    val warmupBeforeFirstWorkingSet: Boolean = false,
    val startedAtUsualTime: Boolean = false,
    val coolDownMinutes: Int = 0,
    val painCheckAnswered: Boolean = false,
    val painfulExerciseSwapped: Boolean = false,
    val tempoKeptOnMainExercise: Boolean = false,

    // Mobility and hydration
    val fullRangeEveryExercise: Boolean = false,
    val mobilityMinutes: Int = 0,
    val waterGoalMet: Boolean = false,
    val waterBeforeNoon: Boolean = false,

    // Systems & habits
    val nextSessionScheduled: Boolean = false,
    val nextSessionPreviewed: Boolean = false,
    val ifThenPlanSaved: Boolean = false,
    val copingPlanSaved: Boolean = false,
    val reflectionSaved: Boolean = false,
    val breathingMinutes: Int = 0,
    val sleepChecklistDone: Boolean = false,
    val readinessLogged: Boolean = false,
    val weeklyReviewOpened: Boolean = false,
    val anyLogAction: Boolean = false,

    // Sleep and activity signals
    val sleepLogged: Boolean = false,
    val sleepHours: Double? = null,
    val sleepGoalHours: Double? = null,
    val wakeWithin30MinOfUsual: Boolean = false,
    val bedtimeWithin30MinOfUsual: Boolean = false,
    val walkDone: Boolean = false,
    val stepsTrackingOn: Boolean = false,
    val steps: Int? = null,
    val stepsMedian14Days: Int? = null,
)
