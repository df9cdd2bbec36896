package app.ascend.engine

/**
 * Fills one day-template slot with a library exercise. Called once per slot. Every filter is HARD:
 * an exercise either runs the day or it doesn't. !toning.femaleToningTrack only ever removes the
 * toningOnly set.
 */
object SlotFiller {

    fun fill(day: DayTemplate, slot: SlotSpec, index: Int, usedToday: Set<String>, ctx: FillContext): FilledSlot {
        // The first two slots on lifting days; recovery and circuit templates have none.
        val isWarmup = index < 2 && !day.recovery && !day.circuit
        // This must match the key built in pick() and used for lastBlock, or pins and repeat
        // bonuses never line up.
        val blockKey = "${day.key}/${slot.key}"

        // Ids the library no longer knows are dropped rather than blocking a name.
        val usedNames = usedToday.mapNotNull { ctx.library.exercise(it)?.name }.toSet()

        val ok: (LibraryExercise) -> Boolean = { e ->
            e.id !in usedToday &&
                e.name !in usedNames &&                     // no same-named variant twice
                passesHardFilters(e, ctx) &&
                (!day.circuit || circuitSafe(e)) &&
                (!day.emom || e.kind == ExerciseKind.LOADED || e.kind == ExerciseKind.BODYWEIGHT_REPS)
        }

        val candidates = ctx.library.usable(ctx.includeProposed).filter(ok)

        // A pinned slot keeps its exercise for the block if still valid.
        if (isWarmup) {
            // The pin is honoured only if the kept id is still among today's candidates. It skips
            // the pattern, level and rung checks below, so a kept warmup can outlast a rung
            // change.
            ctx.lastBlock[blockKey]?.let { keep ->
                candidates.firstOrNull { it.id == keep }
                    ?.let { return FilledSlot(slot.key, slot.pattern, keep, true, Reason.SLOT_KEPT_FOR_BLOCK) }
            }
        }

        // A preferLadders slot: the first ladder in list order that has anything in the pool;
        // otherwise the whole pool.
        fun preferLadders(pool: List<LibraryExercise>) = if (slot.preferLadders.isEmpty()) pool
        else slot.preferLadders.asSequence()
            .map { lid -> pool.filter { it.ladderId == lid } }
            .firstOrNull { it.isNotEmpty() } ?: pool

        // Pattern-matched, on a current rung, capped at the level — raised one step only
        // when empty, recorded as a relaxation.
        onCurrentRungs(fillByPattern(candidates, isWarmup, ctx, slot, ctx.level), ctx).let { onRungs ->
            pick(day, slot, preferLadders(onRungs), ctx)?.let {
                return FilledSlot(slot.key, slot.pattern, it.first, isWarmup, it.second)
            }
        }
        // There is no level above the highest, so the step is skipped. A pick here is always
        // reported as a level relaxation, even when it is on the current rung.
        Level.entries.getOrNull(ctx.level.ordinal + 1)?.let { relaxTo ->
            onCurrentRungs(fillByPattern(candidates, isWarmup, ctx, slot, relaxTo), ctx).let { onRungs ->
                pick(day, slot, preferLadders(onRungs), ctx)?.let {
                    return FilledSlot(slot.key, slot.pattern, it.first, isWarmup, Reason.SLOT_RELAXED_LEVEL)
                }
            }
        }

        // Nothing matched the pattern: any exercise in the right region at or under the level.
        val byRegion = candidates.filter { slot.region in it.primary && it.level <= ctx.level }
        // The region fallback ignores preferLadders and the accessory-only exclusion, but still
        // keeps only current or lowest rungs.
        pick(day, slot, onCurrentRungs(byRegion, ctx), ctx)?.let {
            return FilledSlot(slot.key, slot.pattern, it.first, isWarmup, Reason.SLOT_RELAXED_PATTERN)
        }

        // Genuinely empty.
        return FilledSlot(slot.key, slot.pattern, null, isWarmup, Reason.SLOT_UNFILLED)
    }

    /**
     * This matches the index < 2 warmup test in fill().
     */
    private const val PRIMARY_SLOTS = 2 // the first two slots of a day are its primary slots

    private fun fillByPattern(
        candidates: List<LibraryExercise>,
        isWarmup: Boolean,
        ctx: FillContext,
        slot: SlotSpec,
        level: Level,
    ): List<LibraryExercise> {
        val base = candidates.filter {
            !(isWarmup && it.ladderId in ctx.config.accessoryOnlyLadders) // hook lifts stay accessory-only
        }
        val primary = base.filter { it.pattern == slot.pattern && it.level <= level }
        // Alternates are tried only when no exercise matches the slot's own pattern.
        if (primary.isNotEmpty()) return primary
        // An alternate pattern still has to share the region and stay within the level.
        return base.filter { it.pattern in slot.alternates && slot.region in it.primary && it.level <= level }
    }

    // ── Hard filters ─────────────────────────────────────────────────────────────────────────

    fun circuitSafe(e: LibraryExercise) =
        !e.inverted && !e.needsConfidence && e.setupSec < 60 && e.kind != ExerciseKind.DURATION &&
            (e.equipment.isEmpty() || e.equipment.any { Item.BARBELL !in it })

    fun passesHardFilters(e: LibraryExercise, ctx: FillContext): Boolean {
        if (!e.availableWith(ctx.items)) return false
        if (e.toningOnly && !ctx.toning.femaleToningTrack) return false
        if (ToningRules.filtersSpinalLoading(ctx.toning) &&
            e.id in ToningConfig().spinalLoadIds) return false
        // Pain areas are treated exactly like safety exclusions.
        val limited = ctx.safety.exclusions + ctx.painAreas
        if (e.jointStress.any { it in limited }) return false
        // Inverted exercises count as high impact here.
        if ((ctx.safety.noHighImpact || ToningRules.noHighImpact(ctx.toning)) &&
            (e.impact == Impact.HIGH || e.inverted)) return false
        return true
    }

    /**
     * Equipment-banded ladders are NOT climbed — every rung available serves.
     * Everyone else serves their current rung only, or else their lowest rung in the pool.
     */
    private fun onCurrentRungs(pool: List<LibraryExercise>, ctx: FillContext): List<LibraryExercise> =
        pool.groupBy { it.ladderId }.flatMap { (lid, rungs) ->
            val ladder = ctx.library.ladder(lid)
            // Exercises whose ladder the library cannot find pass through unfiltered, as
            // equipment-banded ones do.
            if (ladder == null || ladder.byEquipment) rungs
            else {
                val current = ctx.currentRungs[lid]
                // Only the user's current rung serves. Otherwise the lowest rung present in the
                // pool is used: with rungs [a, b, c], current a, and a pool holding b and c, b is
                // used. An id missing from ladder.rungs indexes as -1 and sorts first.
                rungs.filter { it.id == current }
                    .ifEmpty { listOfNotNull(rungs.minByOrNull { ladder.rungs.indexOf(it.id) }) }
            }
        }

    // ── Scoring ──────────────────────────────────────────────────────────────────────────────

    private fun pick(day: DayTemplate, slot: SlotSpec, pool: List<LibraryExercise>, ctx: FillContext): Pair<String, Reason>? {
        if (pool.isEmpty()) return null
        val blockKey = "${day.key}/${slot.key}"
        val scored = pool.map { e ->
            var s = 0.0
            val onRung = ctx.currentRungs[e.ladderId] == e.id
            if (onRung) s += ctx.config.slotScoreCurrentRung
            // A logged exercise that is also disliked gets no familiarity bonus.
            if (e.id in ctx.loggedBefore && e.id !in ctx.disliked) s += ctx.config.slotScoreLoggedBefore
            // SPLIT_3 prefers dumbbell or equipment-free exercises; other families are indifferent.
            s += ctx.config.slotScoreFamilyPriority * familyPriority(e, ctx.family)
            // The repeat bonus applies only to accessory slots. Primary slots rotate freely.
            if (ctx.lastBlock[blockKey] == e.id && slot.key !in primaryKeys(day)) s += ctx.config.slotScoreAccessoryRepeat
            if (e.id in ctx.disliked) s += ctx.config.slotScoreDisliked
            if (e.kind == ExerciseKind.LOADED) s += ctx.config.slotScoreUsesKit // uses the kit
            if (e.id in ctx.usedThisWeek) s += ctx.config.slotScoreUsedThisWeek
            if (e.review == Review.DRAFT && e.origin.isNotEmpty()) s += ctx.config.slotScoreDraft
            if (day.circuit && slot.region in e.primary) s += ctx.config.slotScoreCircuitRegion
            ctx.goal?.let { s += ctx.config.slotScoreGoal * goalAffinity(e, it) }
            // Of equipment-banded ladders, the higher rung is the better tool.
            s += bestToolBonus(e, ctx)
            s += ToningRules.slotScore(e, ctx.toning, ctx.goal)
            // The hash breaks score ties the same way for the same seed, block and exercise.
            Triple(e, s, Seeded.hash(ctx.seed, blockKey, e.id))
        }
        // Highest score; hashed tiebreak — deterministic given the seed.
        val best = scored.maxWith(compareBy({ it.second }, { it.third }))
        val reason = if (ctx.currentRungs[best.first.ladderId] == best.first.id)
            Reason.SLOT_CURRENT_RUNG else Reason.SLOT_BEST_MATCH
        return best.first.id to reason
    }

    /**
     * How well an exercise serves the user's goal: [1.0] where it serves, [0.5] partly,
     * [-0.5] where the goal deprioritizes it, [0.0] otherwise.
     */
    fun goalAffinity(e: LibraryExercise, goal: Goal): Double {
        val isolation = e.pattern in ISOLATION
        // all() is true on an empty list, so equipment-free exercises would otherwise count as
        // machines. Every alternative must include a machine item.
        val machine = e.equipment.all { alt -> alt.any { it in MACHINES } } && e.equipment.isNotEmpty()
        val compound = e.pattern in COMPOUND
        return when (goal) {
            Goal.BUILD_MUSCLE -> when {
                isolation || machine -> 1.0
                e.pattern == Pattern.CONDITIONING -> -0.5
                else -> 0.0
            }
            Goal.GET_STRONGER -> when {
                e.pattern == Pattern.POWER -> 1.0
                compound && e.kind == ExerciseKind.LOADED -> 1.0
                e.pattern == Pattern.CARRY -> 0.5
                e.pattern == Pattern.CONDITIONING -> -0.5
                else -> 0.0
            }
            Goal.LOSE_FAT, Goal.FIT_AND_HEALTHY -> when {
                e.pattern == Pattern.CONDITIONING -> 1.0
                e.pattern == Pattern.CARRY || e.pattern == Pattern.POWER -> 0.5
                isolation -> -0.5
                else -> 0.0
            }
        }
    }

    private fun primaryKeys(day: DayTemplate) = day.slots.take(PRIMARY_SLOTS).map { it.key }.toSet()

    /** SPLIT_3: prefer dumbbell or equipment-free exercises. */
    private fun familyPriority(e: LibraryExercise, family: Family): Int =
        if (family != Family.SPLIT_3) 0 else
            when {
                e.equipment.isEmpty() -> 1
                e.equipment.any { Item.DUMBBELLS in it } -> 1
                else -> 0
            }

    /** Of equipment-banded ladders, more rungs up = better tool. */
    private fun bestToolBonus(e: LibraryExercise, ctx: FillContext): Double {
        val ladder = ctx.library.ladder(e.ladderId) ?: return 0.0
        if (!ladder.byEquipment) return 0.0
        // The index along the ladder becomes a bonus: rung 3 adds 0.3, the bottom rung adds 0. An
        // id not in the ladder gets -0.1.
        return ladder.rungs.indexOf(e.id) * 0.1
    }

    /** Machine items. */
    private val MACHINES = setOf(Item.LEG_PRESS, Item.LEG_CURL)

    /** Isolation patterns. */
    private val ISOLATION = setOf(
        Pattern.ELBOW_FLEXION, Pattern.ELBOW_EXTENSION, Pattern.SHOULDER_ABDUCTION,
        Pattern.CALF, Pattern.CHEST_FLY, Pattern.REAR_DELT,
    )

    /** The patterns "a main compound lift" means. */
    private val COMPOUND = setOf(
        Pattern.SQUAT, Pattern.HINGE, Pattern.SINGLE_LEG,
        Pattern.HORIZONTAL_PUSH, Pattern.VERTICAL_PUSH, Pattern.HORIZONTAL_PULL, Pattern.VERTICAL_PULL,
    )
}
