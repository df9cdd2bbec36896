/*
 * Builds a weekly training plan from the user's settings, body data, exercise catalogue and saved
 * ladder states. weekShape picks an ordered list of day types, and trainingDays gives the day
 * numbers they are zipped with. build walks each day's patterns and takes, for each pattern, the
 * first candidate ladder that still has usable exercises. Strength slots get their prescription
 * and a time cost that is charged against a per-day minute budget, while cardio slots are sized
 * from that budget. Last, build picks a starting rung for each ladder it used and returns the
 * slots, changed rungs, notes and weekly cardio minutes.
 */
package app.ascend.domain

import app.ascend.data.Exercise
import app.ascend.data.Experience
import app.ascend.data.Goal
import app.ascend.data.LadderState
import app.ascend.data.PlanSettings
import app.ascend.data.RoutineSlot
import app.ascend.data.Seed

/** Turns goal, days, session length and equipment into a weekly [RoutineSlot] list. */
object PlanBuilder {

    /**
     * focus becomes each slot's focus label. The order of patterns is the order build tries them,
     * so earlier patterns take the first positions, which can get the heavier first-slot
     * prescription, and only the first six positions are ever filled.
     */
    enum class DayType(val focus: String, val patterns: List<Pattern>) {
        /**
         * Has eight patterns, or seven once CALF is dropped for every goal but MUSCLE.
         */
        FULL("Full body", listOf(Pattern.SQUAT, Pattern.H_PUSH, Pattern.V_PULL, Pattern.HINGE, Pattern.V_PUSH, Pattern.H_PULL, Pattern.CORE, Pattern.CALF)),
        UPPER("Upper body", listOf(Pattern.H_PUSH, Pattern.V_PULL, Pattern.V_PUSH, Pattern.H_PULL, Pattern.DIP, Pattern.BICEPS, Pattern.TRICEPS, Pattern.LATERAL, Pattern.CORE)),
        LOWER("Lower body", listOf(Pattern.SQUAT, Pattern.HINGE, Pattern.GLUTE, Pattern.CALF, Pattern.CORE)),
        PUSH("Push", listOf(Pattern.H_PUSH, Pattern.V_PUSH, Pattern.DIP, Pattern.TRICEPS, Pattern.LATERAL)),
        PULL("Pull", listOf(Pattern.V_PULL, Pattern.H_PULL, Pattern.BICEPS, Pattern.CORE)),
        LEGS("Legs", listOf(Pattern.SQUAT, Pattern.HINGE, Pattern.GLUTE, Pattern.CALF, Pattern.CORE)),
        FULL_CARDIO("Full body and cardio", listOf(Pattern.SQUAT, Pattern.H_PUSH, Pattern.V_PULL, Pattern.HINGE, Pattern.CORE)),
        EASY("Easy cardio", listOf(Pattern.STEADY, Pattern.CORE)),
        LONG("Long easy cardio", listOf(Pattern.STEADY)),
        HARD("Interval cardio", listOf(Pattern.INTERVALS, Pattern.CORE)),
    }

    /**
     * candidates maps each pattern to ladder ids. build gives STEADY and INTERVALS their own
     * cardio branches and treats every other pattern as strength work.
     */
    enum class Pattern {
        SQUAT, HINGE, GLUTE, H_PUSH, V_PUSH, DIP, H_PULL, V_PULL,
        CORE, BICEPS, TRICEPS, LATERAL, CALF, STEADY, INTERVALS,
    }

    /**
     * These patterns are dropped from every day type unless the goal is MUSCLE.
     */
    private val isolation = setOf(Pattern.BICEPS, Pattern.TRICEPS, Pattern.LATERAL, Pattern.CALF)

    /** Spaced-out day numbers for 1 to 7 sessions a week. */
    fun trainingDays(n: Int): List<Int> = when (n.coerceIn(1, 7)) {
        // The input is clamped first, so 0 gives [3] and 9 gives 1 to 7. Each list has as many
        // entries as the weekShape list for the same clamped count, so the zip in build pairs
        // every day type with a day number.
        1 -> listOf(3); 2 -> listOf(1, 4); 3 -> listOf(1, 3, 5)
        4 -> listOf(1, 2, 4, 5); 5 -> listOf(1, 2, 3, 5, 6); 6 -> listOf(1, 2, 3, 4, 5, 6)
        else -> (1..7).toList()
    }

    /** Ordered day types for [days] sessions on a given [goal]. */
    fun weekShape(goal: Goal, days: Int): List<DayType> {
        // Clamped the same way as trainingDays so both lists have the same length.
        val n = days.coerceIn(1, 7)
        return when (goal) {
            // Both goals share one shape, and at seven days the seventh day is easy cardio.
            Goal.STRENGTH_SKILL, Goal.MUSCLE -> when (n) {
                1 -> listOf(DayType.FULL)
                2 -> listOf(DayType.FULL, DayType.FULL)
                3 -> listOf(DayType.FULL, DayType.FULL, DayType.FULL)
                4 -> listOf(DayType.UPPER, DayType.LOWER, DayType.UPPER, DayType.LOWER)
                5 -> listOf(DayType.UPPER, DayType.LOWER, DayType.PUSH, DayType.PULL, DayType.LEGS)
                6 -> listOf(DayType.PUSH, DayType.PULL, DayType.LEGS, DayType.PUSH, DayType.PULL, DayType.LEGS)
                else -> listOf(DayType.PUSH, DayType.PULL, DayType.LEGS, DayType.PUSH, DayType.PULL, DayType.LEGS, DayType.EASY)
            }
            Goal.GENERAL -> when (n) {
                1 -> listOf(DayType.FULL_CARDIO)
                2 -> listOf(DayType.FULL_CARDIO, DayType.FULL_CARDIO)
                3 -> listOf(DayType.FULL, DayType.EASY, DayType.FULL)
                4 -> listOf(DayType.FULL, DayType.EASY, DayType.FULL, DayType.HARD)
                5 -> listOf(DayType.FULL, DayType.EASY, DayType.FULL, DayType.HARD, DayType.FULL)
                6 -> listOf(DayType.UPPER, DayType.EASY, DayType.LOWER, DayType.HARD, DayType.FULL, DayType.LONG)
                else -> listOf(DayType.UPPER, DayType.EASY, DayType.LOWER, DayType.HARD, DayType.FULL, DayType.LONG, DayType.EASY)
            }
            Goal.CARDIO -> when (n) {
                1 -> listOf(DayType.EASY)
                2 -> listOf(DayType.EASY, DayType.FULL)
                3 -> listOf(DayType.EASY, DayType.FULL, DayType.HARD)
                4 -> listOf(DayType.EASY, DayType.FULL, DayType.HARD, DayType.LONG)
                5 -> listOf(DayType.EASY, DayType.FULL, DayType.HARD, DayType.EASY, DayType.LONG)
                6 -> listOf(DayType.EASY, DayType.FULL, DayType.HARD, DayType.EASY, DayType.FULL, DayType.LONG)
                else -> listOf(DayType.EASY, DayType.FULL, DayType.HARD, DayType.EASY, DayType.FULL, DayType.LONG, DayType.EASY)
            }
            Goal.FAT_LOSS -> when (n) {
                1 -> listOf(DayType.FULL_CARDIO)
                2 -> listOf(DayType.FULL_CARDIO, DayType.FULL_CARDIO)
                3 -> listOf(DayType.FULL, DayType.EASY, DayType.FULL)
                4 -> listOf(DayType.FULL, DayType.EASY, DayType.FULL, DayType.HARD)
                5 -> listOf(DayType.FULL, DayType.EASY, DayType.FULL, DayType.EASY, DayType.HARD)
                6 -> listOf(DayType.FULL, DayType.EASY, DayType.FULL, DayType.EASY, DayType.FULL, DayType.LONG)
                else -> listOf(DayType.FULL, DayType.EASY, DayType.FULL, DayType.EASY, DayType.FULL, DayType.LONG, DayType.EASY)
            }
        }
    }

    // Ladders for each pattern, most preferred first.
    private fun candidates(p: Pattern, goal: Goal): List<String> {
        // For STRENGTH_SKILL, several patterns put their bodyweight ladder first. Other goals put
        // the loaded ladder first.
        val skill = goal == Goal.STRENGTH_SKILL
        return when (p) {
            Pattern.SQUAT -> if (skill) listOf("squat", "squat_load") else listOf("squat_load", "squat")
            Pattern.HINGE -> listOf("hinge")
            Pattern.GLUTE -> listOf("glute")
            // Under STRENGTH_SKILL, when pushup is unusable H_PUSH takes dips. A later DIP pattern
            // on the same day then finds dips already used and is skipped.
            Pattern.H_PUSH -> if (skill) listOf("pushup", "dips") else listOf("bench", "pushup")
            Pattern.V_PUSH -> if (skill) listOf("handstand", "ohp") else listOf("ohp", "handstand")
            Pattern.DIP -> listOf("dips")
            // This is a fallback chain. On an UPPER day, if V_PULL ends up on row, a later H_PULL
            // cannot reuse row that day and moves on to its next candidate.
            Pattern.V_PULL -> listOf("pull", "pulldown", "row")
            Pattern.H_PULL -> if (skill) listOf("row", "row_load") else listOf("row_load", "row")
            Pattern.CORE -> listOf("abs", "core")
            Pattern.BICEPS -> listOf("curl")
            Pattern.TRICEPS -> listOf("triceps")
            Pattern.LATERAL -> listOf("lateral")
            Pattern.CALF -> listOf("calf")
            Pattern.STEADY -> listOf("aerobic")
            Pattern.INTERVALS -> listOf("intervals")
        }
    }

    /** Weighted ladders; untested ones start at their top rung. */
    val LOADED = setOf("bench", "ohp", "squat_load", "row_load", "pulldown", "curl", "triceps", "lateral")

    /** True at age 55+ or BMI 30+, where jumping, running and upside-down work is left out. */
    fun lowImpact(body: Body) = (body.age ?: 0) >= 55 || body.bmi >= 30.0

    fun build(
        settings: PlanSettings,
        body: Body,
        exercises: List<Exercise>,
        states: List<LadderState>,
    ): BuiltPlan {
        val goal = settings.goal
        val exp = settings.experience
        // A missing age counts as 30 here, so no senior or under-16 handling applies. lowImpact
        // counts it as 0, which also adds no age flag.
        val age = body.age ?: 30
        val senior = age >= 65
        val lowImpact = lowImpact(body)
        val notes = mutableListOf<String>()

        // At 65+ the week is capped at 5 days.
        var days = settings.daysPerWeek.coerceIn(1, 7)
        // The cap is applied before weekShape and trainingDays run, so a 65+ user asking for 7
        // days gets the 5-day shape and spacing.
        if (senior && days > 5) {
            days = 5
            notes.add("Capped at 5 days a week with 2 rest days, as suggested for 65+. You can add days in the plan editor.")
        }

        if (lowImpact) notes.add("Jumping, running and upside-down exercises are left out (age 55+ or BMI 30+).")
        if (senior) notes.add("Rests are 30 s longer. Add 1 minute of single-leg balance, holding a support, after each warm-up.")
        if (age < 16) notes.add("Under 16: please train with an adult who can check your form.")

        // Each ladder's exercises are sorted by rung, so first() and last() give the lowest and
        // highest rung during rung selection.
        val byLadder = exercises.groupBy { it.ladderId }.mapValues { (_, v) -> v.sortedBy { it.rung } }
        // Recomputed on every call through Seed.available with the user's equipment and the impact
        // flag. An empty result makes a ladder ineligible both for slots and for rung selection.
        fun usable(ladderId: String) = byLadder[ladderId].orEmpty()
            .filter { Seed.available(it.id, settings.equipment, lowImpact) }

        // Keep 5 minutes of each session spare.
        val perDay = (settings.minutesPerSession.coerceIn(10, 180) - 5).coerceAtLeast(8)

        val shape = weekShape(goal, days)
        val slots = mutableListOf<RoutineSlot>()
        val usedLadders = mutableSetOf<String>()
        // Counts how many times each day type has appeared so far. It drives the rotation of
        // repeated full-body days.
        val seenTypes = mutableMapOf<DayType, Int>()
        var cardioMin = 0

        // Each day's budget starts from perDay, which is session length minus 5, with a floor of
        // 8. A 45-minute session gives 40, and a 10-minute session gives 5, raised to 8.
        shape.zip(trainingDays(days)).forEach { (type, dow) ->
            val usedToday = mutableSetOf<String>()
            var budget = perDay.toDouble()
            val occurrence = seenTypes.getOrDefault(type, 0)
            seenTypes[type] = occurrence + 1
            val patterns = type.patterns.filter { goal == Goal.MUSCLE || it !in isolation }
                .let { list ->
                    // Repeated full-body days start two patterns further on.
                    if (type == DayType.FULL || type == DayType.FULL_CARDIO) {
                        // Example: the GENERAL FULL list without CALF is SQUAT, H_PUSH, V_PULL,
                        // HINGE, V_PUSH, H_PULL, CORE. The second FULL day (k = 2) starts at
                        // V_PULL and wraps to SQUAT, H_PUSH. The third (k = 4) starts at V_PUSH.
                        val k = (occurrence * 2) % list.size
                        list.drop(k) + list.take(k)
                    } else list
                }
            // FULL_CARDIO always ends with steady cardio. FULL does so only for GENERAL or
            // FAT_LOSS when perDay is at least 35, which means sessions of 40 minutes or more.
            val withSteady = type == DayType.FULL_CARDIO ||
                (type == DayType.FULL && (goal == Goal.GENERAL || goal == Goal.FAT_LOSS) && perDay >= 35)
            // STEADY goes last so it is sized from whatever budget the strength work leaves.
            val steadyList = if (withSteady) patterns + Pattern.STEADY else patterns
            // Minutes kept back for the steady cardio at the end of the day.
            val steadyReserve = if (withSteady) 12.0 else 0.0
            // Counts the slots added today and doubles as the slot number. It caps the day at six
            // slots and decides the first-slot prescription.
            var pos = 0
            for (p in steadyList) {
                if (pos >= 6) break
                // If no candidate has usable exercises or all are used today, the pattern is
                // skipped without taking a position.
                val ladderId = candidates(p, goal)
                    .firstOrNull { it !in usedToday && usable(it).isNotEmpty() } ?: continue
                val focus = type.focus
                when (p) {
                    Pattern.STEADY -> {
                        // On steady days the remaining budget is clamped to 10..20, so a budget of
                        // 14.6 gives 14. LONG days use all of perDay, and NEW users otherwise get
                        // at most 30. The result is never below 10, even when perDay is 8.
                        val m = when {
                            withSteady -> budget.toInt().coerceIn(10, 20)
                            type == DayType.LONG -> perDay
                            exp == Experience.NEW -> minOf(30, perDay)
                            else -> perDay
                        }.coerceAtLeast(10)
                        // Too little time left for steady cardio.
                        if (withSteady && budget < 10) continue
                        pos++
                        slots.add(RoutineSlot(dow, pos, focus, "aerobic", scheme = "STEADY",
                            sets = 1, repLow = m, repHigh = m, rir = 0, restSec = 0,
                            note = "Easy pace: you can still talk in full sentences."))
                        cardioMin += m
                        budget -= m + 0
                    }
                    Pattern.INTERVALS -> {
                        // About two minutes a repeat; beginners get at most 6.
                        val reps = ((perDay - 6) / 2).coerceIn(4, if (exp == Experience.NEW) 6 else 10)
                        pos++
                        slots.add(RoutineSlot(dow, pos, focus, "intervals", scheme = "INTERVALS",
                            sets = 1, repLow = reps, repHigh = reps, rir = 0, restSec = 0,
                            note = "Warm up 5 minutes easy first. Hard means you can't talk."))
                        // For example, 10 repeats cost 25 minutes. This can push the budget below
                        // zero, and later slots on that day then fail their budget checks.
                        val burst = reps * 2 + 5 // two minutes a repeat plus the 5-minute warm-up
                        cardioMin += burst
                        budget -= burst
                    }
                    else -> {
                        // pos is read before it is incremented, so the first two positions of the
                        // day, counting cardio, get the first-slot prescription.
                        val rx = prescription(goal, exp, isFirst = pos < 2, senior)
                        val cost = minutes(rx)
                        // After the first two slots, skip work that would eat into the
                        // time kept back for steady cardio.
                        val leave = if (withSteady) steadyReserve else 0.0
                        // The first two positions are added whatever they cost. On steady days
                        // strength work also stops at position 5, so a sixth position stays free
                        // for the cardio.
                        if ((pos >= 2 && cost > budget - leave) || (withSteady && pos >= 5)) continue
                        // A light day stops adding work rather than going over time.
                        if (type in setOf(DayType.EASY, DayType.HARD) && cost > budget) continue
                        pos++
                        slots.add(
                            RoutineSlot(
                                dayOfWeek = dow,
                                slot = pos,
                                focus = focus,
                                ladderId = ladderId,
                                sets = rx.sets,
                                repLow = rx.lo,
                                repHigh = rx.hi,
                                scheme = rx.scheme,
                                rir = rx.rir,
                                restSec = rx.rest,
                            )
                        )
                        budget -= cost
                    }
                }
                // Reached only when a slot was added, because every skip uses continue. The ladder
                // is recorded both for the same-day duplicate check and for rung selection.
                usedToday.add(ladderId)
                usedLadders.add(ladderId)
            }
        }

        // Starting rung for each used ladder, kept only where it differs from the saved one.
        val rungs = mutableMapOf<String, Int>()
        for (ladderId in usedLadders) {
            val list = usable(ladderId)
            if (list.isEmpty()) continue
            val state = states.firstOrNull { it.ladderId == ladderId }
            // With no saved state the ladder counts as rung 1 and untested.
            val current = state?.rung ?: 1
            val tested = state?.baseline != null
            val rung = when {
                // Untested loaded ladders start at their top rung.
                ladderId in LOADED && !tested -> list.last().rung
                // Untested cardio ladders start NEW users on the lowest usable rung and everyone
                // else on the highest.
                ladderId == "aerobic" && !tested -> (if (exp == Experience.NEW) list.first() else list.last()).rung
                ladderId == "intervals" && !tested -> (if (exp == Experience.NEW) list.first() else list.last()).rung
                // Untested hinge starts at rung 3 or 4 when there is one.
                ladderId == "hinge" && !tested && goal != Goal.STRENGTH_SKILL -> {
                    // Takes the highest usable rung among 3 and 4. Without either it keeps the
                    // current rung if usable, and otherwise falls to the lowest.
                    list.lastOrNull { it.rung in 3..4 }?.rung
                        ?: if (list.any { it.rung == current }) current else list.first().rung
                }
                // A saved rung that is still usable is kept. Otherwise the nearest lower usable
                // rung is used, and failing that the lowest: current 5 with usable rungs 1, 2, 4,
                // 7 gives 4.
                list.any { it.rung == current } -> current
                else -> list.lastOrNull { it.rung < current }?.rung ?: list.first().rung
            }
            // Only changes are returned. For a ladder with no state the comparison is against 1.
            if (rung != current) rungs[ladderId] = rung
        }

        val equipSet = settings.equipment
        // An empty equipment set means rows are the bodyweight kind, so the note only appears when
        // a row ladder made it into the week.
        if (equipSet.isEmpty() && "row" in usedLadders) {
            notes.add("Rows use a sturdy table or a bar at hip height. Check it holds your weight first.")
        }
        // Strength goals get a target of 0, so they never receive the cardio note.
        val target = if (goal == Goal.STRENGTH_SKILL || goal == Goal.MUSCLE) 0 else 150
        if (target > 0 && cardioMin < target) {
            notes.add("This plan has about $cardioMin min of cardio a week. Health guidelines suggest 150 or more; walking on rest days counts.")
        }

        return BuiltPlan(slots, rungs, notes, cardioMin)
    }

    /**
     * scheme, sets, rep range lo..hi, reps in reserve and rest seconds for one strength slot.
     */
    private data class Rx(val scheme: String, val sets: Int, val lo: Int, val hi: Int, val rir: Int, val rest: Int)

    // Sets, rep range, reps in reserve and rest for a strength slot.
    private fun prescription(goal: Goal, exp: Experience, isFirst: Boolean, senior: Boolean): Rx {
        val rx = when (goal) {
            // Ladder work leaves reps and reps in reserve at 0 and uses the LADDER scheme.
            Goal.STRENGTH_SKILL -> Rx("LADDER", 3, 0, 0, 0, 120)
            // The first two positions get a heavier 6 to 12 range with 120 s rest. Later ones get
            // 10 to 15 with 75 s.
            Goal.MUSCLE -> if (isFirst) Rx("STRAIGHT", if (exp == Experience.NEW) 3 else 4, 6, 12, if (exp == Experience.NEW) 2 else 1, 120)
                           else Rx("STRAIGHT", 3, 10, 15, if (exp == Experience.NEW) 2 else 1, 75)
            Goal.GENERAL -> Rx("STRAIGHT", if (exp == Experience.NEW) 2 else 3, 8, 12, if (exp == Experience.NEW) 3 else 2, 75)
            Goal.CARDIO -> Rx("STRAIGHT", 2, 10, 15, 3, 60)
            Goal.FAT_LOSS -> Rx("STRAIGHT", if (exp == Experience.NEW) 2 else 3, 8, 15, if (exp == Experience.NEW) 3 else 2, 60)
        }
        // Older users get 30 s more rest between sets.
        return if (senior) rx.copy(rest = rx.rest + 30) else rx
    }

    /**
     * Each set is counted as 40 s of work plus its rest, with one extra minute on top. For 3 sets
     * with 75 s rest: (3 × 115 + 60) / 60 = 6.75 minutes.
     */
    private fun minutes(rx: Rx): Double =
        (rx.sets.toDouble() * (rx.rest + 40) + 60) / 60.0

    /** Other ladders that share a pattern with [ladderId] under [goal]. */
    fun alternatives(ladderId: String, goal: Goal): List<String> =
        Pattern.entries.map { candidates(it, goal) }
            .filter { ladderId in it }
            .flatten().distinct().filter { it != ladderId }

    /**
     * Matches the two ladder ids that build fills through its cardio branches rather than through
     * prescription.
     */
    fun isCardio(ladderId: String) = ladderId == "aerobic" || ladderId == "intervals"

    /**
     * Builds a slot for a ladder added outside build. Cardio gets fixed sizes of 20 minutes steady
     * or 6 repeats instead of values taken from a budget.
     */
    fun defaultSlot(dow: Int, slot: Int, focus: String, ladderId: String, settings: PlanSettings): RoutineSlot =
        when (ladderId) {
            "aerobic" -> RoutineSlot(dow, slot, focus, ladderId, scheme = "STEADY",
                sets = 1, repLow = 20, repHigh = 20, rir = 0, restSec = 0)
            "intervals" -> RoutineSlot(dow, slot, focus, ladderId, scheme = "INTERVALS",
                sets = 1, repLow = 6, repHigh = 6, rir = 0, restSec = 0)
            else -> {
                // slot <= 2 here matches pos < 2 before the increment in build. senior is always
                // false here, so these slots never get the extra 30 s of rest.
                val rx = prescription(settings.goal, settings.experience, isFirst = slot <= 2, senior = false)
                RoutineSlot(dow, slot, focus, ladderId, sets = rx.sets, repLow = rx.lo, repHigh = rx.hi,
                    scheme = rx.scheme, rir = rx.rir, restSec = rx.rest)
            }
        }
}
