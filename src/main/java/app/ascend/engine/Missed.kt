package app.ascend.engine

object Missed {

    /** Drops the day whose regions were trained most recently from the missed day plus the remaining days,
     *  then gives the kept days the weekdays of the remaining plan. */
    fun requeue(
        remaining: List<PlannedDay>,
        missed: PlannedDay,
        library: Library,
        lastTrained: Map<Region, Long>,
    ): List<PlannedDay> {

        // Days with no known regions, or never-trained ones, score Long.MIN_VALUE and are dropped
        // last.
        fun latestTrained(d: PlannedDay): Long =
            regionsOf(d, library).maxOfOrNull { lastTrained[it] ?: Long.MIN_VALUE } ?: Long.MIN_VALUE

        val bumped = (listOf(missed) + remaining).toMutableList()
        // Drops exactly one day, since bumped starts one longer than remaining; an empty remaining
        // plan yields an empty result.
        while (bumped.size > remaining.size && bumped.isNotEmpty()) {
            // maxBy keeps the first of equal scores, so on a tie the missed day, listed first, is
            // dropped.
            val victim = bumped.maxBy { latestTrained(it) }   // most-recently-trained absorbs the miss
            bumped.remove(victim)
        }
        // pair the kept days with the weekdays of the remaining plan
        return remaining.zip(bumped) { slotDay, plan -> plan.copy(weekday = slotDay.weekday) }
    }

    /** Candidate weekdays to move a whole missed day to: those not taken by a non-DAILY_10 day of the plan. */
    fun moveOptions(today: Int, plan: List<PlannedDay>, config: EngineConfig = EngineConfig()): List<Int> {
        val runDays = plan.filter { it.family != Family.DAILY_10 }.map { it.weekday }.toSet()
        // Inclusive range: today 5 and moveExtraDays 2 give 5..9 minus run days; empty once today
        // is past the end.
        return (today..(config.moveExtraDays + 7)).filter { it !in runDays }
    }

    fun merge(missed: PlannedDay, next: PlannedDay, ctx: SessionContext): MergeResult {
        val config = ctx.config
        val nextExIds = next.slots.mapNotNull { it.exerciseId }.toSet()
        val mergedRegions = mutableSetOf<Region>()
        val added = mutableListOf<FilledSlot>()
        for (slot in missed.slots) {
            if (!slot.primary || slot.exerciseId == null) continue
            if (slot.exerciseId in nextExIds) continue
            val regions = ctx.library.exercise(slot.exerciseId)!!.primary
            // Taken only if it adds a new region; the cap is checked before adding, so the set can
            // end above mergeMaxRegions.
            if (regions.any { it !in mergedRegions }) {
                if (mergedRegions.size >= config.mergeMaxRegions) continue
                mergedRegions += regions
                added += slot
            }
        }
        if (added.isEmpty()) return MergeResult(null, null, emptyList(), null)
        val mergedDay = next.copy(
            slots = next.slots + added.map { it.copy(key = "M-${it.key}", primary = false, reason = Reason.MISSED_MERGED) }
        )
        val session = SessionBuilder.build(mergedDay, ctx, fit = false)
        // Example: target 30, mergeMaxOverMin 5, estimate 2200 s gives over 100, reported as 2
        // minutes.
        val over = session.estimateSec - (session.targetMinutes + config.mergeMaxOverMin) * 60
        return if (over > 0) {
            // whole minutes over the limit, rounded up
            MergeResult(null, null, added.map { it.exerciseId!! }, (over + 59) / 60)
        } else {
            MergeResult(mergedDay, session.copy(notes = session.notes + Reason.MISSED_MERGED),
                added.map { it.exerciseId!! }, null)
        }
    }

    private fun regionsOf(d: PlannedDay, library: Library): Set<Region> =
        d.slots.mapNotNull { it.exerciseId?.let(library::exercise) }.flatMap { it.primary }.toSet()
}
