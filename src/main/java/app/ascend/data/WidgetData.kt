/*
 * Builds a one-off WidgetSnapshot for the Monday-to-Sunday week containing a given date. It reads
 * sessions and sets from the DAO, the stored "projection" game state, and the programme and its
 * changes from Training. A day counts as done when any session on it has at least one logged set.
 * Planned days come from Training.plannedDay. Private helpers find the newest personal best logged
 * this week and an exercise close to stepping up, and companion tables turn weekday numbers and
 * day keys into labels.
 */
package app.ascend.data

import app.ascend.engine.Family
import app.ascend.engine.Templates
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber

/** Builds the home-screen widget's read-only view of the plan. */
class WidgetData(
    private val dao: AppDao,
    private val clock: AppClock,
    private val training: Training,
) {
    suspend fun snapshot(today: LocalDate = clock.today()): WidgetSnapshot {
        val todayDay = today.toEpochDays()
        // isoDayNumber runs from 1 for Monday to 7 for Sunday, so a Wednesday on epoch day 100
        // gives Monday 100 - 2 = 98.
        val mondayDay = todayDay - (today.dayOfWeek.isoDayNumber - 1)

        // With no stored projection, level and streak default to 1 and 0 in the snapshot below.
        val projection = dao.gameMeta("projection")?.let { GameStore.decodeState(it) }
        val programme = training.programme()
        val changes = training.changes()

        val weekSessions = dao.sessions().filter { it.epochDay in mondayDay..mondayDay + 6 }
        val allSets = dao.allSets()
        val setsBySession = allSets.groupBy { it.sessionId }
        // Sessions with no logged sets are ignored here, so a session that was opened and then
        // abandoned does not mark its day done.
        val activeSessions = weekSessions.filter { (setsBySession[it.id]?.size ?: 0) > 0 }
        val completedDays = activeSessions.map { it.epochDay }.toSet()

        fun planned(day: LocalDate) = programme?.let { training.plannedDay(it, day, changes) }

        val days = (0L until 7L).map { offset ->
            val d = mondayDay + offset
            val date = LocalDate.fromEpochDays(d)
            val day = planned(date)
            WidgetSnapshot.Day(
                weekday = date.dayOfWeek.isoDayNumber,
                label = DAY_LETTERS[date.dayOfWeek.isoDayNumber - 1],
                status = when {
                    d in completedDays -> WidgetSnapshot.Status.DONE
                    d == todayDay && day != null -> WidgetSnapshot.Status.TODAY
                    day == null -> WidgetSnapshot.Status.REST
                    // Days whose template is a circuit show TIMED instead of PLANNED.
                    Templates.byKey(day.dayKey)?.circuit == true -> WidgetSnapshot.Status.TIMED
                    else -> WidgetSnapshot.Status.PLANNED
                },
                title = day?.let { dayTitle(it.dayKey) } ?: "Rest",
            )
        }

        val todaySlot = planned(today)
        val todaySlotDone = todayDay in completedDays
        val todayPanel = when {
            programme == null -> WidgetSnapshot.Today(
                WidgetSnapshot.Kind.NO_PROGRAMME, "Ascend", "Build your programme")
            // This check comes before the slot check, so a session logged on a rest day still
            // shows DONE, titled "Session".
            todaySlotDone -> WidgetSnapshot.Today(
                WidgetSnapshot.Kind.DONE, todaySlot?.let { dayTitle(it.dayKey) } ?: "Session",
                "Done today. Nice work.")
            todaySlot != null -> WidgetSnapshot.Today(
                WidgetSnapshot.Kind.SESSION, dayTitle(todaySlot.dayKey),
                if (todaySlot.family == Family.DAILY_10) "10 min" else "${programme.minutes} min")
            else -> WidgetSnapshot.Today(
                WidgetSnapshot.Kind.REST, "Rest day", "Recovery is training too")
        }

        // Scans tomorrow through the same weekday next week and formats the first planned day, for
        // example "Tue · Full body A". The result is null when there is no programme or nothing is
        // planned.
        val nextUp = programme?.let { prog ->
            (1..7).asSequence()
                .map { today.plusDaysCompat(it) }
                .firstNotNullOfOrNull { d -> training.plannedDay(prog, d, changes)?.let { d to it } }
                ?.let { (d, day) -> "${DAY_SHORT[d.dayOfWeek.isoDayNumber - 1]} · ${dayTitle(day.dayKey)}" }
        }

        // Weekly totals from this week's sessions and their logged sets; each session counts at most 240 minutes.
        val weekSessionIds = weekSessions.map { it.id }.toSet()
        val weekSets = allSets.filter { it.sessionId in weekSessionIds }
        // Only sessions with sets are counted. Each session ends at finishedAt, else at its latest
        // set, else at its start. So 95 minutes stays 95, 300 becomes 240, and a negative span
        // becomes 0.
        val totalMinutes = weekSessions.filter { setsBySession.containsKey(it.id) }.sumOf { s ->
            val last = s.finishedAt ?: setsBySession[s.id]?.maxOf { it.completedAt } ?: s.startedAt
            ((last - s.startedAt) / 60_000L).coerceIn(0L, 240L)
        }
        val snapshot = WidgetSnapshot(
            today = todayPanel,
            level = projection?.level ?: 1,
            streakWeeks = projection?.streakWeeks ?: 0,
            weekDone = completedDays.size,
            weekPlanned = days.count { it.status != WidgetSnapshot.Status.REST },
            days = days,
            next = nextUp,
            minutesThisWeek = totalMinutes.toInt(),
            setsThisWeek = weekSets.size,
            newestBest = newestBest(allSets, weekSessionIds),
            closeToNext = closeToNext(),
        )
        return snapshot
    }

    /** The most recent best in the current week, exercise name plus friendly value. */
    private fun newestBest(allSets: List<SetEntry>, weekSessionIds: Set<Long>): String? {
        // Circuit slots are excluded. Sets are replayed oldest first, so each set is compared only
        // with earlier values for the same exercise.
        val working = allSets.filter { it.slot < GameHistory.CIRCUIT_SLOT_BASE }.sortedBy { it.completedAt }
        val seen = mutableMapOf<String, MutableList<app.ascend.engine.SetValue>>()
        var newest: SetEntry? = null
        for (set in working) {
            val value = app.ascend.engine.SetValue(set.reps, set.holdSec, set.loadKg)
            val prior = seen.getOrPut(set.exerciseId) { mutableListOf() }
            // A set qualifies only if it is from this week, has an earlier value to beat, and
            // PersonalBests.of reports a best. Later qualifiers overwrite earlier ones, so the
            // newest wins.
            if (set.sessionId in weekSessionIds && prior.isNotEmpty() &&
                app.ascend.engine.PersonalBests.of(value, prior).isNotEmpty()) newest = set
            prior.add(value)
        }
        val set = newest ?: return null
        val name = training.library.exercise(set.exerciseId)?.name ?: return null
        // Reps take precedence over hold time, and a set with neither yields no text.
        val value = when {
            set.reps != null -> "${set.reps} reps"
            set.holdSec != null -> "${set.holdSec} s"
            else -> return null
        }
        val load = set.loadKg?.let { " at ${fmtKg(it)} kg" }.orEmpty()
        return "$name · $value$load"
    }

    private suspend fun closeToNext(): String? {
        // Of the exercises with consecutiveTop at least 1, the alphabetically first name is
        // chosen, so the line stays stable across refreshes.
        val near = training.states()
            .filter { it.value.consecutiveTop >= 1 }
            .map { training.library.exercise(it.key)?.name }
            .filterNotNull()
        return near.minOrNull()?.let { "$it: one more top-of-range session to step up" }
    }

    /**
     * Unknown keys fall back to spaces for underscores with a capital first letter, e.g.
     * "upper_lower" becomes "Upper lower".
     */
    private fun dayTitle(key: String): String = DAY_TITLES[key]
        ?: key.replace('_', ' ').replaceFirstChar { it.uppercase() }

    companion object {
        private val DAY_LETTERS = listOf("M", "T", "W", "T", "F", "S", "S")
        private val DAY_SHORT = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")
        private val DAY_TITLES = mapOf(
            "full_a" to "Full body A", "full_b" to "Full body B",
            "chest_back" to "Chest and back", "shoulders_arms" to "Shoulders and arms",
            "legs_abs" to "Legs and abs", "circuit" to "Circuit", "emom" to "EMOM",
            "d10_push" to "Daily 10: push", "d10_pull" to "Daily 10: pull",
            "d10_legs" to "Daily 10: legs", "d10_shoulders_arms" to "Daily 10: shoulders and arms",
            "d10_core" to "Daily 10: core", "d10_back_chest" to "Daily 10: back and chest",
            "d10_recovery" to "Recovery 10",
        )

        /**
         * Whole values drop the decimal: 20.0 becomes "20", while 22.5 stays "22.5".
         */
        private fun fmtKg(kg: Double): String = if (kg % 1.0 == 0.0) kg.toInt().toString() else kg.toString()
    }
}
