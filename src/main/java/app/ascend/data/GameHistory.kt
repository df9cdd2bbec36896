package app.ascend.data

import app.ascend.engine.Content
import app.ascend.engine.EffectiveSets
import app.ascend.engine.Library
import app.ascend.engine.PersonalBests
import app.ascend.engine.Region
import app.ascend.engine.SetRole
import app.ascend.engine.SetValue
import app.ascend.rules.DashboardDay
import app.ascend.rules.DeloadWeekCompleted
import app.ascend.rules.DetrainingCheck
import app.ascend.rules.ExerciseWork
import app.ascend.rules.GameDay
import app.ascend.rules.GameEvent
import app.ascend.rules.RestDayMobility
import app.ascend.rules.SessionFinished
import app.ascend.rules.SessionMissed
import app.ascend.rules.SessionMoved
import app.ascend.rules.Skill
import app.ascend.rules.WeekClosed
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber

/**
 * Derives the [GameEvent] history from the stored sessions, sets, routine,
 * ladder states and daily logs. Nothing is stored; the history is computed at read time.
 */
object GameHistory {

    const val CIRCUIT_SLOT_BASE = 900

    /** Slot of finisher sets, which never count as working sets. */
    const val FINISHER_SLOT = 999

    private val lib: Library = Content.library

    /** Everything the history needs, gathered by the caller over one snapshot.
     *  [programme], when set, gives the exercises per ISO weekday (Monday = 1)
     *  and is used instead of [routine]. */
    data class Input(
        val sessions: List<Session>,
        val sets: List<SetEntry>,
        val routine: List<RoutineSlot>,
        val exercises: List<Exercise>,
        val states: List<LadderState>,
        /** First epoch day the history covers. */
        val startDay: Long,
        val today: Long,
        val programme: Map<Int, List<String>>? = null,
        /** Skipped and moved days. */
        val changes: PlanChanges = PlanChanges(),
        val dailyLogs: List<DailyLog> = emptyList(),
        /** The daily log's water goal. */
        val waterGoalMl: Int = HabitSettings().waterGoalMl,
        /** First epoch days of the programme weeks the engine builds as deload weeks. */
        val deloadWeeks: List<Long> = emptyList(),
    )

    // ───────────────── the week's plan ─────────────────

    /** What a scheduled day comes to: its sets, and how much of each region. */
    private data class DayPlan(
        val sets: Int,
        val effective: Map<Region, Double>,
        /** Slot → scheme for a routine day; empty for a programme day. */
        val schemes: Map<Int, String> = emptyMap(),
    )

    /**
     * The plan for an ISO weekday, or null if nothing is scheduled on it.
     * A programme day counts three sets per exercise and 2.5 times each
     * exercise's region weights.
     */
    private fun plan(input: Input, dow: Int): DayPlan? {
        input.programme?.let { programme ->
            val named = programme[dow]?.takeIf { it.isNotEmpty() } ?: return null
            val effective = mutableMapOf<Region, Double>()
            for (exercise in named.mapNotNull { lib.exercise(it) }) {
                for ((region, weight) in exercise.regionWeights.orEmpty()) {
                    // A missing weights map counts as no regions.
                    effective[region] = (effective[region] ?: 0.0) + weight * 2.5
                }
            }
            return DayPlan(sets = named.size * 3, effective = effective)
        }
        val slots = slotsFor(input.routine, dow).ifEmpty { null } ?: return null
        return DayPlan(
            sets = plannedSets(slots),
            effective = plannedEffective(slots, input),
            schemes = slots.associate { it.slot to it.scheme },
        )
    }

    private fun slotsFor(routine: List<RoutineSlot>, dow: Int): List<RoutineSlot> =
        routine.filter { it.dayOfWeek == dow }

    /** Every slot counts at least one set. */
    private fun plannedSets(slots: List<RoutineSlot>): Int =
        slots.sumOf { it.sets.coerceAtLeast(1) }

    // ───────────────── sessions ─────────────────

    fun events(input: Input): List<GameEvent> =
        (sessionEvents(input) + dailyEvents(input) + scheduledEvents(input)).sortedWith(order)

    /**
     * Events by date, then by kind (finished sessions, missed days, detraining
     * checks, closed weeks, anything else), then by id.
     */
    val order: Comparator<GameEvent> = compareBy<GameEvent> { it.date }
        .thenBy {
            // On the same date, finished sessions sort before missed days, detraining checks and
            // closed weeks.
            when (it) {
                is SessionFinished -> 0
                is SessionMissed -> 1
                is DetrainingCheck -> 2
                is WeekClosed -> 3
                else -> 4
            }
        }
        .thenBy { it.id }

    /** Each finished day, replayed in the order it happened so personal bests,
     *  ladder climbs and first skills are caught the way they occurred. */
    fun sessionEvents(input: Input): List<SessionFinished> {
        val setsBySession = input.sets.groupBy { it.sessionId }
        // Ties on day and start time fall back to id, so the replay order is stable.
        val ordered = input.sessions.sortedWith(
            compareBy<Session> { it.epochDay }.thenBy { it.startedAt }.thenBy { it.id },
        )
        // Running state, carried across the whole replay.
        val historyByExercise = mutableMapOf<String, MutableList<SetValue>>()
        val topRungByLadder = mutableMapOf<String, Int>()
        val skillsSeen = mutableSetOf<Skill>()
        val out = mutableListOf<SessionFinished>()
        // The sum over all seven weekdays, so every session reports the same weekly total.
        val totalPlanned = (1..7).sumOf { plan(input, it)?.sets ?: 0 }

        for (session in ordered) {
            val logged = setsBySession[session.id].orEmpty().filter { it.isWorkingSet() }
                .sortedWith(compareBy<SetEntry> { it.slot }.thenBy { it.setIndex })
            // Sessions with no working set produce no event.
            if (logged.isEmpty()) continue
            // An unfinished session only counts once its day has passed.
            if (session.finishedAt == null && session.epochDay >= input.today) continue

            // If a day was moved onto this one, the plan of that day's weekday applies.
            val moved = input.changes.movedOnto(session.epochDay)
            // The plan is taken from the weekday of the day moved away, not from the day the
            // session fell on.
            val plannedFor = plan(
                input,
                moved?.let { LocalDate.fromEpochDays(it).dayOfWeek.isoDayNumber } ?: session.dayOfWeek,
            )
            // Without a plan the session has no planned day.
            val planned = plannedFor != null
            val schemes = plannedFor?.schemes.orEmpty()

            // Work per exercise across the whole session.
            val workByExercise = logged.groupBy { it.exerciseId }.map { (exId, sets) ->
                val exercise = lib.exercise(exId)
                // In a LADDER slot (the default) the first set grooves and the
                // third on go to failure; every other set is hard.
                var effective = 0.0
                for (s in sets) {
                    val scheme = schemes[s.slot] ?: "LADDER"
                    val role = when {
                        scheme != "LADDER" -> SetRole.HARD
                        s.setIndex == 1 -> SetRole.GROOVE
                        s.setIndex >= 3 -> SetRole.FAILURE
                        else -> SetRole.HARD
                    }
                    effective += EffectiveSets.of(
                        role, SetValue(s.reps, s.holdSec, s.loadKg),
                        s.rpe,
                    )
                }
                val detected = sets.map { SetValue(it.reps, it.holdSec, it.loadKg) }
                val prior = historyByExercise[exId].orEmpty()
                // The prior list holds only earlier sessions' sets, because this session's sets
                // are added on the next line.
                val isPr = detected.any { PersonalBests.of(it, prior).isNotEmpty() }
                historyByExercise.getOrPut(exId) { mutableListOf() }.addAll(detected)

                // A rung advance is a rung above the highest seen so far on the
                // ladder; ladders that progress by equipment never advance.
                val ladder = exercise?.let { lib.ladder(it.ladderId) }
                val rung = exercise?.let { lib.rungOf(it.id) }
                val climbed = ladder != null && !ladder.byEquipment && rung != null && run {
                    val top = topRungByLadder[ladder.id]
                    // The first rung seen on a ladder only sets its top and never counts as a
                    // climb. Rungs 3, then 4, then 2 give no climb, a climb, then no climb, and
                    // the top stays 4.
                    val up = top != null && rung > top
                    if (top == null || rung > top) topRungByLadder[ladder.id] = rung
                    up
                }
                ExerciseWork(
                    exId,
                    effective,
                    exercise?.regionWeights.orEmpty(),
                    if (isPr) 1 else 0,
                    climbed,
                    if (climbed) exercise?.primary?.minOrNull() else null,
                )
            }

            // A skill is reported only in the first session that shows it during the replay.
            val newSkills = skillsIn(logged) - skillsSeen
            skillsSeen.addAll(newSkills)

            // With no plan, the planned sets equal the logged sets, so the session reads as
            // complete. Sessions before startDay get no planned regions.
            out += SessionFinished(
                id = "session-${session.id}",
                date = LocalDate.fromEpochDays(session.epochDay),
                plannedId = if (planned) "day-${session.epochDay}" else null,
                plannedWorkingSets = plannedFor?.sets ?: logged.size,
                workingSets = logged.size,
                weekPlannedWorkingSets = totalPlanned,
                exercises = workByExercise,
                plannedEffectiveByRegion = if (plannedFor != null && session.epochDay >= input.startDay) plannedFor.effective else emptyMap(),
                rpeOnEverySet = logged.all { it.rpe != null },
                skills = newSkills,
            )
        }
        return out
    }

    /** Each daily log's day, and mobility on a day with no finished session. */
    fun dailyEvents(input: Input): List<GameEvent> {
        val finishedDays = input.sessions.filter { it.finishedAt != null }.map { it.epochDay }.toSet()
        return input.dailyLogs.flatMap { log ->
            val date = LocalDate.fromEpochDays(log.epochDay)
            listOfNotNull(
                DashboardDay("dashboard-${log.epochDay}", date, log.sleepHours != null, log.waterMl >= input.waterGoalMl),
                RestDayMobility("mobility-${log.epochDay}", date, log.mobilityMin)
                    .takeIf { log.mobilityMin > 0 && log.epochDay !in finishedDays },
            )
        }
    }

    /** A set with reps or a hold, outside the finisher slot. */
    private fun SetEntry.isWorkingSet(): Boolean =
        slot != FINISHER_SLOT && ((reps ?: 0) > 0 || (holdSec ?: 0) > 0)

    /** Planned load per region for a routine day: each slot's exercise at the
     *  ladder's current rung, weighted by the slot's set count; a LADDER slot
     *  counts one set less plus a half. */
    private fun plannedEffective(slots: List<RoutineSlot>, input: Input): Map<Region, Double> {
        val out = mutableMapOf<Region, Double>()
        for (slot in slots) {
            // A ladder with no stored state is taken to be at rung 1.
            val rung = input.states.firstOrNull { it.ladderId == slot.ladderId }?.rung ?: 1
            val exercise = input.exercises.firstOrNull {
                it.ladderId == slot.ladderId && it.rung == rung
            } ?: continue
            // Slots whose exercise has no id or is not in the library add nothing.
            val exerciseBody = lib.exercise(exercise.id ?: continue) ?: continue
            val sets = slot.sets.coerceAtLeast(1)
            // Three LADDER sets count as 2.5 units and one LADDER set as 0.5; three sets of any
            // other scheme count as 3.
            val units = if (slot.scheme == "LADDER") (sets - 1) + 0.5 else sets.toDouble()
            for ((region, weight) in exerciseBody.regionWeights) {
                out[region] = (out[region] ?: 0.0) + weight * units
            }
        }
        return out
    }

    /** Skills the given sets demonstrate. */
    private fun skillsIn(sets: List<SetEntry>): Set<Skill> {
        val skills = mutableSetOf<Skill>()
        for (s in sets) {
            val reps = s.reps ?: 0
            when (s.exerciseId) {
                "pull.pullup", "pull.chinup" -> if (reps >= 1) skills += Skill.PULLUP
                "pushup.standard" -> if (reps >= 1) skills += Skill.FULL_PUSHUP
                "dips.bar" -> if (reps >= 1) skills += Skill.DIP
                "handstand.wall_hspu" -> if (reps >= 1) skills += Skill.WALL_HSPU
                "handstand.wall_hold" -> if ((s.holdSec ?: 0) >= 30) skills += Skill.WALL_HANDSTAND_30S
                "squat.pistol" -> if (reps >= 1) skills += Skill.PISTOL
            }
        }
        return skills
    }

    // ───────────────── missed days, detraining, week rollups ─────────────────

    /** The ISO day-of-week of an epoch day. */
    private fun scheduledDow(day: Long): Int =
        LocalDate.fromEpochDays(day).dayOfWeek.isoDayNumber

    /** Whether a day counts as planned: a day was moved onto it, or its weekday
     *  is planned and no plan change has handled it. */
    private fun scheduledPlanned(changes: PlanChanges, planned: Set<Int>, day: Long): Boolean =
        changes.movedOnto(day) != null ||
            (scheduledDow(day) in planned && !changes.handled(day))

    fun scheduledEvents(input: Input): List<GameEvent> {
        val planned = (1..7).filter { plan(input, it) != null }.toSet()
        // With no planned weekday there are no events at all, not even for skipped or moved days.
        if (planned.isEmpty()) return emptyList()

        val doneDays = doneDays(input)

        val changes = input.changes
        return buildList {
        // The user answered these.
        for (day in changes.skipped.filter { it >= input.startDay && it <= input.today }) {
            add(SessionMissed("missed-$day", LocalDate.fromEpochDays(day), "day-$day", true))
        }
        for ((from, to) in changes.moved.filter { it.key >= input.startDay }) {
            // Moves are not bounded by today, so a moved future day is dated today instead of its
            // own date.
            add(SessionMoved("moved-$from", LocalDate.fromEpochDays(minOf(from, input.today)), "day-$from", LocalDate.fromEpochDays(to)))
        }

        // A planned day at least two days back with nothing done on it is missed.
        for (day in input.startDay..(input.today - 2)) {
            if (scheduledPlanned(changes, planned, day) && day !in doneDays) {
                add(SessionMissed("missed-$day", LocalDate.fromEpochDays(day), "day-$day"))
            }
        }

        // Detraining covers every region the weekly plan loads.
        val trainedRegions = planned.flatMapTo(mutableSetOf()) { plan(input, it)!!.effective.keys }

        // Each full week since the start week closes with a rollup and a
        // detraining check, dated the day after the week ends.
        var weekStart = GameDay.weekStart(LocalDate.fromEpochDays(input.startDay)).toEpochDays()
        // Only whole weeks close. A week starting on day 100 closes once today is at least 107,
        // and its events are dated day 107.
        while (weekStart + 7 <= input.today) {
            // Days before startDay are dropped, so the first week may hold fewer than seven days.
            val weekDays = (weekStart until weekStart + 7)
                .filter { it >= input.startDay }
            // Planned days, skipped ones included, against days done.
            val plannedN = weekDays.count {
                // Skipped days are handled, so scheduledPlanned is false for them; they are added
                // back here so they still count as planned.
                scheduledPlanned(changes, planned, it) || it in changes.skipped
            }
            val doneN = weekDays.count { it in doneDays }
            val weekEnd = LocalDate.fromEpochDays(weekStart + 7)
            // A rollup needs at least one planned day, but the detraining check is added every
            // week.
            if (plannedN > 0) add(WeekClosed("week-$weekStart", weekEnd, plannedN, doneN))
            add(DetrainingCheck("detrain-$weekStart", weekEnd, trainedRegions))

            weekStart += 7
        }

        // A deload week counts once every day planned in it has been done.
        for (start in input.deloadWeeks) {
            val plannedDays = (start until start + 7).filter { scheduledPlanned(changes, planned, it) }
            if (plannedDays.isNotEmpty() && plannedDays.all { it in doneDays }) {
                add(DeloadWeekCompleted("deload-$start", LocalDate.fromEpochDays(plannedDays.last())))
            }
        }
        }
    }

    /** The days of sessions that have at least one working set. */
    private fun doneDays(input: Input): Set<Long> {
        // Unlike sessionEvents, this counts unfinished sessions too, including ones on today or
        // later.
        val haveSets = input.sets.filter { it.isWorkingSet() }.map { it.sessionId }.toSet()
        return input.sessions.filter { it.id in haveSets }.map { it.epochDay }.toSet()
    }
}
