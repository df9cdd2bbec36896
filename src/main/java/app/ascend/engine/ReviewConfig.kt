/*
 * Immutable review thresholds, all with defaults, so one value can change alone, e.g.
 * ReviewConfig(maxSuggestions = 3).
 */
package app.ascend.engine

/**
 * Day counts are spans in days, and pullToPushMin is a ratio rather than a count.
 */
public data class ReviewConfig(
    val lookbackDays: Int = 35,
    val stallSessions: Int = 3,
    val stallWithinDays: Int = 28,
    val readySessions: Int = 2,
    val readyOutOf: Int = 3,
    val lowEnergyAtOrBelow: Int = 2,
    val lighterWeekLowDays: Int = 3,
    val fallbackLowDays: Int = 2,
    val painReports: Int = 2,
    val painWithinDays: Int = 21,
    val missedWeeks: Int = 3,
    val missedOutOf: Int = 4,
    val patternWindowDays: Int = 14,
    val patternMinSessions: Int = 3,
    val pullToPushMin: Double = 0.67,
    val pushSetsForBalance: Int = 6,
    val weighInEveryDays: Int = 7,
    val quietDays: Int = 28,
    val maxSuggestions: Int = 6,
)
