package app.ascend.engine

object Deload {
    /** Is this a Deload week? (Beginners skip scheduled Deloads for their first weeks.) */
    fun isScheduled(
        level: Level, week: Int, config: EngineConfig = EngineConfig()
    ): Boolean {
        // getValue throws if the level has no entry, and this runs before the beginner check, so a
        // missing level fails even in a beginner's no-Deload weeks.
        val every =
            config.deloadEveryWeeks.getValue(level)
        if (level == Level.BEGINNER && week <= config.beginnerNoDeloadWeeks) return false
        // Week 0 would pass the modulo test, so only positive weeks are scheduled.
        return week > 0 && week % every == 0
    }

    /**
     * Reactive Deload: enough recorded sessions at/near failure (average RPE at or above the configured
     * threshold) together with a large enough share of compared exercises dropping → OFFER a Deload.
     */
    fun shouldOffer(
        week: List<SessionEffort>, alreadyDeload: Boolean = false, config: EngineConfig = EngineConfig()
    ): Boolean {
        if (alreadyDeload) return false   // already deloading, nothing to offer
        // Sessions with no RPE count as 0.0, so they never count as near failure.
        val near = week.count { (it.averageRpe ?: 0.0) >= config.reactiveDeloadRpe }
        val compared = week.sumOf { it.exercisesCompared }
        val dropped = week.sumOf { it.exercisesDropped }
        // Without compared > 0, an empty week would pass, because 0 dropped >= 0. With 4 compared
        // and a fraction of 0.5, at least 2 must drop.
        return near >= config.reactiveDeloadSessions && compared > 0 &&
                dropped >= compared * config.reactiveDeloadDropFraction
    }
}
