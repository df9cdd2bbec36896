/*
 * Turns a planned day into a timed Session. build sends EMOM and circuit templates to buildEmom
 * and buildCircuit. Otherwise buildExercise turns each slot into a SessionExercise with its
 * prescription, guide, rest and estimate. A warmup is then built around the main lift, and the
 * exercises may be paired into supersets. Reserves and a finisher are added while the session is
 * under budget, and non-primary work is trimmed while it is over. Pairing subtracts saved rest
 * from the later partner only, and unpaired and reestimate rebuild estimates from the library so
 * that saving is never counted twice.
 */
package app.ascend.engine

import kotlin.math.roundToInt

/**
 * Assembles a [Session] from a planned day: warmup, exercises, optional supersets,
 * fitting to the time budget and an optional finisher.
 */
object SessionBuilder {

    /**
     * Patterns treated as compound, which chooses between compound and accessory rep ranges and
     * rest times.
     */
    private val compoundPatterns = setOf(
        Pattern.HORIZONTAL_PUSH, Pattern.VERTICAL_PUSH,
        Pattern.HORIZONTAL_PULL, Pattern.VERTICAL_PULL,
        Pattern.SQUAT, Pattern.HINGE, Pattern.SINGLE_LEG,
    )

    /**
     * Decided by pattern alone, so a bodyweight squat also counts as compound for rest.
     */
    fun isCompound(e: LibraryExercise): Boolean = e.pattern in compoundPatterns

    fun defaultGuide(
        e: LibraryExercise,
        goal: Goal,
        level: Level,
        config: EngineConfig = EngineConfig(),
    ): GuideRange {
        // getValue throws if the config has no entry for this goal.
        val g = config.goals.getValue(goal)
        return when (e.kind) {
            // Non-compound loaded work uses the accessory range; compound loaded work splits its
            // range by level.
            ExerciseKind.LOADED ->
                if (!isCompound(e)) g.accessoryReps
                else if (level == Level.BEGINNER) g.compoundRepsBeginner else g.compoundReps
            // Duration work ignores goal and level and uses a fixed range in seconds.
            ExerciseKind.DURATION -> GuideRange(600, 1800) // 10–30 minutes
            ExerciseKind.BODYWEIGHT_REPS -> g.ladderReps
            ExerciseKind.BODYWEIGHT_HOLD -> g.ladderHoldSec
        }
    }

    fun restSec(
        e: LibraryExercise,
        family: Family,
        goal: Goal,
        config: EngineConfig = EngineConfig(),
    ): Int {
        // DAILY_10 overrides both goal and compound status.
        if (family == Family.DAILY_10) return config.daily10RestSec
        val g = config.goals.getValue(goal)
        return if (isCompound(e)) g.compoundRestSec else g.accessoryRestSec
    }

    /** Rest-aware time estimate. Uses last time's per-set values where known, else the guide midpoint. */
    fun estimateSec(
        e: LibraryExercise,
        sets: Int,
        guide: GuideRange,
        restSec: Int,
        lastTime: List<SetValue>,
        config: EngineConfig = EngineConfig(),
    ): Int {
        // Fallback value per set when no previous value exists, e.g. guide 8..12 gives 10.0.
        val mid = (guide.min + guide.max) / 2.0
        var work = 0.0
        for (i in 0 until sets) {
            // Last time may have fewer sets than planned, and any missing set falls back to the
            // midpoint.
            val set = lastTime.getOrNull(i)
            val perSide = when (e.kind) {
                ExerciseKind.LOADED, ExerciseKind.BODYWEIGHT_REPS ->
                    (set?.reps?.toDouble() ?: mid) * e.secPerRep
                ExerciseKind.BODYWEIGHT_HOLD, ExerciseKind.DURATION ->
                    set?.holdSec?.toDouble() ?: mid
            }
            // Unilateral doubles the work time but not the rest.
            work += if (e.unilateral) perSide * 2 else perSide
        }
        // Rest is counted once between sets, not after the last. Example: 3 sets of 30 s work,
        // setup 30, transition 15, rest 90 gives 30+15+90+180 = 315.
        return (e.setupSec + config.transitionSec + work + restSec * (sets - 1)).roundToInt()
    }

    // ── smart supersets ──────────────────────────────────────────────────────

    private val antagonists: Map<Pattern, List<Pattern>> = run {
        // One direction only; the reverse links are derived below.
        val base = mapOf(
            Pattern.HORIZONTAL_PUSH to listOf(Pattern.HORIZONTAL_PULL, Pattern.VERTICAL_PULL),
            Pattern.VERTICAL_PUSH to listOf(Pattern.VERTICAL_PULL, Pattern.HORIZONTAL_PULL),
            Pattern.ELBOW_FLEXION to listOf(Pattern.ELBOW_EXTENSION),
            Pattern.CHEST_FLY to listOf(Pattern.REAR_DELT),
        )
        // Inverts base, e.g. HORIZONTAL_PULL maps to [HORIZONTAL_PUSH, VERTICAL_PUSH] and
        // REAR_DELT to [CHEST_FLY], then merges any key found in both maps.
        val inverse = base.entries.flatMap { (k, vs) -> vs.map { it to k } }
            .groupBy({ it.first }, { it.second })
        // symmetric closure: every listed partner also points back to its key
        (base + inverse.mapValues { (base[it.key] ?: emptyList()) + it.value }.mapValues {
            it.value.distinct()
        })
    }

    /**
     * A pattern with no entry has no antagonists.
     */
    fun areAntagonists(a: Pattern, b: Pattern): Boolean = b in (antagonists[a] ?: emptyList())

    /** Greedily pairs each ungrouped exercise with the nearest later ungrouped antagonist, moved next to it. */
    fun pairSupersets(
        exercises: List<SessionExercise>,
        library: Library,
        config: EngineConfig = EngineConfig(),
    ): List<SessionExercise> {
        // Works on a copy, so the caller's list is left unchanged.
        val out = exercises.toMutableList()
        // New group numbers continue after the highest existing one so they never clash with pairs
        // already present.
        var group = (out.mapNotNull { it.supersetGroup }.maxOrNull() ?: 0)
        var i = 0
        while (i < out.size) {
            val a = out[i]
            val pa = library.exercise(a.exerciseId)?.pattern
            // Already grouped entries and exercises missing from the library stay as they are.
            if (a.supersetGroup == null && pa != null) {
                // partner = nearest later NON-grouped antagonist (search further than adjacent)
                val jIdx = ((i + 1) until out.size).firstOrNull { j ->
                    val e = out[j]
                    e.supersetGroup == null && library.exercise(e.exerciseId)?.pattern
                        ?.let { pb -> areAntagonists(pa, pb) } == true
                }
                if (jIdx != null) {
                    group++
                    val b = out.removeAt(jIdx)            // pull partner forward next to a
                    out.add(i + 1, b)
                    // Only the later partner carries the saving; a keeps its full estimate, the
                    // same rule reestimate applies.
                    out[i] = a.copy(supersetGroup = group)
                    out[i + 1] = b.copy(
                        supersetGroup = group,
                        estimateSec = b.estimateSec - supersetSaving(a, b),
                    )
                    // Both partners are now grouped, so the search resumes after the pair.
                    i += 2; continue
                }
            }
            i += 1
        }
        return out
    }

    fun supersetSaving(a: SessionExercise, b: SessionExercise): Int {
        // Rests saved happen between shared rounds, e.g. 3 and 4 sets give 2 rounds.
        val rounds = (minOf(a.sets.size, b.sets.size) - 1)
        // With rests of 90 and 60 that saves 120 s; the clamp covers an exercise with zero sets.
        return (minOf(a.restSec, b.restSec) * rounds).coerceAtLeast(0)
    }

    /** Interval finisher for finisher goals from intermediate level on, outside deload weeks; or null. */
    fun finisherFor(ctx: SessionContext): Finisher? {
        val c = ctx.config
        // Level is compared by its ordering, so every level from INTERMEDIATE upward qualifies.
        if (ctx.goal !in c.finisherGoals || ctx.level < Level.INTERMEDIATE || ctx.deloadWeek) return null
        val fillCtx = FillContext(ctx.library, ctx.items, ctx.level, ctx.safety, ctx.painAreas)
        // Among allowed interval exercises, the max prefers ones with equipment, then the lowest
        // impact ordinal.
        val cond = ctx.library.usable(false)
            .filter { it.ladderId == "intervals" && it.level <= ctx.level && SlotFiller.passesHardFilters(it, fillCtx) }
            .maxWithOrNull(compareBy<LibraryExercise> { it.equipment.isNotEmpty() }.thenBy { -it.impact.ordinal })
            ?: return null
        // Rounds and timings come from config, not from the budget.
        return Finisher(cond.id, c.finisherRounds, c.finisherWorkSec, c.finisherRestSec)
    }

    private fun buildExercise(
        slot: FilledSlot,
        day: PlannedDay,
        ctx: SessionContext,
    ): Pair<SessionExercise, LibraryExercise>? {
        val c = ctx.config
        // A slot with no exercise or an unknown id yields null and is dropped by the callers'
        // mapNotNull.
        val exId = slot.exerciseId ?: return null
        val ex = ctx.library.exercise(exId) ?: return null
        val state = ctx.states[ex.id]
        // Mobility skips SetScheme: a fixed count of groove sets, the config hold range and rest,
        // and never primary.
        if (ex.pattern == Pattern.MOBILITY) {
            val prescribed = (1..c.mobilitySets).map { PrescribedSet(it, SetRole.GROOVE, c.grooveRpe) }
            val last = ctx.lastTime[ex.id] ?: emptyList()
            return SessionExercise(
                slotKey = slot.key,
                exerciseId = ex.id,
                primary = false,
                sets = prescribed,
                guide = c.mobilityHoldSec,
                restSec = c.mobilityRestSec,
                lastTime = last,
                estimateSec = estimateSec(ex, prescribed.size, c.mobilityHoldSec, c.mobilityRestSec, last, c),
            ) to ex
        }
        // A known state keeps its lower bound but uses state.top as the upper bound.
        val guide = if (state != null) GuideRange(state.guide.min, state.top)
        else defaultGuide(ex, ctx.goal, ctx.level, c)
        val ladder = ctx.library.ladder(ex.ladderId)
        // sessions on the current rung only matter for non-loaded ladders that don't step by equipment
        val rung = if (ladder == null || ladder.byEquipment || ex.kind == ExerciseKind.LOADED) null
        else state?.sessionsOnRung ?: 0
        // The pain flag is set if any joint this exercise stresses is a current pain area.
        val capCtx = CapContext(
            ctx.level, ctx.daysSinceStart, ex.noFailure, rung,
            ex.jointStress.any { it in ctx.painAreas }, ctx.safety, ctx.deloadWeek,
        )
        val prescribed = SetScheme.prescribe(capCtx, c)
        val rest = restSec(ex, day.family, ctx.goal, c)
        val last = ctx.lastTime[ex.id] ?: emptyList()
        return SessionExercise(
            slotKey = slot.key,
            exerciseId = ex.id,
            primary = slot.primary,
            sets = prescribed,
            guide = guide,
            loadKg = ex.takeIf { it.kind == ExerciseKind.LOADED }?.let { state?.loadKg },
            restSec = rest,
            lastTime = last,
            estimateSec = estimateSec(ex, prescribed.size, guide, rest, last, c),
        ) to ex
    }

    // ── main build ───────────────────────────────────────────────────────────

    fun build(
        day: PlannedDay,
        ctx: SessionContext,
        fit: Boolean = true,
    ): Session {
        // EMOM wins over circuit if a template sets both; an unknown key falls through to the
        // normal build.
        Templates.byKey(day.dayKey)?.let {
            if (it.emom) return buildEmom(day, ctx)
            if (it.circuit) return buildCircuit(day, ctx)
        }
        val c = ctx.config
        val built = day.slots.mapNotNull { slot -> buildExercise(slot, day, ctx) }

        // Minutes; DAILY_10 always uses 10 whatever the user chose.
        val budget = if (day.family == Family.DAILY_10) 10 else ctx.minutes
        // Falls back to the first built exercise when no slot is primary; it is null when nothing
        // was built.
        val mainLift = built.firstOrNull { it.first.primary } ?: built.firstOrNull()
        // The main lift goes first for the warmup; equal entries are filtered so it is not listed
        // twice.
        val exCtx = listOfNotNull(mainLift?.second) + built.map { it.second }.filter { it != mainLift?.second }
        val warmup = WarmupBuilder.build(
            exCtx,
            mainLift?.first?.loadKg,
            budget,
            mainLift?.second?.let { ctx.kitFor(it) },
            c,
        )

        // Supersets need a non-daily day and enough level, plus chest-back, fat loss, or a short
        // full-body session.
        val useSS = day.family != Family.DAILY_10 && ctx.level >= c.supersetFromLevel &&
            (day.dayKey == Templates.chestBack.key ||
                ctx.goal == Goal.LOSE_FAT ||
                (day.family == Family.FULL_BODY && budget <= c.supersetFullBodyMaxMinutes))

        // Existing pairs are undone first so each change to the list re-pairs with fresh savings.
        fun arranged(list: List<SessionExercise>): List<SessionExercise> =
            if (useSS) pairSupersets(list.map { unpaired(it, ctx, c) }, ctx.library, c) else list

        var used = arranged(built.map { it.first })
        val trimmed = mutableListOf<String>()
        var finisher: Finisher? = null

        // finisher is read on each call, so once set it also counts while trimming.
        fun total(list: List<SessionExercise>) = warmup.estimateSec + list.sumOf { it.estimateSec } + (finisher?.estimateSec ?: 0)
        // Example: budget 45, under 5, over 3 gives target 2700; reserves are added below 2400 and
        // accepted up to 2880.
        val target = budget * 60
        val tol = c.timeOverMin * 60
        val under = c.timeUnderMin * 60

        // A deload week stays lighter: no reserves or finisher fill the time its fewer sets free.
        if (fit && !day.recovery && !ctx.deloadWeek) {
            // below target: add reserve exercises while they fit, then a finisher
            val comps = day.reserve.mapNotNull { s -> buildExercise(s, day, ctx)?.first }.toMutableList()
            // Reserves are tried in order, and the first one that would overshoot stops the loop.
            while (total(used) < target - under && comps.isNotEmpty()) {
                val next = arranged(used + comps.first())
                // The finisher is not counted here because it is still null at this point.
                if (warmup.estimateSec + next.sumOf { it.estimateSec } <= target + tol) {
                    used = next; comps.removeAt(0)
                } else break
            }
            // Only checked after reserves, so a finisher only fills time the reserves could not.
            if (total(used) < target - under) {
                finisherFor(ctx)?.let { f ->
                    if (total(used) + f.estimateSec <= target + tol) finisher = f
                }
            }
        }

        // Runs even for deload or recovery days, removing the last non-primary entry each pass.
        while (fit && total(used) > target + (c.timeOverMin * 60)) {
            val idx = used.indexOfLast { !it.primary }
            // Primary exercises are never trimmed, so a session of primaries only may stay over
            // budget.
            if (idx < 0) break
            // Inserting at the front while trimming from the end keeps droppedSlots in session
            // order.
            trimmed.add(0, used[idx].slotKey)
            // Re-arranging after removal lets a partner that lost its pair get a new partner or
            // its full estimate.
            used = arranged(used.filterIndexed { i, _ -> i != idx })
        }

        return Session(
            weekday = day.weekday,
            dayKey = day.dayKey,
            family = day.family,
            warmup = warmup,
            exercises = used,
            estimateSec = total(used),
            targetMinutes = budget,
            droppedSlots = trimmed,
            shortOfTarget = !day.recovery && total(used) < target - under,
            deloadWeek = ctx.deloadWeek,
            configVersion = c.version,
            finisher = finisher,
        )
    }

    /** Circuit mode: N laps × all exercises, each a fixed timed effort. */
    fun buildCircuit(day: PlannedDay, ctx: SessionContext): Session {
        val c = ctx.config
        val exs = day.slots.mapNotNull { s -> s.exerciseId?.let { ctx.library.exercise(it) }?.let { s to it } }
        // Throws if the level has no timing entry.
        val (workSec, baseRest) = c.circuitTiming.getValue(ctx.level)
        // The shift moves seconds from work to rest, e.g. work 40, rest 20, shift 5 gives 35 and
        // 25.
        val shift = c.circuitRestShift[ctx.goal] ?: 0
        val work = workSec - shift
        val rest = baseRest + shift
        val budget = ctx.minutes
        val warmup = WarmupBuilder.build(exs.map { it.second }, null, budget, null, c)
        // lap rest is never below the per-effort rest
        val lapRest = maxOf(c.circuitLapRestSec, rest)
        // Rest between efforts, none after the last, then lap rest: 4 exercises at 40/20 with
        // lapRest 60 give 4·60−20+60 = 280.
        val perLap = exs.size * (work + rest) - rest + lapRest
        val laps = if (exs.isEmpty()) c.circuitMinLaps else
            ((budget * 60 - warmup.estimateSec) + lapRest) / perLap
        // Clamping happens before the deload cut, so a deload week can still go below
        // circuitMinLaps.
        val lapsAfterDeload = laps.coerceIn(c.circuitMinLaps, c.circuitMaxLaps) - if (ctx.deloadWeek) 1 else 0
        // At least one lap remains even when the deload cut reaches zero.
        val lapCount = lapsAfterDeload.coerceAtLeast(1)
        val plan = CircuitPlan(work, rest, lapCount, exs.size, null, lapRestSec = lapRest)
        val items = exs.map { (s, ex) ->
            SessionExercise(
                slotKey = s.key, exerciseId = ex.id, primary = false,
                sets = (1..lapCount).map { PrescribedSet(it, SetRole.HARD, c.circuitRpe) },
                guide = GuideRange(work, work), loadKg = ex.takeIf { it.kind == ExerciseKind.LOADED }?.let { ctx.states[ex.id]?.loadKg },
                restSec = rest, lastTime = emptyList(), estimateSec = lapCount * (work + rest),
            )
        }
        return Session(
            weekday = day.weekday, dayKey = day.dayKey, family = day.family,
            warmup = warmup, exercises = items,
            estimateSec = warmup.estimateSec + plan.estimateSec,
            targetMinutes = budget,
            deloadWeek = ctx.deloadWeek, configVersion = c.version, circuit = plan,
        )
    }

    /** EMOM mode: one effort per exercise per minute for N rounds. */
    fun buildEmom(day: PlannedDay, ctx: SessionContext): Session {
        val c = ctx.config
        val exs = day.slots.mapNotNull { s -> s.exerciseId?.let { ctx.library.exercise(it) }?.let { s to it } }
        // The floor of 1 avoids division by zero when no slot resolves.
        val n = exs.size.coerceAtLeast(1)
        val warmup = WarmupBuilder.build(exs.map { it.second }, null, ctx.minutes, null, c)
        val available = ctx.minutes * 60 - warmup.estimateSec
        // Clamped minutes are shared across exercises, e.g. 25 minutes with 3 exercises give 8
        // rounds.
        val roundsAfterDeload = (available / 60).coerceIn(c.emomMinMinutes, c.emomMaxMinutes) / n -
            if (ctx.deloadWeek) 1 else 0
        val rounds = roundsAfterDeload.coerceAtLeast(1)
        val reps = c.emomReps.getValue(ctx.goal)
        // Each effort owns a full minute, so there is no separate rest.
        val plan = CircuitPlan(60, 0, rounds, exs.size, emomReps = reps)
        val items = exs.map { (s, ex) ->
            SessionExercise(
                slotKey = s.key, exerciseId = ex.id, primary = false,
                sets = (1..rounds).map { PrescribedSet(it, SetRole.HARD, c.emomRpe) },
                guide = GuideRange(reps, reps),
                loadKg = ex.takeIf { it.kind == ExerciseKind.LOADED }?.let { ctx.states[ex.id]?.loadKg },
                restSec = 0, lastTime = emptyList(), estimateSec = rounds * 60,
            )
        }
        return Session(
            weekday = day.weekday, dayKey = day.dayKey, family = day.family,
            warmup = warmup, exercises = items,
            estimateSec = warmup.estimateSec + plan.estimateSec,
            targetMinutes = ctx.minutes,
            deloadWeek = ctx.deloadWeek, configVersion = c.version, circuit = plan,
        )
    }

    /** Recompute estimates from the library intrinsics; re-apply superset savings to the LATER entry. */
    fun reestimate(
        exercises: List<SessionExercise>,
        library: Library,
        config: EngineConfig = EngineConfig(),
    ): List<SessionExercise> {
        // Raw estimates drop any earlier superset saving, which is re-applied once below.
        val recomputed = exercises.map { se ->
            library.exercise(se.exerciseId)?.let { ex ->
                se.copy(estimateSec = estimateSec(ex, se.sets.size, se.guide, se.restSec, se.lastTime, config))
            } ?: se
        }
        return recomputed.mapIndexed { i, se ->
            val prev = recomputed.indexOfFirst { it.supersetGroup != null && it.supersetGroup == se.supersetGroup }
                .takeIf { it in 0 until i }
            if (se.supersetGroup != null && prev != null) se.copy(
                estimateSec = se.estimateSec - supersetSaving(recomputed[prev], se),
            ) else se
        }
    }

    /**
     * Undoes pairing by recomputing the raw estimate; if the exercise is not in the library, the
     * estimate stays as it is.
     */
    private fun unpaired(se: SessionExercise, ctx: SessionContext, c: EngineConfig): SessionExercise {
        if (se.supersetGroup == null) return se
        val ex = ctx.library.exercise(se.exerciseId) ?: return se.copy(supersetGroup = null)
        return se.copy(
            estimateSec = estimateSec(ex, se.sets.size, se.guide, se.restSec, se.lastTime, c),
            supersetGroup = null,
        )
    }
}
