package app.ascend.engine

/** Time trims, lighter-session transform, failure-set cap, and the trimmed-session planned check. */
object SessionAdjust {

    /** Resolve a session to [minutes] by: finisher -> warmup downgrade -> drop
     * accessories -> thin accessory sets -> superset fold -> thin primary sets.
     * Set thinning never goes below [EngineConfig.trimMinSets].
     *
     * When the budget is at or under [EngineConfig.trimToDaily10Minutes] and
     * the session is not already a Daily 10, the first move is replacing the
     * whole session with a Daily 10 for the session's primary regions. */
    fun lessTime(
        session: Session,
        minutes: Int,
        library: Library,
        daily10: (Set<Region>) -> Session?,
        config: EngineConfig = EngineConfig(),
        level: Level = Level.BEGINNER,
    ): Session {
        if (minutes <= config.trimToDaily10Minutes && session.family != Family.DAILY_10) {
            val regions = session.exercises.filter { it.primary }
                .flatMap { library.exercise(it.exerciseId)!!.primary }.toSet()
            daily10(regions)?.let {
                // A null from daily10 means no Daily 10 fits these regions, so trimming falls
                // through to the step-by-step path. The replacement keeps only its own notes.
                return it.copy(notes = it.notes + Reason.TRIM_REPLACED_BY_DAILY_10)
            }
        }
        val budgetSec = minutes * 60
        var work = session.copy(targetMinutes = minutes)
        val reasons = session.notes.toMutableList()

        fun fits() = work.estimateSec <= budgetSec

        if (!fits() && work.finisher != null) {
            work = reestimate(work.copy(finisher = null), library, config)
            reasons += Reason.TRIM_DROP_FINISHER
        }
        // The warmup is only swapped when it runs longer than the short warmup would.
        if (!fits() && work.warmup.estimateSec > config.shortWarmupMin * 60) {
            val ladderIds = work.exercises.map { library.exercise(it.exerciseId)!!.ladderId }
            val short = WarmupLibrary.forLadders(ladderIds, config.shortWarmupDrills)
            work = work.copy(
                warmup = work.warmup.copy(
                    drills = short,
                    estimateSec = config.shortWarmupMin * 60,
                ),
            )
            work = reestimate(work, library, config)
            reasons += Reason.TRIM_WARMUP
        }
        if (!fits() && work.exercises.any { !it.primary && it.sets.size > config.trimMinSets }) {
            val exs = work.exercises.map { ex ->
                if (!ex.primary) keepSets(ex, config.trimMinSets) else ex
            }
            work = reestimate(work.copy(exercises = exs), library, config)
            reasons += Reason.TRIM_ACCESSORY_SETS
        }
        // From the configured level on, try folding accessory pairs into
        // supersets before touching primary work; keep the fold only if
        // more exercises ended up grouped.
        if (!fits() && level >= config.supersetFromLevel) {
            val folded = SessionBuilder.reestimate(
                SessionBuilder.pairSupersets(work.exercises, library, config),
                library, config)
            // The fold is kept only if it groups more exercises than before. An equal count leaves
            // work unchanged.
            if (folded.count { it.supersetGroup != null } >
                work.exercises.count { it.supersetGroup != null }) {
                work = reestimate(work.copy(exercises = folded), library, config)
                reasons += Reason.TRIM_SUPERSETS
            }
        }
        while (!fits()) {
            // Accessories are dropped from the end, one at a time. Primary exercises are never
            // dropped. The loop stops once none are left, even if the session still runs long.
            val lastAcc = work.exercises.indexOfLast { !it.primary }.takeIf { it >= 0 } ?: break
            val dropped = work.exercises[lastAcc]
            work = work.copy(
                exercises = work.exercises.filterIndexed { i, _ -> i != lastAcc }
                    .map { ex ->
                        if (dropped.supersetGroup != null && ex.supersetGroup == dropped.supersetGroup)
                            // A partner of the dropped exercise is ungrouped, so no superset is
                            // left with a single member.
                            ex.copy(supersetGroup = null) else ex
                    },
                droppedSlots = work.droppedSlots + dropped.slotKey,
            )
            work = reestimate(work, library, config)
            // The reason is recorded once, however many accessories go.
            if (Reason.TRIM_DROP_ACCESSORY !in reasons) reasons += Reason.TRIM_DROP_ACCESSORY
        }
        if (!fits() && work.exercises.any { it.primary && it.sets.size > config.trimMinSets }) {
            val exs = work.exercises.map { ex ->
                if (ex.primary) keepSets(ex, config.trimMinSets) else ex
            }
            work = reestimate(work.copy(exercises = exs), library, config)
            reasons += Reason.TRIM_PRIMARY_SETS
        }
        return work.copy(notes = reasons)
    }

    private fun keepSets(e: SessionExercise, n: Int): SessionExercise {
        // Example: with 5 sets and n = 3, the first 2 are dropped, keeping sets 3 to 5 and the
        // same 2-entry offset in lastTime.
        if (e.sets.size <= n) return e
        // Keep the last n sets, with the matching last-time entries.
        val drop = e.sets.size - n
        return e.copy(
            sets = e.sets.drop(drop),
            lastTime = e.lastTime.drop(drop),
        )
    }

    private fun reestimate(s: Session, library: Library, config: EngineConfig): Session {
        // Restamp exercise estimates, then total warmup, exercises and finisher.
        val exercises = SessionBuilder.reestimate(s.exercises, library, config)
        // The total is recomputed from its parts rather than adjusted, so each step's estimate
        // stays consistent.
        val est = s.warmup.estimateSec +
            exercises.sumOf { it.estimateSec } +
            (s.finisher?.estimateSec ?: 0)
        return s.copy(exercises = exercises, estimateSec = est)
    }

    /** A trimmed session counts as the planned session when at least
     * [EngineConfig.trimCountsAsPlannedFraction] of its sets was done. */
    fun countsAsPlanned(trimmedSets: Int, doneSets: Int, config: EngineConfig = EngineConfig()) =
        trimmedSets > 0 && doneSets >= trimmedSets * config.trimCountsAsPlannedFraction

    /**
     * A null energy never triggers the offer on its own, and energy equal to the threshold does
     * not either.
     */
    fun offerLighter(energy: Int?, feelingRough: Boolean, config: EngineConfig = EngineConfig()): Boolean =
        feelingRough || (energy != null && energy < config.lighterBelowEnergy)

    /** Drop the FAILURE-role sets of every exercise and restamp the
     * estimate. Stamps Reason.LIGHTER_SESSION on the result. */
    fun lighter(session: Session, library: Library, config: EngineConfig = EngineConfig()): Session {
        val exs = session.exercises.map { ex ->
            val kept = ex.sets.filter { it.role != SetRole.FAILURE }
            ex.copy(
                sets = kept,
            )
        }
        var s = session.copy(
            exercises = exs,
        )
        s = reestimate(s, library, config)
        return s.copy(notes = session.notes + Reason.LIGHTER_SESSION)
    }

    /** Cap every FAILURE set not yet capped for [reason] at
     * [EngineConfig.cappedFailureRpe] and record [reason] on it. */
    fun capSet3(session: Session, reason: Reason, config: EngineConfig = EngineConfig()): Session {
        val exs = session.exercises.map { ex ->
            val sets = ex.sets.map { ps ->
                if (ps.role == SetRole.FAILURE && reason !in ps.caps)
                    ps.copy(targetRpe = RpeRange(config.cappedFailureRpe, config.cappedFailureRpe), caps = ps.caps + reason)
                else ps
            }
            ex.copy(sets = sets)
        }
        return session.copy(exercises = exs)
    }
}
