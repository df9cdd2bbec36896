/*
 * Turns a planned week plus recent sessions, pain reports, readiness scores and weigh-ins into a
 * ranked list of review suggestions. Each private detector reads the same ReviewInput and
 * ReviewConfig and returns zero or more Suggestion values. The detectors rely on shared helpers
 * for windows, planned exercise ids, strength days and low-energy days. suggest runs the detectors
 * in a fixed order, and that order decides which duplicate wins and what survives the final limit.
 * The object keeps no state between calls.
 */
package app.ascend.engine

/** Builds the weekly review's suggestions from the planned week and recent history. */
object WeeklyReview {

    /**
     * A getter rather than a stored value, so Content.library is read again on every use.
     */
    private val lib get() = Content.library
    /**
     * Gives a set one comparable number: reps if logged, otherwise hold seconds, otherwise 0.
     */
    private fun SetValue.amount(): Int = reps ?: holdSec ?: 0
    // Iso weekday (1 Monday .. 7 Sunday) for an epoch day. 1970-01-01 was a Thursday.
    private fun weekdayOf(input: ReviewInput, day: Long): Int = (((day + 3) % 7 + 7) % 7).toInt() + 1

    /**
     * Keeps sessions from the last `days` days, today included, and drops future ones; with days=7
     * and today=100 that is days 94..100.
     */
    private fun recent(input: ReviewInput, days: Int): List<ReviewSession> =
        input.sessions.filter { input.today - it.epochDay in 0 until days }

    /**
     * Covers reserve slots and every day, timed and recovery days included, and ignores empty
     * slots.
     */
    private fun planned(input: ReviewInput): Set<String> =
        input.week.flatMap { (it.slots + it.reserve).mapNotNull { s -> s.exerciseId } }.toSet()

    /** A timed/conditioning day (excluded from strength-frequency checks). */
    private fun timedDay(d: PlannedDay): Boolean {
        // A dayKey with no template counts as not timed, so that day stays in the strength checks.
        val t = Templates.byKey(d.dayKey) ?: return false
        return t.circuit || t.emom
    }

    /** Strength days: not Daily 10, not timed and not recovery days. */
    private fun strengthDays(input: ReviewInput) =
        input.week.filter { it.family != Family.DAILY_10 && !timedDay(it) && !it.recovery }

    // Low-energy days: recent low-energy logs, plus low readiness, in the window.

    private fun lowDays(input: ReviewInput, days: Int, config: ReviewConfig): Set<Long> =
        (recent(input, days).filter { (it.energy ?: 99) <= config.lowEnergyAtOrBelow }.map { it.epochDay } +
            input.readiness.filterKeys { d -> input.today - d in 0 until days }
                .filterValues { it <= config.lowEnergyAtOrBelow }.keys).toSet()

    /**
     * An exercise must be in the usable library for the current proposed-content setting and also
     * pass the slot filler's hard filters.
     */
    private fun usable(input: ReviewInput, e: LibraryExercise): Boolean =
        e in lib.usable(input.fill.includeProposed) && SlotFiller.passesHardFilters(e, input.fill)

    // ------- Safety detector: repeated pain in a planned exercise -------

    private fun pain(input: ReviewInput, config: ReviewConfig): List<Suggestion> {
        // Pain only matters for exercises that are still planned this week.
        val active = planned(input)
        return input.pain
            .filter { it.exerciseId != null && input.today - it.epochDay in 0 until config.painWithinDays && it.exerciseId in active }
            .groupBy { it.exerciseId!! }
            .mapNotNull { (id, events) ->
                val days = events.map { it.epochDay }.distinct()
                // Counts distinct days, so several reports on one day count once.
                if (days.size < config.painReports) return@mapNotNull null
                // Swap to an exercise that avoids the reported areas.
                val area = events.groupingBy { it.area }.eachCount().maxBy { it.value }.key
                val ctx = input.fill.copy(painAreas = input.fill.painAreas + events.map { it.area })
                // Without a swap target there is nothing to suggest, so the exercise is dropped.
                val target = Swap.suggestions(id, ctx, active).firstOrNull()?.exerciseId ?: return@mapNotNull null
                Suggestion(
                    id = "pain:$id", kind = ReviewKind.PAIN, action = ReviewAction.Swap(id, target),
                    evidence = ReviewEvidence(id, values = listOf(days.size), area = area, days = config.painWithinDays),
                )
            }
    }

    // ------- Lighter week: repeated low-energy days -------

    private fun lighterWeek(input: ReviewInput, config: ReviewConfig): List<Suggestion> {
        // A day counts once even when both a session and a readiness score mark it as low.
        val low = lowDays(input, 7, config)
        if (low.size < config.lighterWeekLowDays) return emptyList()
        // The id carries the week's Monday, so the quiet window applies per week and not forever.
        val weekStart = monday(input.today, weekdayOf(input, input.today))
        return listOf(Suggestion(
            id = "lighter:$weekStart", kind = ReviewKind.LIGHTER_WEEK, action = ReviewAction.LighterWeek(7),
            evidence = ReviewEvidence(values = listOf(low.size), days = 7),
        ))
    }

    // ------- Low-energy fallback: repeated low days over two weeks -------

    private fun fallback(input: ReviewInput, config: ReviewConfig): List<Suggestion> {
        // Uses the same threshold over 14 days; the id is fixed, so one decision silences it for
        // the whole quiet window.
        val low = lowDays(input, 14, config)
        if (low.size < config.fallbackLowDays) return emptyList()
        return listOf(Suggestion(
            id = "d10low", kind = ReviewKind.LOW_ENERGY_FALLBACK, action = ReviewAction.Daily10WhenLow,
            evidence = ReviewEvidence(values = listOf(low.size), days = 14),
        ))
    }

    // ------- Per-exercise history in prescribed (non-timed) sessions -------

    private fun history(input: ReviewInput, days: Int): Map<String, List<Pair<Long, ReviewExercise>>> =
        recent(input, days).filter { !it.timed }.sortedBy { it.epochDay }
            .flatMap { s -> s.exercises.map { s.epochDay to it } }
            .groupBy { it.second.exerciseId }

    // ------- Plateau: flat top-set weight/reps with no easier return recorded -------

    private fun stalled(input: ReviewInput, config: ReviewConfig): List<Suggestion> {
        val active = planned(input)
        // history sorts by day before grouping, so each exercise's entries are oldest first and
        // takeLast gives the latest sessions.
        val hist = history(input, config.stallWithinDays)
        return hist.mapNotNull { (id, entries) ->
            if (id !in active) return@mapNotNull null
            val ex = lib.exercise(id) ?: return@mapNotNull null
            // Skips patterns and kinds where a top-set weight/reps plateau has no meaning.
            if (ex.pattern == Pattern.MOBILITY || ex.pattern == Pattern.CONDITIONING || ex.kind == ExerciseKind.DURATION) return@mapNotNull null
            // Top sets done as an easier variant don't count.
            val withSet3 = entries.filter { it.second.set3 != null && Variations.effect(id, it.second.set3Variant) != VariantEffect.EASIER }
            if (withSet3.size < config.stallSessions) return@mapNotNull null
            val lastN = withSet3.takeLast(config.stallSessions).map { it.second.set3!! }
            val first = lastN.first()
            // Every later set is compared with the first of the window only. For example, 40kg×5,
            // 40kg×5, 40kg×6 is not a stall, because 6 reps at the same weight beats the first
            // set.
            if (lastN.drop(1).any { isBetter(first, it) }) return@mapNotNull null
            // Skip when the last top set already reached the recorded top.
            val state = input.states[id]
            val top = state?.top
            // A stall is only reported while the latest top set is still below the stored top.
            if (top != null && lastN.last().amount() >= top) return@mapNotNull null
            val ev = ReviewEvidence(
                exerciseId = id,
                values = lastN.map { it.amount() }, loadKg = lastN.last().loadKg,
                days = config.stallWithinDays,
            )
            val options = Swap.suggestions(id, input.fill, active)
            val swap = options.firstOrNull { it.rank == SwapRank.REGRESSION }?.exerciseId
            val negative = Variations.of(id).firstOrNull { it.key == "negative" }
            // Priority: a regression swap, then two extra sets of the negative variant, then a
            // same-pattern swap; with none of these the exercise is dropped.
            val action = when {
                swap != null -> ReviewAction.Swap(id, swap)
                negative != null -> ReviewAction.AddExtraSets(id, negative.key, 2)
                else -> options.firstOrNull { it.rank == SwapRank.SAME_PATTERN }?.exerciseId
                    ?.let { ReviewAction.Swap(id, it) } ?: return@mapNotNull null
            }
            Suggestion("stall:$id", ReviewKind.STALLED, action, ev)
        }
    }

    /** Strictly better top set: higher weight, or the same weight with more reps. */
    private fun isBetter(a: SetValue, b: SetValue): Boolean {
        // A missing load counts as 0kg, so bodyweight sets compare by reps alone.
        val aw = a.loadKg ?: 0.0
        val bw = b.loadKg ?: 0.0
        // The 1e-9 tolerance absorbs floating-point error in kg values. A lower weight with more
        // reps never counts as better.
        if (bw > aw + 1e-9) return true
        if (bw >= aw - 1e-9 && b.amount() > a.amount()) return true
        return false
    }

    // ------- Ready to progress: extra sets or a harder variant used in recent sessions -------

    private fun ready(input: ReviewInput, config: ReviewConfig): List<Suggestion> {
        val active = planned(input)
        val hist = history(input, 21)
        return hist.mapNotNull { (id, entries) ->
            if (id !in active) return@mapNotNull null
            val ex = lib.exercise(id) ?: return@mapNotNull null
            val ladder = lib.ladder(ex.ladderId) ?: return@mapNotNull null
            // Ladders ordered by equipment are left out, so no promotion is suggested for them.
            if (ladder.byEquipment) return@mapNotNull null
            // Only the last readyOutOf sessions from the 21-day window count. With readyOutOf=3
            // and readySessions=2, two qualifying sessions out of three are enough.
            val recent = entries.takeLast(config.readyOutOf).map { it.second }
            // Extra sets only count when none of the extra sets used an easier variant.
            fun extraCounts(e: ReviewExercise) = e.loggedSets > e.prescribedSets &&
                e.extraVariants.none { Variations.effect(id, it) == VariantEffect.EASIER }
            fun hasHarder(e: ReviewExercise) = e.variants.any { Variations.effect(id, it) == VariantEffect.HARDER }
            val hits = recent.count { extraCounts(it) || hasHarder(it) }
            if (hits < config.readySessions) return@mapNotNull null
            val next = lib.progressionOf(id)?.let { lib.exercise(it) } ?: return@mapNotNull null
            // The next ladder step must itself be usable, or there is nothing to promote to.
            if (!usable(input, next)) return@mapNotNull null
            // Count the used extra work and any harder declaration as evidence.
            val extraSets = recent.sumOf { (it.loggedSets - it.prescribedSets).coerceAtLeast(0) }
            val harderUsed = recent.flatMap { it.variants }.firstOrNull { Variations.effect(id, it) == VariantEffect.HARDER }
            Suggestion(
                "ready:$id", ReviewKind.READY_TO_PROGRESS,
                ReviewAction.Promote(id, next.id),
                ReviewEvidence(
                    exerciseId = id, values = listOf(hits, recent.size, extraSets),
                    variant = harderUsed, days = 21,
                ),
            )
        }
    }

    // ------- Missing pattern: a required pattern absent from the plan, or not trained recently -------

    /** Required pattern groups by goal: push, pull, squat/single-leg, hinge, core. */
    fun requiredPatterns(goal: Goal): List<List<Pattern>> {
        // Each inner list is one requirement, met by any pattern in it.
        val push = listOf(listOf(Pattern.HORIZONTAL_PUSH), listOf(Pattern.VERTICAL_PUSH))
        val pull = listOf(listOf(Pattern.HORIZONTAL_PULL), listOf(Pattern.VERTICAL_PULL))
        val legs = listOf(listOf(Pattern.SQUAT, Pattern.SINGLE_LEG), listOf(Pattern.HINGE))
        val core = listOf(listOf(Pattern.CORE_ANTI_EXTENSION, Pattern.CORE_FLEXION))
        // BUILD_MUSCLE yields 8 groups and GET_STRONGER 7. Every other goal merges the push and
        // pull lists into one group each, giving 5.
        return when (goal) {
            Goal.BUILD_MUSCLE -> push + pull + legs + core + listOf(listOf(Pattern.SHOULDER_ABDUCTION, Pattern.REAR_DELT))
            Goal.GET_STRONGER -> push + pull + legs + core
            else -> listOf(push.flatten(), pull.flatten()) + legs + core
        }
    }

    /**
     * Patterns are tried in group order, and the first pattern with any match wins. Within a
     * pattern, CURRENT_BUILD exercises sort first (false before true), then the lowest level.
     */
    private fun candidate(input: ReviewInput, group: List<Pattern>, exclude: Set<String>): LibraryExercise? =
        group.firstNotNullOfOrNull { pat ->
            lib.usable(input.fill.includeProposed)
                .filter { it.pattern == pat && it.id !in exclude && it.level <= input.fill.level && SlotFiller.passesHardFilters(it, input.fill) }
                .sortedWith(compareBy({ it.review != Review.CURRENT_BUILD }, { it.level.ordinal }))
                .firstOrNull()
        }

    /**
     * At most two distinct day keys, taken from the strength days earliest in the week.
     */
    private fun daysFor(input: ReviewInput) =
        strengthDays(input).sortedBy { it.weekday }.map { it.dayKey }.distinct().take(2)

    private fun missingPatterns(input: ReviewInput, config: ReviewConfig): List<Suggestion> {
        val active = planned(input)
        // Timed days don't count toward pattern coverage, yet their exercises still count in
        // `active`.
        val plannedPatterns = input.week.filter { !timedDay(it) }
            .flatMap { (it.slots + it.reserve).mapNotNull { s -> s.exerciseId?.let { lib.exercise(it)?.pattern } } }.toSet()
        val recentSessions = recent(input, config.patternWindowDays).filter { !it.timed }
        val recentPatterns = recentSessions
            .flatMap { s -> s.exercises.filter { it.loggedSets > 0 }.mapNotNull { lib.exercise(it.exerciseId)?.pattern } }.toSet()
        val days = daysFor(input)
        if (days.isEmpty()) return emptyList()
        return requiredPatterns(input.goal).mapNotNull { group ->
            val covered = group.any { it in plannedPatterns }
            val done = group.any { it in recentPatterns }
            // A planned group is only flagged as untrained when enough recent sessions exist to
            // judge it.
            if (covered && (done || recentSessions.size < config.patternMinSessions)) return@mapNotNull null
            // A reserve exercise from any day is preferred; only then is a fresh library candidate
            // taken, one that is not already planned.
            val pick = input.week.flatMap { it.reserve }.mapNotNull { it.exerciseId }
                .firstOrNull { lib.exercise(it)?.pattern in group } ?: candidate(input, group, active)?.id ?: return@mapNotNull null
            // The id is built from pattern names, so it stays stable across weeks and the quiet
            // window holds.
            val groupStr = group.joinToString("+") { it.name }
            Suggestion(
                id = "missing:$groupStr", kind = ReviewKind.MISSING_PATTERN,
                action = ReviewAction.AddExercise(pick, days),
                evidence = ReviewEvidence(exerciseId = pick, values = listOf(recentSessions.size), patterns = group, days = config.patternWindowDays),
            )
        }
    }

    // ------- Pull balance: pull work is low against push volume -------

    private fun pullBalance(input: ReviewInput, config: ReviewConfig, alreadyAdding: Set<String>): List<Suggestion> {
        val sessions = recent(input, config.patternWindowDays).filter { !it.timed }
        // Volume is logged sets, summed over non-timed sessions in the pattern window.
        fun sets(pats: Set<Pattern>) = sessions.sumOf { s -> s.exercises.filter { lib.exercise(it.exerciseId)?.pattern in pats }.sumOf { it.loggedSets } }
        val push = sets(setOf(Pattern.HORIZONTAL_PUSH, Pattern.VERTICAL_PUSH))
        val pull = sets(setOf(Pattern.HORIZONTAL_PULL, Pattern.VERTICAL_PULL, Pattern.REAR_DELT))
        // Rear-delt work counts as pull. For example, with push=20 and a ratio of 0.5, pull=8
        // triggers because 8 < 10.
        if (push < config.pushSetsForBalance || pull >= push * config.pullToPushMin) return emptyList()
        val days = daysFor(input)
        if (days.isEmpty()) return emptyList()
        // Excludes exercises that missing-pattern suggestions already add, so the same exercise is
        // not offered twice.
        val add = candidate(input, listOf(Pattern.REAR_DELT, Pattern.HORIZONTAL_PULL), exclude = planned(input) + alreadyAdding)
            ?: return emptyList()
        return listOf(Suggestion("balance", ReviewKind.PULL_BALANCE, ReviewAction.AddExercise(add.id, days),
            ReviewEvidence(exerciseId = add.id, values = listOf(pull, push), days = config.patternWindowDays)))
    }

    // ------- Missed scheduled day: the same weekday missed on several of the last completed weeks -------

    private fun missedDay(input: ReviewInput, config: ReviewConfig): List<Suggestion> {
        val thisWeek = monday(input.today, weekdayOf(input, input.today))
        // Mondays of the previous missedOutOf weeks, before programme start dropped. With
        // missedOutOf=4 and this Monday=1000, that gives 993, 986, 979, 972.
        val completed = (1..config.missedOutOf).map { thisWeek - it * 7L }.filter { it >= input.programmeStart }
        if (completed.size < config.missedWeeks) return emptyList()
        val sessionDays = input.sessions.map { it.epochDay }.toSet()
        val scheduled = strengthDays(input)
            .map { it.weekday }.toSet()
        val activeDays = input.week.map { it.weekday }.toSet()
        return scheduled.sorted().mapNotNull { wd ->
            val missed = completed.count { (it + wd - 1) !in sessionDays }
            if (missed < config.missedWeeks) return@mapNotNull null
            // Free days include timed and recovery days, since only strength weekdays are
            // excluded.
            val free = (1..7).filter { it !in scheduled }
            if (free.isEmpty()) return@mapNotNull null
            // The target is the free day used most often lately, then the one farthest from the
            // other strength days, then one with no planned day at all (false sorts first).
            val target = free.sortedWith(
                compareByDescending<Int> { timesUsed(input, config, it) }.thenByDescending { weekdayGap(scheduled, wd, it) }.thenBy { it in activeDays },
            ).first()
            Suggestion("move:$wd", ReviewKind.MISSED_DAY, ReviewAction.MoveDay(wd, target),
                ReviewEvidence(values = listOf(missed, completed.size, timesUsed(input, config, target)),
                    days = 7 * completed.size, weekday = wd))
        }.take(1) // one move at a time
    }

    /**
     * Counts logged sessions on that weekday within the last missedOutOf weeks, whether they were
     * planned or not.
     */
    private fun timesUsed(input: ReviewInput, config: ReviewConfig, wd: Int): Int =
        input.sessions.count { it.weekday == wd && input.today - it.epochDay < config.missedOutOf * 7L }

    /** Circular distance from weekday t to the nearest other scheduled day; 7 when there is none. */
    private fun weekdayGap(scheduled: Set<Int>, wd: Int, t: Int): Int =
        (scheduled - wd).minOfOrNull { s -> minOf((t - s + 7) % 7, (s - t + 7) % 7) } ?: 7

    // ------- Weigh-in reminder: none recorded, or the last one is old enough -------

    private fun weighIn(input: ReviewInput, config: ReviewConfig): List<Suggestion> {
        // With no weigh-in recorded, since stays null and the reminder is always produced.
        val since = input.lastWeighIn?.let { (input.today - it).toInt() }
        if (since != null && since < config.weighInEveryDays) return emptyList()
        val wk = monday(input.today, weekdayOf(input, input.today))
        return listOf(Suggestion("weigh:$wk", ReviewKind.WEIGH_IN, ReviewAction.WeighIn,
            ReviewEvidence(since = since)))
    }

    /**
     * Example: day 3 is a Thursday (wd=4), so its Monday is day 0.
     */
    private fun monday(day: Long, wd: Int): Long = day - (wd - 1)

    // Planner: collect, deduplicate, drop recently decided suggestions, and limit.

    fun suggest(input: ReviewInput, config: ReviewConfig = ReviewConfig()): List<Suggestion> {
        // Insertion order sets priority: distinctBy keeps the first copy of an id, and take keeps
        // the earliest items.
        val candidates = buildList {
            addAll(pain(input, config))
            val lighter = lighterWeek(input, config); addAll(lighter)
            addAll(stalled(input, config))
            addAll(ready(input, config))
            addAll(missedDay(input, config))
            addAll(missingPatterns(input, config))
            // Reads the suggestions built so far, so it must run after missingPatterns and before
            // pullBalance.
            val adding = mapNotNull { (it.action as? ReviewAction.AddExercise)?.exerciseId }.toSet()
            addAll(pullBalance(input, config, adding))
            if (lighter.isEmpty()) addAll(fallback(input, config)) // do not report low energy twice
            addAll(weighIn(input, config))
        }
        // input.decided maps a suggestion id to the day it was decided. An id comes back once
        // quietDays have passed since that decision.
        return candidates
            .distinctBy { it.id }
            .filter { s -> val d = input.decided[s.id]; d == null || input.today - d >= config.quietDays } // quiet window
            .take(config.maxSuggestions)
    }
}
