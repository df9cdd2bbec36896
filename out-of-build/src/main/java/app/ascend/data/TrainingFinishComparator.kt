/*
 * Orders set entries by their setIndex, smallest first, ties equal.
 */
package app.ascend.data

import kotlin.comparisons.compareValues

internal class TrainingFinishComparator : Comparator<SetEntry> {
    override fun compare(a: SetEntry, b: SetEntry) = compareValues(a.setIndex, b.setIndex)
}
