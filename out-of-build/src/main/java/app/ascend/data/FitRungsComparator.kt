/*
 * Orders Exercise values by rung, ascending, so lower rungs sort before higher ones.
 */
package app.ascend.data

import java.util.Comparator

import kotlin.comparisons.compareValues

class FitRungsComparator<T> : Comparator<Exercise> {
    override fun compare(a: Exercise, b: Exercise): Int = compareValues(a.rung, b.rung)
}
