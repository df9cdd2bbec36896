package app.ascend.data

class Repo(
    private val dao: AppDao,
    private val planSettings: () -> PlanSettings?,
    private val clock: AppClock,
) {

    /**
     * For each ladder whose current rung has no available exercise, moves it to the
     * highest available rung below the current one, or else to the lowest available rung.
     * A ladder without saved state counts as being on rung 1.
     */
    suspend fun fitRungs(activeLadderIds: List<String>) {
        val ps = planSettings() ?: return
        if (!ps.configured) return
        val exercises = dao.exercises()
        activeLadderIds.forEach { ladderId ->
            val exs = exercises
                .filter { it.ladderId == ladderId && Seed.available(it.id, ps.equipment, ps.lowImpact) }
                .sortedBy { it.rung }
            if (exs.isEmpty()) return@forEach
            val cur = dao.state(ladderId)?.rung ?: 1
            // A ladder already on an available rung gets no write.
            if (exs.any { it.rung == cur }) return@forEach
            // Available rungs 2, 5, 7 with current 4 give 2; current 1 has none below, so it falls
            // back to 2.
            val target = exs.lastOrNull { it.rung < cur }?.rung ?: exs.first().rung
            dao.upsertState(LadderState(ladderId, target))
        }
    }

    suspend fun repeatBlock(ladderId: String) {
        // Without saved state nothing is written, so this never creates state.
        val s = dao.state(ladderId) ?: return
        dao.upsertState(s.copy(lastDone = clock.today().toEpochDays()))
    }

    suspend fun setRung(ladderId: String, rung: Int) {
        // Other fields take LadderState constructor defaults, not the saved values.
        dao.upsertState(LadderState(ladderId, rung))
    }

    suspend fun setGoal(ladderId: String, goal: Double) {
        val s = dao.state(ladderId) ?: return
        dao.upsertState(s.copy(goal = goal))
    }

    suspend fun saveBodyweight(day: Long, kg: Double) {
        dao.upsertBody(BodyMetric(day, kg))
    }

    suspend fun deleteBodyweight(day: Long) {
        dao.deleteBody(day)
    }

}
