package app.ascend.ui

import app.ascend.data.RoutineSlot

class SlotOrder21b : Comparator<RoutineSlot> {
    /**
     * Sorts ascending by slot, and ties return 0 so a stable sort keeps input order.
     */
    override fun compare(a: RoutineSlot, b: RoutineSlot): Int = compareValues(a.slot, b.slot)
}
