/*
 * Sorts exercises by ascending rung; equal rungs compare as zero, so a stable sort keeps their
 * input order.
 */
package app.ascend.data

import java.util.Comparator

import kotlin.comparisons.compareValues

class NextRungComparator<T> : Comparator<Exercise> {
    override fun compare(a: Exercise, b: Exercise): Int = compareValues(a.rung, b.rung)
}
