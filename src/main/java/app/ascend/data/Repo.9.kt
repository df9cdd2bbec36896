package app.ascend.data

import java.util.concurrent.CancellationException

class Repo(
    val dao: AppDao,
    val training: Training,
) {
    private val CHALLENGE_EVENT = GameEngine.CHALLENGE_EVENT
    private val CONDITION_EVENT = GameEngine.CONDITION_EVENT

    /**
     * Import a JSON backup. Backups of version 4 or later also restore the exercise states
     * and the game tables.
     */
    suspend fun importJson(text: String): ImportResult {
        val payload = Backup.decode(text)
        transaction {
            dao.clearSessions()
            dao.clearStates()
            dao.clearBody()
            dao.clearRoutine()
            // An empty routine in the backup falls back to the seed routine, so the cleared table
            // is never left empty.
            dao.insertSlots(payload.routine.ifEmpty { Seed.routine })
            dao.insertStates(payload.ladderStates)
            // Runs after the imported states so seed start states fill only exercises the backup
            // lacks and never overwrite restored ones.
            dao.insertStatesIfMissing(Seed.startStates)
            dao.insertSessions(payload.sessions)
            dao.insertSets(payload.sets)
            dao.insertBody(payload.bodyMetrics)

            dao.clearDailyLogs()
            dao.clearExerciseChecks()
            dao.upsertDailyLogs(payload.dailyLogs)
            dao.upsertExerciseChecks(payload.exerciseChecks)

            // Older backups leave exercise states, game meta and game events as they were.
            if (payload.version >= 4) {
                dao.clearExerciseStates()
                dao.upsertExerciseStates(payload.exerciseStates)

                // Only these meta keys are restored; any other key in the backup is dropped.
                val importedKeys = setOf(
                    "fitnessProfile",
                    "programme",
                    "planChanges",
                    "challengeOffers",
                    "weeklyReview",
                    "coachAdjustments",
                )
                payload.training
                    .filter { it.key in importedKeys }
                    .forEach { dao.putGameMeta(it) }

                // Only these three event types are restored.
                dao.upsertGameEvents(
                    payload.challengeEvents.filter {
                        it.type == CHALLENGE_EVENT ||
                            it.type == "ItemPurchased" ||
                            it.type == CONDITION_EVENT
                    },
                )
            }
            dao.fixStartTimes()
        }
        // A failed game sync does not fail the import; cancellation still propagates.
        try {
            syncGame(force = true)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
        return ImportResult(payload.sessions.size, payload.profile)
    }
}
