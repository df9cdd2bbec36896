package app.ascend.data

import app.ascend.domain.Progression

class Repo(private val dao: AppDao) {

    private val training: Training = Training(dao)

    suspend fun deleteSession(id: Long) {
        dao.deleteSession(id)
    }

    /**
     * Engine: finishes the session, re-syncs the projection, and returns the level and coin
     * state before and after, plus the ledger events spawned by this session, for the session summary.
     */
    suspend fun finishEngineSession(id: Long): SessionResult {
        // Read before finishing so the summary has a before state; a missing projection falls back
        // to level 1.
        val oldState = dao.gameMeta("projection")?.let(GameStore::decodeState)
        val sets = training.finish(id)
        syncGameSafely()
        val newState = dao.gameMeta("projection")?.let(GameStore::decodeState)
        val spawned =
            dao.ledger().filter { it.eventId == "session-$id" || it.eventId.startsWith("session-$id/") }
        return SessionResult(
            sets = sets,
            spawned = spawned,
            oldLevel = oldState?.level ?: 1,
            newLevel = newState?.level ?: 1,
            newCoins = newState?.coins ?: 0,
            oldState = oldState,
            newState = newState,
        )
    }

    suspend fun lastSets(exerciseId: String, excludeSession: Long) =
        dao.lastSets(exerciseId, excludeSession)

    /** Engine: best value of the exercise's tracking metric achieved since [fromDay]. */
    suspend fun bestSince(ex: Exercise, fromDay: Long): Double? {
        val rows = dao.setsSince(ex.id, fromDay)
        // Sets without a metric are skipped; null when none qualify.
        return rows.mapNotNull { Progression.metric(ex.tracking, it) }.maxOrNull()
    }
}
