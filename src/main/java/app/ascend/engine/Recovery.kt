package app.ascend.engine

/** Stimulus → per-region set-equivalents and the recovery windows. */
object Recovery {
    /** Region set-equivalents for [effectiveSets] effective sets, weighted by involvement. */
    fun regionSets(exercise: LibraryExercise, effectiveSets: Double): Map<Region, Double> =
        exercise.regionWeights.mapValues { (_, w) -> w * effectiveSets }

    /** The recovery window in hours. [sets] = the region's set-equivalent load. */
    fun windowHours(
        sets: Double,
        daily10: Boolean,
        level: Level,
        c: EngineConfig = EngineConfig(),
    ): Int {
        if (sets <= 0) return 0
        // A light Daily-10 load on a region uses the short Daily-10 window.
        if (daily10 && sets <= c.daily10MaxSetsPerRegion) return c.recoveryDaily10Hours
        val base = if (sets >= c.recoveryHeavyFromSets) c.recoveryHeavyHours else c.recoveryLightHours
        // The beginner extra never applies to the Daily-10 window, which returns earlier.
        return base + if (level == Level.BEGINNER) c.recoveryBeginnerExtraHours else 0
    }

    /** Region → recovered-at epoch ms, from the trained-session log. */
    fun recoveredAt(
        sessions: List<TrainedSession>,
        level: Level,
        c: EngineConfig = EngineConfig(),
    ): Map<Region, Long> {
        val out = LinkedHashMap<Region, Long>()
        for (s in sessions) {
            for ((region, sets) in s.regionSets) {
                val w = windowHours(sets, s.daily10, level, c)
                // A zero window adds no entry, and a region absent from the map counts as
                // recovered.
                if (w <= 0) continue
                // Int hours times a Long constant multiplies in Long, e.g. 48 h is 172,800,000 ms.
                val recovered = s.endedAtMs + w * HOUR_MS
                val cur = out[region]
                // Keeps the latest recovered-at time across sessions, so session order doesn't
                // matter.
                if (cur == null || recovered > cur) out[region] = recovered
            }
        }
        return out
    }

    /** Regions still in their window at [nowMs]. */
    fun recovering(recoveredAt: Map<Region, Long>, nowMs: Long): Set<Region> =
        recoveredAt.filterValues { it > nowMs }.keys

    /**
     * The set-equivalent load a planned day will place on each region — used to
     * predict conflicts. [setsPerExercise] sets are assumed per filled slot.
     */
    fun plannedSets(
        day: PlannedDay,
        library: Library,
        setsPerExercise: Int = 3,
    ): Map<Region, Double> {
        val out = LinkedHashMap<Region, Double>()
        day.slots.mapNotNull { it.exerciseId?.let(library::exercise) }.forEach { ex ->
            for ((region, w) in regionSets(ex, setsPerExercise.toDouble())) {
                // Sums across slots, e.g. weights 1.0 and 0.5 at 3 sets give 4.5.
                out[region] = (out[region] ?: 0.0) + w
            }
        }
        return out
    }

    /**
     * Regions where a planned day's hard work (at least the hard-session set
     * count) would land on a region still in its recovery window at [atMs].
     * Empty = no conflict.
     */
    fun conflicts(
        day: PlannedDay,
        library: Library,
        recoveredAt: Map<Region, Long>,
        atMs: Long,
        c: EngineConfig = EngineConfig(),
    ): Set<Region> {
        // Strictly after [atMs], so a window ending exactly then is not a conflict.
        val rec = recovering(recoveredAt, atMs)
        return plannedSets(day, library)
            .filterKeys { it in rec }
            .filterValues { it >= c.hardSessionSets }
            .keys
    }

    /**
     * The Daily-10 block to recommend: starting at [next] and following the
     * rotation, the first block whose leading region isn't still recovering.
     * A recovery block is only taken directly when it is the [next] one.
     */
    fun daily10Index(
        next: Int,
        recovering: Set<Region>,
        templates: List<DayTemplate> = Templates.daily10,
    ): Int {
        val n = templates.size
        for (step in 0 until n) {
            // Wraps around the rotation, e.g. n = 4, next = 3, step = 2 gives i = 1.
            val i = (next + step) % n
            val t = templates[i]
            // A recovery block is taken only when it is the [next] one. Any other block qualifies
            // when its first slot's region is not recovering.
            if (if (t.recovery) step == 0 else t.slots.first().region !in recovering) return i
        }
        // Nothing fits: fall back to the first recovery block, else the natural next one.
        return templates.indexOfFirst { it.recovery }.takeIf { it >= 0 } ?: (next % n)
    }

    private const val HOUR_MS = 3_600_000L
}
