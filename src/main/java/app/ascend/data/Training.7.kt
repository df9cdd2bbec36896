package app.ascend.data

import app.ascend.engine.EngineConfig
import app.ascend.engine.Family
import app.ascend.engine.Missed
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber

class Training(
    private val dao: AppDao,
    private val clock: AppClock,
    private val config: EngineConfig,
) {
    companion object

    /**
     * Whether a session on [day] has any logged set outside slot 999.
     */
    private suspend fun trainedOn(day: Long): Boolean {
        val sessionIds = dao.sessions().filter { it.epochDay == day }.map { it.id }.toSet()
        if (sessionIds.isEmpty()) return false
        // Sets in slot 999 do not count as training.
        return dao.allSets().any { it.sessionId in sessionIds && it.slot != 999 }
    }

    /**
     * Yesterday, if it lies within the active programme, is a planned day other than
     * [Family.DAILY_10] and nothing was trained on it; otherwise null.
     */
    suspend fun pendingMiss(today: LocalDate = clock.today()): LocalDate? {
        val active = programme() ?: return null
        val day = today.toEpochDays() - 1
        // Days before the programme started are never reported as misses.
        if (day < active.startEpochDay) return null
        val date = LocalDate.fromEpochDays(day)
        val planned = dayOn(active, date) ?: return null
        if (planned.family == Family.DAILY_10) return null
        if (trainedOn(day)) return null
        return date
    }

    /**
     * Dates a missed day can be moved to: the options [Missed.moveOptions] picks from the planned
     * days of the current ISO week plus the configured extra days, minus days already trained.
     */
    suspend fun moveDates(today: LocalDate = clock.today()): List<LocalDate> {
        val active = programme() ?: return emptyList()
        val changes = changes()
        // This is the Monday of today's ISO week. For example, a Wednesday (ISO 3) on epoch day
        // 100 gives weekStart 98.
        val weekStart = today.toEpochDays() - (today.dayOfWeek.isoDayNumber - 1)
        // The range covers 7 + moveExtraDays days, so with extra days the candidates run into the
        // following week.
        val weekDays = (weekStart until weekStart + 7 + config.moveExtraDays).mapNotNull { day ->
            plannedDay(active, LocalDate.fromEpochDays(day), changes)?.copy(dayNumber = (day - weekStart + 1).toInt())
        }
        // moveOptions works in 1-based day numbers counted from weekStart, so day number n maps
        // back to epoch day weekStart + n - 1. That is the inverse of the dayNumber assigned while
        // building weekDays.
        return Missed.moveOptions(today.dayOfWeek.isoDayNumber, weekDays, config)
            .map { LocalDate.fromEpochDays(it + weekStart - 1) }
            .filter { !trainedOn(it.toEpochDays()) }
    }

    /** Records [missed] as moved to [to] in the plan changes. */
    suspend fun move(missed: LocalDate, to: LocalDate) {
        val current = changes()
        saveChanges(
            current.copy(moved = current.moved + (missed.toEpochDays() to to.toEpochDays())),
        )
    }

    /** Records [missed] as skipped in the plan changes. */
    suspend fun skip(missed: LocalDate) {
        val current = changes()
        saveChanges(
            current.copy(skipped = current.skipped + missed.toEpochDays()),
        )
    }

}
