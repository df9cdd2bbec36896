package app.ascend.data

class Repo(
    /** null means "no equipment limits". */
    private val planSettings: () -> PlanSettings?,
    val dao: AppDao,
) {

    /** Advance a ladder to its next compatible rung, or keep its current rung if there is none. */
    suspend fun promote(ladderId: String) {
        // A ladder with no stored state is left without one.
        val cur = dao.state(ladderId) ?: return
        val next = nextRung(ladderId, cur.rung)
        dao.upsertState(LadderState(ladderId, next ?: cur.rung))
    }

    /** Next rung that is both higher than [rung] and compatible, or null. */
    suspend fun nextRung(ladderId: String, rung: Int): Int? {
        val planning = planSettings()
        return dao.exercises()
            .filter { it.ladderId == ladderId && it.rung > rung }
            .sortedBy { it.rung }
            .firstOrNull { planning == null || !planning.configured ||
                Seed.available(it.id, planning.equipment, planning.lowImpact) }
            ?.rung
    }

    /** Apply a plan: replace the whole routine and set the given ladder rungs. */
    suspend fun applyPlan(slots: List<RoutineSlot>, rungChanges: Map<String, Int>) = transaction {
        dao.clearRoutine()
        dao.insertSlots(slots)
        rungChanges.forEach { (ladderId, rung) -> dao.upsertState(LadderState(ladderId, rung)) }
    }

    /** Save one day's slots, keeping the other days, then fit the rungs of
     *  the ladders used in that day's slots. */
    suspend fun saveDay(dayOfWeek: Int, slots: List<RoutineSlot>) {
        transaction {
            // Read the other days before clearing, because clearRoutine wipes every day and they
            // must be reinserted.
            val others = dao.routine().filter { it.dayOfWeek != dayOfWeek }
            dao.clearRoutine()
            // Positions restart at 1 in list order, so three slots become positions 1, 2, 3 on
            // that day.
            val renumbered = slots.mapIndexed { i, s -> s.copy(dayOfWeek = dayOfWeek, position = i + 1) }
            dao.insertSlots(others + renumbered)
        }
        // Only ladders used in this day's slots are fitted, each once even if it appears in
        // several slots.
        val residentLadders = slots.map { it.ladderId }.distinct()
        fitRungs(residentLadders)
    }

}
