/*
 * Immutable value holding done, planned and thisWeek counts, compared field by field.
 */
package app.ascend.data

data class WeekResult(val done: Int, val planned: Int, val thisWeek: Int)
