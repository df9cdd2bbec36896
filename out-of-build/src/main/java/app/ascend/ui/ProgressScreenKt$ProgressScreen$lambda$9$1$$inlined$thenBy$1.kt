/*
 * Wraps another comparator and breaks its ties by ladder name, so any nonzero result from the
 * wrapped order always wins.
 */
package app.ascend.ui

import app.ascend.data.LadderView

private class ThenByName(
    val thisThenBy: Comparator<LadderView>
) : Comparator<LadderView> {
    override fun compare(
        a: LadderView,
        b: LadderView
    ): Int {
        val prevCompare = thisThenBy.compare(a, b)
        return when {
            // compareValues treats a null name as smaller than any non-null name.
            prevCompare != 0 -> prevCompare
            else -> compareValues(
                a.ladder.name,
                b.ladder.name
            )
        }
    }
}
