package app.ascend.data

import app.ascend.engine.ExerciseState
import app.ascend.engine.Library
import app.ascend.engine.PlannedDay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber
import kotlinx.serialization.json.Json

class Training(
  private val dao: AppDao,
  private val clock: AppClock,
  private val library: Library,
  private val json: Json,
) {

  /**
   * The exercise currently in use per ladder: the one at each ladder's saved rung, overridden, for ladders not
   * chosen by equipment, by the most recently updated exercise among [ladderStates].
   */
  private suspend fun currentRungs(ladderStates: Map<String, ExerciseState>): Map<String, String> {
    val saved = dao.states()
      .mapNotNull { state -> dao.exercises().filter { it.ladderId == state.ladderId }.firstOrNull { it.rung == state.rung }?.let { state.ladderId to it.id } }
      .toMap()
    val lastUsed = if (ladderStates.isEmpty()) emptyMap()
    else dao.exerciseStates().associate { it.exerciseId to it.updatedAt }
    // Sorted oldest first, so the latest exercise per ladder wins in toMap.
    val fresh = ladderStates.keys
      .sortedBy { lastUsed[it] }
      .mapNotNull { id -> library.exercise(id)?.let { it.ladderId to id } }
      .filter { (ladder, _) -> library.ladder(ladder)?.byEquipment == false }
      .toMap()
    // On a shared ladder, fresh replaces saved.
    return saved + fresh
  }

  suspend fun states(): Map<String, ExerciseState> =
    dao.exerciseStates().mapNotNull { row ->
      runCatching { json.decodeFromString(ExerciseState.serializer(), row.json) }.getOrNull()?.let { row.exerciseId to it }
    }.toMap()

  private fun row(id: String, s: ExerciseState, now: Long) =
    ExerciseStateRow(id, json.encodeToString(ExerciseState.serializer(), s), now)

  /**
   * What's planned for [date]: the rotation's day for that weekday, unless [changes] moved another day onto
   * [date] or already handled it.
   */
  fun plannedDay(
    active: ActiveProgramme,
    date: LocalDate,
    changes: PlanChanges = PlanChanges(),
  ): PlannedDay? {
    val epochDay = date.toEpochDays()
    // A day moved onto this date brings the plan of the day it was moved from.
    changes.movedOnto(epochDay)?.let { origin ->
      weekFor(active, origin).firstOrNull { it.weekday == LocalDate.fromEpochDays(origin).dayOfWeek.isoDayNumber }
        ?.let { return it.copy(weekday = date.dayOfWeek.isoDayNumber) }
    }
    // A handled day has no plan.
    if (changes.handled(epochDay)) return null
    return weekFor(active, epochDay).firstOrNull { it.weekday == date.dayOfWeek.isoDayNumber }
  }

  private fun mondayOf(epochDay: Long): Long =
    epochDay - LocalDate.fromEpochDays(epochDay).dayOfWeek.isoDayNumber + 1

  /**
   * The rotation's week occupying the seven days, Monday to Sunday, that contain [epochDay].
   */
  fun weekFor(active: ActiveProgramme, epochDay: Long): List<PlannedDay> {
    val monday = mondayOf(epochDay)
    val offset = mondayOf(active.startEpochDay) // a start doesn't have to fall on a Monday
    // Both values are Mondays, so the difference is an exact multiple of 7. For example, a start
    // on a Wednesday and a date nine days later give Mondays 7 days apart, which is week 1. Dates
    // before the start's week give a negative index.
    return active.programme.weekAt(((monday - offset) / 7).toInt())
  }

  suspend fun dayOn(active: ActiveProgramme, date: LocalDate): PlannedDay? =
    plannedDay(active, date, changes())

  /** Flow form of [changes]. */
  fun observeChanges(): Flow<PlanChanges> =
    dao.observeGameMeta("planChanges").map { decodeChanges(it) }

  /** The saved plan changes, or empty ones when none are saved. */
  suspend fun changes(): PlanChanges =
    dao.gameMeta("planChanges")?.let { decodeChanges(it) } ?: PlanChanges()

  private fun decodeChanges(text: String): PlanChanges =
    runCatching { json.decodeFromString(PlanChanges.serializer(), text) }.getOrDefault(PlanChanges())

  /**
   * Saves [c], dropping entries from more than 60 days before today.
   */
  private suspend fun saveChanges(c: PlanChanges) {
    // With today at day 20000, the cutoff passed is day 19940.
    dao.putGameMeta(GameMeta("planChanges", json.encodeToString(PlanChanges.serializer(), c.trimmed(clock.today().toEpochDays() - 60))))
  }

  companion object
}
