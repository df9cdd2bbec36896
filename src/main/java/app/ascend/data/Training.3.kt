package app.ascend.data

import app.ascend.engine.EngineConfig
import app.ascend.engine.ExerciseState
import app.ascend.engine.FilledSlot
import app.ascend.engine.Library
import app.ascend.engine.Reason
import app.ascend.engine.SessionBuilder

class Training(
    private val dao: AppDao,
    private val clock: AppClock,
    private val library: Library,
    private val config: EngineConfig,
) {
    /** Swap = replace this exercise with another in the plan (and seed its state if it has none). */
    suspend fun replaceEverywhere(fromId: String, toId: String) {
        val active = programme() ?: return
        val to = library.exercise(toId) ?: return
        // Both active slots and reserve are rewritten.
        fun swap(slots: List<FilledSlot>) =
            slots.map { if (it.exerciseId == fromId) it.copy(exerciseId = toId, reason = Reason.SLOT_USER_CHOICE) else it }
        val newProgramme = active.copy(programme = active.programme.mapDays {
            it.copy(slots = swap(it.slots), reserve = swap(it.reserve))
        })
        saveProgramme(newProgramme)
        // An existing state for the target is kept untouched.
        val existing = states()[toId]
        if (existing == null) {
            val s = ExerciseState(
                guide = SessionBuilder.defaultGuide(to, active.programme.goal, active.blockLevel, config),
                rung = library.rungOf(toId),
            )
            dao.upsertExerciseStates(listOf(row(toId, s, clock.nowMillis())))
        }
    }

    /** Add an exercise to the plan for a set of days. */
    suspend fun addToDays(exerciseId: String, dayKeys: List<String>) {
        val active = programme() ?: return
        val ex = library.exercise(exerciseId) ?: return
        val newProgramme = active.copy(programme = active.programme.mapDays { day ->
            if (day.dayKey !in dayKeys) return@mapDays day
            // A day that already schedules the exercise is left as is, so it never appears twice
            // in slots.
            if (day.slots.any { it.exerciseId == exerciseId }) return@mapDays day
            // Reuse the reserve slot if there is one, and drop only that instance from the reserve.
            val found = day.reserve.find { it.exerciseId == exerciseId }
            val fill = found ?: FilledSlot(
                slotId = "R_$exerciseId", pattern = ex.pattern, exerciseId = exerciseId,
                optional = false, reason = Reason.SLOT_USER_CHOICE,
            )
            // `===` drops only the found instance, so other reserve entries for the same exercise
            // stay; when nothing was found, no reserve entry is removed.
            day.copy(slots = day.slots + fill, reserve = day.reserve.filterNot { it === found })
        })
        saveProgramme(newProgramme)
    }

    /**
     * Move a weekday for both the profile and the derived plan in one edit.
     * [timedWeekday] follows the move.
     */
    suspend fun moveWeekday(from: Int, to: Int) {
        val active = programme() ?: return
        val newProgramme = active.copy(programme = active.programme.mapDays { day ->
            when (day.weekday) { from -> day.copy(weekday = to); to -> day.copy(weekday = from); else -> day }
        })
        saveProgramme(newProgramme)
        // Without a profile the plan change is still kept.
        val p = profile() ?: return
        // The moved-from day is now at `to`, so `to` joins the profile's weekday set and `from` leaves it.
        val newWeekdays = if (p.weekdays.contains(from) && !p.weekdays.contains(to)) (p.weekdays - from + to).sorted() else p.weekdays
        val newTimedWeekday = when (p.timedWeekday) { from -> to; to -> from; else -> p.timedWeekday }
        saveProfile(p.copy(weekdays = newWeekdays, timedWeekday = newTimedWeekday))
    }

}
