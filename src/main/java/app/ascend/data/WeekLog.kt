/*
 * Immutable value grouping session, set, step, sleep and weight figures; nullable fields may hold
 * no value, and data class equality compares every field.
 */
package app.ascend.data

data class WeekLog(
    val sessions: Int,
    val minutes: Int,
    val usualStartMin: Int?,
    val extraSets: Int,
    val variationSets: Int,
    val stepsAverage: Int?,
    val stepDays: Int,
    val sleepAverage: Double?,
    val sleepNights: Int,
    val latestWeightKg: Double?,
)
