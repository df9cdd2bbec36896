/*
 * Orders Session values by epochDay, ascending, so earlier days sort before later ones.
 */
package app.ascend.data

import java.util.Comparator

import kotlin.comparisons.compareValues

class BuildSummaryComparator<T> : Comparator<Session> {
    override fun compare(a: Session, b: Session): Int = compareValues(a.epochDay, b.epochDay)
}
