package app.ascend.data

import app.ascend.rules.GameConfig
import app.ascend.rules.GameDay
import app.ascend.rules.Rules
import kotlin.time.Instant
import kotlinx.datetime.toLocalDateTime

// Members used here but declared in other parts of the class:
//   fun getDao(): AppDao
//   fun getTraining(): Training
//   suspend fun <T> transaction(block: suspend () -> T): T
class Repo(
  private val store: AppStore,
  private val clock: AppClock,
  private val dao: AppDao,
  private val training: Training,
) {
  /**
   * Rebuilds the stored game events, ledger and projection in one transaction when
   * the derived events or the rules version changed, or when [force] is set.
   * Returns the number of events that were not stored before.
   */
  suspend fun syncGame(force: Boolean): Int = transaction {
    val db = getDao()
    val now = clock.nowMillis()
    val todayDay = GameDay.of(Instant.fromEpochMilliseconds(now).toLocalDateTime(clock.zone())).toEpochDays()
    val startDay = db.gameMeta("startDay")?.toLongOrNull()
      ?: todayDay.also { db.putGameMeta(GameMeta("startDay", it.toString())) }
    val prog = getTraining().programme()
    val schedule = prog?.programme?.week?.associate { it.weekday to it.slots.mapNotNull { s -> s.exerciseId } }
    val input = GameHistory.Input(
      sessions = db.sessions(), sets = db.allSets(), routine = db.routine(),
      exercises = db.exercises(), histories = db.states(), startDay = startDay,
      nowDay = todayDay, schedule = schedule, changes = getTraining().changes(),
    )
    // Stored events other than SessionFinished are reused as they are.
    val existing = db.gameEvents()
    // SessionFinished rows are not decoded, so they come back only if the derived lists produce
    // them again; a dropped session loses its event.
    val persisted = existing.filter { it.type != "SessionFinished" }.map { GameStore.decodeEvent(it.json) }
    // Holds every stored id, SessionFinished included, so re-derived events never count as new in
    // the result.
    val persistedIds = existing.map { it.id }.toSet()
    // Scheduled events that are already stored are not added again.
    val scheduled = GameHistory.scheduledEvents(input).filter { it.id !in persistedIds }
    val fresh = (GameHistory.sessionEvents(input) + (persisted + scheduled)).sortedWith(GameHistory.order)
    val freshRows = fresh.map(GameStore::row)
    // Re-derive on any row change or when the stored rules version differs.
    if (!force && freshRows.toSet() == existing.toSet() &&
      db.gameMeta("rulesVersion") == GameConfig().version
    ) return@transaction 0
    // Remove stored events that are no longer derived.
    val stale = persistedIds - freshRows.map { it.id }.toSet()
    if (stale.isNotEmpty()) db.deleteGameEvents(stale.toList())
    db.upsertGameEvents(freshRows)
    val state = Rules.replay(fresh)
    db.clearLedger()
    // Ledger indices restart at zero after clearing.
    db.insertLedger(state.entries.mapIndexed { i, e -> GameStore.ledgerRow(i, e) })
    db.putGameMeta(GameMeta("projection", GameStore.encodeState(state.state)))
    db.putGameMeta(GameMeta("rulesVersion", GameConfig().version))
    fresh.count { it.id !in persistedIds }
  }
}
