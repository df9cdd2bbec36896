/*
 * Sorts ladder views by inPlan in descending order by comparing the second argument against the
 * first.
 */
package app.ascend.ui

import app.ascend.data.LadderView

private class InPlanDescending : Comparator<LadderView> {
    override fun compare(
        cmp1: LadderView,
        cmp2: LadderView
    ) = cmp2.inPlan.compareTo(cmp1.inPlan)
}
