package app.ascend.engine

/**
 * Builds a [Programme] from a [ProgrammeInput]: lays out day templates per
 * weekday over a discovered cycle of weeks and fills each distinct template once.
 */
object ProgrammeGenerator {

    /**
     * Build a programme for [input].
     *
     * [reuse]: day-template key → a [PlannedDay] already filled. Those plans are
     *   reused verbatim; only templates NOT in [reuse] are filled fresh.
     */
    fun generate(input: ProgrammeInput, reuse: Map<String, PlannedDay> = emptyMap()): Programme {
        // Weekdays are deduplicated and sorted here because the layout, split rotation and spread
        // all assume ascending Mon=1 … Sun=7 order.
        val days = input.weekdays.distinct().sorted()
        // A null spec means a Combo week gets no circuit day, and every free day rotates through
        // Daily 10.
        val timed = if (circuitAllowed(input)) TimedSpec(input.timed, input.timedWeekday) else null
        val bank = mutableMapOf<String, PlannedDay>()
        // Ids of every exercise already planned in the reused days; fresh fills
        // receive this set and add their own picks to it.
        val used = reuse.values
            .flatMap { day -> (day.slots + day.reserve).mapNotNull { it.exerciseId } }
            .toMutableSet()

        // Lay out the day templates week by week over the whole cycle.
        val toning = input.fill.toning.femaleToningTrack
        // This is computed with the same arguments as the layout below, so the repeating week it
        // finds matches the weeks actually laid out.
        val cycleWeeks = cycleWeeks(input.family, input.strength, days, input.minutes, timed, toning)
        val cycleWeek = (0 until cycleWeeks).map { week ->
            dayTemplates(input.family, input.strength, days, input.minutes, week, timed, toning)
        }
        // Fill each distinct template once: strength days first, then Daily 10,
        // then circuits.
        val order = cycleWeek.flatten().map { it.second }.distinctBy { it.key }
            .sortedBy { tpl -> (if (tpl.circuit) 2 else if (tpl.family == Family.DAILY_10) 1 else 0) }
        for (tpl in order) {
            if (bank.containsKey(tpl.key)) continue
            val reused = reuse[tpl.key]
            if (reused != null) {
                bank[tpl.key] = reused
                continue
            }
            // Non-EMOM circuits are swapped for the goal's circuit but still banked under the
            // original template key.
            val effective = when {
                tpl.circuit && !tpl.emom -> Templates.circuitFor(input.goal)
                else -> tpl
            }
            // Recovery and circuit days keep every slot as main. Other days cap the main slots by
            // session length, with Daily 10 fixed at 10 minutes. The surplus fills become reserve.
            val mainCount = when {
                effective.recovery || effective.circuit -> effective.slots.size
                else -> Templates.slotCount(effective.family, if (effective.family == Family.DAILY_10) 10 else input.minutes)
            }
            // Each fill sees the ids used by earlier fills and gives its own back.
            val base = input.fill
            // This is a snapshot of ids used so far, so later days avoid earlier days' exercises,
            // reserves included.
            val context = base.copy(level = input.level, usedThisWeek = used.toSet(),
                family = effective.family, goal = input.goal)
            // This tracks picks within this day only, so one day never repeats an exercise.
            val picked = mutableSetOf<String>()
            val filled = effective.slots.mapIndexed { i, spec ->
                SlotFiller.fill(effective, spec, i, picked, context).also { slot ->
                    slot.exerciseId?.let { picked += it }
                }
            }
            used += filled.mapNotNull { it.exerciseId }
            bank[tpl.key] = PlannedDay(0, effective.key, effective.family, filled.take(mainCount), effective.recovery,
                reserve = filled.drop(mainCount))
        }
        // A template used on several weekdays shares one filled plan. Only the weekday differs.
        val weeks = cycleWeek.map { week ->
            week.map { (weekday, tpl) ->
                // Every template was banked by the loop above.
                bank.getValue(tpl.key).copy(weekday = weekday)
            }
        }
        // cycleWeeks is at least 1, so weeks.first() always exists.
        return Programme(input.family, input.level, input.goal, blockWeeks(input.level),
            seed = input.fill.seed,
            configVersion = input.fill.config.version,
            week = weeks.first(), weeks = weeks)
    }

    /**
     * Cycle length in weeks: the first week (up to [MAX_CYCLE_WEEKS]) whose day
     * templates repeat those of week 0, discovered from the generator's own
     * calendar; 1 when no week repeats within the bound.
     */
    fun cycleWeeks(family: Family, strength: Family?, weekdays: List<Int>, minutes: Int,
                   circuit: TimedSpec? = TimedSpec(), toning: Boolean = false): Int {
        val templateAt: (Int) -> List<String> = { week ->
            dayTemplates(family, strength, weekdays, minutes, week, circuit, toning).map { it.second.key }
        }
        val first = templateAt(0)
        // Example: Full Body on 3 days gives A B A, then B A B, then A B A again, so the cycle is
        // 2 weeks.
        return (1..MAX_CYCLE_WEEKS).firstOrNull { templateAt(it) == first } ?: 1
    }

    private const val MAX_CYCLE_WEEKS = 42

    /** Timed circuits only when the user has them on, the timed day isn't off, and there's no doctor-advise flag. */
    fun circuitAllowed(input: ProgrammeInput): Boolean =
        input.circuit && input.timed != TimedDay.OFF && !input.fill.safety.adviseDoctor

    /** Block length: 6 weeks for Beginner, 4 otherwise. */
    fun blockWeeks(level: Level): Int = if (level == Level.BEGINNER) 6 else 4

    fun dayTemplates(family: Family, strength: Family?, weekdays: List<Int>, minutes: Int,
                     week: Int = 0, circuit: TimedSpec? = TimedSpec(), toning: Boolean = false): List<Pair<Int, DayTemplate>> {
        val n = weekdays.size
        // The female toning track replaces Full Body and Split-3 days with the
        // toning rotation.
        if (toning && (family == Family.FULL_BODY || family == Family.SPLIT_3))
            // The index counts sessions across weeks, so the rotation continues from last week
            // rather than restarting.
            return weekdays.mapIndexed { i, w -> w to Templates.toning[(week * n + i) % Templates.toning.size] }
        return when (family) {
            Family.DAILY_10 -> weekdays.mapIndexed { i, d -> d to Templates.daily10[(week * n + i) % Templates.daily10.size] }
            // A/B alternate by running session count. With 3 days, week 0 is A B A and week 1 is B
            // A B.
            Family.FULL_BODY -> weekdays.mapIndexed { i, d -> d to if ((week * n + i) % 2 == 0) Templates.fullA else Templates.fullB }
            Family.SPLIT_3 -> {
                val split = splitCycle(weekdays)
                weekdays.mapIndexed { i, d -> d to split[(week * n + i) % split.size] }
            }
            Family.COMBO -> {
                // Three strength sessions are spread over the week; one of the
                // remaining days may host the timed circuit and the others
                // rotate through Daily 10.
                val sess = spread(weekdays, 3)
                // Strength days default to Full Body, and the toning track also applies to them.
                val training = dayTemplates(strength ?: Family.FULL_BODY, null, sess, minutes, week, toning = toning).toMap()
                val rest = weekdays.minus(sess.toSet())
                // Circuit day: the user's chosen weekday if it is a free day,
                // otherwise the best-placed free day.
                val circuitTpl = circuit?.let { Templates.timed(it.kind) }
                val circuitSlot = if (circuit != null && circuitTpl != null)
                    // With no qualifying circuit day, there is no circuit even if the user picked
                    // a weekday. The user's pick counts only if it is a free day.
                    circuitDay(rest, sess)?.let { dow -> circuit.weekday?.takeIf { it in rest } ?: dow }
                else null
                // This starts where last week's Daily 10 rotation ended. Example: 4 free days with
                // one circuit gives 3 per week, so week 2 starts at 6.
                var rotation = (rest.size - if (circuitSlot != null) 1 else 0) * week
                weekdays.map { w ->
                    w to (training[w] ?: if (w == circuitSlot) circuitTpl!! else Templates.daily10[(rotation++) % 6])
                }
            }
        }
    }

    /**
     * Picks the Daily-10 day that hosts the timed circuit: fewest neighbouring
     * strength days, then the latest. Null when there are fewer than
     * [minDaily10] Daily-10 days.
     */
    fun circuitDay(daily10Days: List<Int>, strengthDays: List<Int>, minDaily10: Int = EngineConfig().circuitMinDaily10Days): Int? {
        if (daily10Days.size < minDaily10) return null
        fun neighbours(d: Int): Int {
            // Days wrap, so Monday's previous day is Sunday and Sunday's next day is Monday.
            val prev = if (d == 1) 7 else d - 1
            val next = if (d == 7) 1 else d + 1
            return listOf(prev, next).count { it in strengthDays }
        }
        // Fewest strength neighbours wins, and ties go to the later weekday.
        return daily10Days.sortedWith(compareBy<Int> { neighbours(it) }.thenByDescending { it }).first()
    }

    /** The split template for each of [weekdays], in position order. */
    fun splitOrder(weekdays: List<Int>): List<DayTemplate> {
        val split = splitCycle(weekdays)
        // Positions map straight onto the rotation, with no week offset.
        return weekdays.indices.map { split[it % 3] }
    }

    /**
     * The template rotation for a split: when any two training days are back to
     * back (or Sunday sits next to Monday), legs go between chest/back and
     * shoulders/arms; otherwise shoulders/arms follow chest/back.
     */
    private fun splitCycle(weekdays: List<Int>): List<DayTemplate> {
        val consecutive = weekdays.zipWithNext().any { (a, z) -> z - a == 1 }
        if (consecutive) return listOf(Templates.chestBack, Templates.legsAbs, Templates.shouldersArms)
        val restGap = weekdays.contains(7) && weekdays.contains(1)   // Sunday wraps to Monday
        return if (restGap) listOf(Templates.chestBack, Templates.legsAbs, Templates.shouldersArms)
               else listOf(Templates.chestBack, Templates.shouldersArms, Templates.legsAbs)
    }

    /** Evenly spread [n] of the sorted [weekdays] (Mon=1 … Sun=7). */
    fun spread(weekdays: List<Int>, n: Int): List<Int> {
        // With n or fewer days, every day is a session and none are left free.
        if (weekdays.size <= n) return weekdays
        if (n <= 0) return emptyList()
        if (n == 1) return listOf(weekdays.first())
        // Lexicographic comparison: the first differing element decides.
        fun cmp(a: List<Int>, b: List<Int>): Int =
            a.zip(b).map { (x, y) -> x.compareTo(y) }.firstOrNull { it != 0 } ?: 0
        // Prefer the combination whose sorted gaps compare largest (most even
        // spread); ties go to the earlier days.
        return combinations(weekdays, n).map { combo -> combo to gaps(combo).sorted() }
            .sortedWith(Comparator { o1, o2 -> val s = cmp(o2.second, o1.second); if (s != 0) s else cmp(o1.first, o2.first) })
            .first().first
    }

    /** Day gaps between consecutive [days], the last one wrapping into the next week. */
    private fun gaps(days: List<Int>): List<Int> =
        days.indices.map { i -> if (i < days.lastIndex) days[i + 1] - days[i] else (days.first() + 7 - days.last()) }

    /** All [k]-element combinations of [items], in order. */
    private fun combinations(items: List<Int>, k: Int): List<List<Int>> {
        // The empty combination ends the recursion. When fewer items than k remain, that branch
        // yields nothing.
        if (k == 0) return listOf(emptyList())
        return items.indices.flatMap { i ->
            combinations(items.drop(i + 1), k - 1).map { listOf(items[i]) + it }
        }
    }
}
