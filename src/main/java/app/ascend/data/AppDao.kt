/*
 * Declares the Room data-access interface for the app's local database. It covers sessions, logged
 * sets, ladder state, routine slots, exercise checks, game metadata and events, the ledger,
 * exercise state, daily logs and body metrics. Most reads come in pairs: a suspend function that
 * returns one snapshot, and a Flow that Room re-emits whenever a table in the query changes.
 * Writes use three conflict behaviours: plain inserts that abort on a key clash, REPLACE upserts,
 * and one IGNORE insert. The clear functions each wipe a whole table.
 */
package app.ascend.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Room generates the implementation, so every query string is checked against the entity schema at
 * build time.
 */
@Dao
interface AppDao {
    // Sessions
    @Insert suspend fun insertSession(s: Session): Long
    /**
     * Matches the row by primary key; if no session has that key, nothing changes.
     */
    @Update suspend fun updateSession(s: Session)
    /**
     * This statement touches only the session table.
     */
    @Query("DELETE FROM session WHERE id = :id") suspend fun deleteSession(id: Long)
    // Timestamp of the first set logged in this session.
    @Query("SELECT MIN(loggedAt) FROM `set` WHERE sessionId=:sessionId") suspend fun firstSetTime(sessionId: Long): Long?

    @Query("SELECT * FROM session WHERE id = :id") suspend fun session(id: Long): Session?
    @Query("SELECT * FROM session WHERE id = :id") fun sessionFlow(id: Long): Flow<Session?>

    // Top first set of an exercise logged outside the given session.
    @Query("SELECT * FROM `set` WHERE sessionId!=:excludeSession AND exerciseId=:exerciseId AND setNum=1 ORDER BY reps DESC LIMIT 1")
    suspend fun lastSets(exerciseId: String, excludeSession: Long): List<SetEntry>
    /**
     * Newest day first; the order among sessions sharing a day is not defined.
     */
    @Query("SELECT * FROM session ORDER BY day DESC") suspend fun sessions(): List<Session>
    @Query("SELECT * FROM session ORDER BY day DESC") fun sessionsFlow(): Flow<List<Session>>
    /**
     * BETWEEN is inclusive at both ends, so from=10 and to=12 returns days 10, 11 and 12; if from
     * is greater than to, the list is empty.
     */
    @Query("SELECT * FROM session WHERE day BETWEEN :from AND :to ORDER BY day") fun sessionsBetweenFlow(from: Long, to: Long): Flow<List<Session>>

    // Sets
    @Insert suspend fun upsertSet(s: SetEntry): Long
    /**
     * Deleting an id that does not exist is a no-op.
     */
    @Query("DELETE FROM `set` WHERE id = :id") suspend fun deleteSet(id: Long)

    /**
     * Sorts by day, then by slot within the day, then by set number, so sets come out in the order
     * they sit in each workout.
     */
    @Query("SELECT * FROM `set` ORDER BY day, slotIdx, setNum") suspend fun allSets(): List<SetEntry>
    @Query("SELECT * FROM `set` ORDER BY day, slotIdx, setNum") fun allSetsFlow(): Flow<List<SetEntry>>
    /**
     * Unlike allSets, there is no day sort; ordering is by slot, then by set number.
     */
    @Query("SELECT * FROM `set` WHERE sessionId=:id ORDER BY slotIdx, setNum") suspend fun setsForSession(id: Long): List<SetEntry>
    @Query("SELECT * FROM `set` WHERE sessionId=:id ORDER BY slotIdx, setNum") fun setsForSessionFlow(id: Long): Flow<List<SetEntry>>

    // Backfills missing start times with the session day.
    @Query("UPDATE session SET startedAt = day WHERE startedAt IS NULL")
    suspend fun fixStartTimes()

    // Most recent sets of an exercise, optionally leaving out one session.
    @Query("SELECT * FROM `set` WHERE exerciseId=:exerciseId AND sessionId!=:exclude ORDER BY day DESC, loggedAt DESC LIMIT 10")
    suspend fun lastSetsFor(exerciseId: String, exclude: Long = -1): List<SetEntry>
    /** First sets of an exercise from the given day on, newest first. */
    @Query("SELECT * FROM `set` WHERE exerciseId=:exerciseId AND setNum=1 AND day>=:fromDay ORDER BY day DESC")
    suspend fun setsSince(exerciseId: String, fromDay: Long): List<SetEntry>

    // Ladders / engine state
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertState(s: LadderState)
    /**
     * There is no ORDER BY, so callers must not rely on row order.
     */
    @Query("SELECT * FROM ladder_state") suspend fun states(): List<LadderState>
    @Query("SELECT * FROM ladder_state") fun statesFlow(): Flow<List<LadderState>>
    /**
     * Returns null when no state has that id.
     */
    @Query("SELECT * FROM ladder_state WHERE id = :id") suspend fun state(id: String): LadderState?
    @Query("SELECT * FROM ladder") suspend fun ladders(): List<Ladder>
    @Query("SELECT * FROM ladder") fun laddersFlow(): Flow<List<Ladder>>

    // Routine
    @Insert suspend fun insertSlots(items: List<RoutineSlot>)
    /**
     * Slots come back grouped by date, with the slot index ordering each date.
     */
    @Query("SELECT * FROM routine_slot ORDER BY date, slotIdx") suspend fun routine(): List<RoutineSlot>
    @Query("SELECT * FROM routine_slot ORDER BY date, slotIdx") fun routineFlow(): Flow<List<RoutineSlot>>

    // Exercise checks
    @Insert suspend fun upsertExerciseChecks(c: List<ExerciseCheck>)
    /**
     * Returns every check, at any set, across all sessions.
     */
    @Query("SELECT * FROM exercise_check") suspend fun allExerciseChecks(): List<ExerciseCheck>
    @Query("DELETE FROM exercise_check") suspend fun clearExerciseChecks()
    /**
     * Keeps only checks recorded at set 3, sorted by exercise id for a stable display order.
     */
    @Query("SELECT * FROM exercise_check WHERE sessionId=:sessionId AND atSet=3 ORDER BY exerciseId")
    suspend fun exerciseChecks(sessionId: Long): List<ExerciseCheck>
    /**
     * Uses Room's default ABORT strategy, so an existing primary key makes this insert throw
     * rather than overwrite.
     */
    @Insert suspend fun upsertExerciseCheck(c: ExerciseCheck)

    // Game meta and event log
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun putGameMeta(m: GameMeta)
    /**
     * Emits null while the key is absent, and emits again each time appmeta changes.
     */
    @Query("SELECT v FROM appmeta WHERE k=:key LIMIT 1") fun observeGameMeta(key: String): Flow<String?>
    /**
     * Room runs a list insert in one transaction, so one conflicting row rolls back the whole
     * batch.
     */
    @Insert suspend fun upsertGameEvents(items: List<GameEventRow>)

    /**
     * The idx column gives the event log its order.
     */
    @Query("SELECT * FROM game_event ORDER BY idx") fun observeGameEvents(): Flow<List<GameEventRow>>
    @Query("SELECT * FROM game_event ORDER BY idx") suspend fun gameEvents(): List<GameEventRow>
    /**
     * Snapshot form of observeGameMeta; it also returns null for a missing key.
     */
    @Query("SELECT v FROM appmeta WHERE k=:key LIMIT 1") suspend fun gameMeta(key: String): String?
    @Query("DELETE FROM game_event WHERE id IN (:ids)") suspend fun deleteGameEvents(ids: List<String>)

    // Bulk inserts
    @Insert suspend fun insertSessions(items: List<Session>)
    /**
     * Plain list insert; a clashing key aborts the entire batch.
     */
    @Insert suspend fun insertSets(items: List<SetEntry>)
    @Insert suspend fun insertStates(items: List<LadderState>)
    // Inserts only states that don't exist yet; existing rows are kept.
    @Insert(onConflict = OnConflictStrategy.IGNORE) suspend fun insertStatesIfMissing(items: List<LadderState>)
    @Insert suspend fun insertLadders(items: List<Ladder>)
    @Insert suspend fun insertExercises(items: List<Exercise>)
    /**
     * Unordered, like the Flow below.
     */
    @Query("SELECT * FROM exercise") suspend fun exercises(): List<Exercise>
    @Query("SELECT * FROM exercise") fun exercisesFlow(): Flow<List<Exercise>>

    // Ledger
    @Insert suspend fun insertLedger(items: List<LedgerRow>)
    /**
     * No ORDER BY, so rows arrive in storage order.
     */
    @Query("SELECT * FROM ledger") suspend fun ledger(): List<LedgerRow>

    // Exercise state
    @Query("SELECT * FROM exercise_state") suspend fun exerciseStates(): List<ExerciseStateRow>
    @Query("SELECT * FROM exercise_state") fun exerciseStatesFlow(): Flow<List<ExerciseStateRow>>
    // Existing rows are overwritten.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertExerciseStates(rows: List<ExerciseStateRow>)

    // Daily log
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertDailyLog(log: DailyLog)
    /**
     * REPLACE deletes any row with the same key and inserts the new one, which also overwrites
     * fields the caller left at defaults.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertDailyLogs(logs: List<DailyLog>)
    /**
     * Null when nothing has been logged for that day.
     */
    @Query("SELECT * FROM daily_log WHERE day = :day") suspend fun dailyLog(day: Long): DailyLog?
    @Query("SELECT * FROM daily_log WHERE day = :day") fun observeDailyLog(day: Long): Flow<DailyLog?>
    /**
     * Inclusive range, ordered by day ascending.
     */
    @Query("SELECT * FROM daily_log WHERE day BETWEEN :from AND :to ORDER BY day") suspend fun dailyLogs(from: Long, to: Long): List<DailyLog>
    @Query("SELECT * FROM daily_log") suspend fun allDailyLogs(): List<DailyLog>

    // Body metrics
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertBody(b: BodyMetric)
    /**
     * Uses REPLACE as well, so re-importing metrics overwrites matching rows instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insertBody(items: List<BodyMetric>)
    /**
     * Removes every metric row stored for that day.
     */
    @Query("DELETE FROM body_metric WHERE day = :day") suspend fun deleteBody(day: Long)
    /**
     * Newest measurement first.
     */
    @Query("SELECT * FROM body_metric ORDER BY day DESC") suspend fun body(): List<BodyMetric>
    @Query("SELECT * FROM body_metric ORDER BY day DESC") fun bodyFlow(): Flow<List<BodyMetric>>

    // Session on the given day, skipping a planned one that has no sets,
    // exercise state or game events yet.
    @Query("""
        SELECT s.* FROM session s
        LEFT JOIN workout_plan pl ON pl.date = s.day
        WHERE s.day = :day
          AND (pl.date IS NULL OR s.state != 'PLANNED' OR EXISTS (SELECT 1 FROM `set` x WHERE x.sessionId = s.id) OR EXISTS (SELECT 1 FROM exercise_state es WHERE es.occurrenceId = s.id) OR EXISTS (SELECT 1 FROM game_event ge WHERE ge.sessionId = s.id))
        LIMIT 1
    """)
    /**
     * A session on the day qualifies if any of these holds: no workout_plan row shares its date,
     * its state is not PLANNED, or it has a set, an exercise_state whose occurrenceId is its id,
     * or a game event. For example, an untouched PLANNED session on a planned day is skipped and
     * the method returns null. With no ORDER BY, the row chosen when several qualify is not
     * defined.
     */
    suspend fun liveSessionOnDay(day: Long): Session?

    @Query("SELECT * FROM session WHERE day = :day LIMIT 1")
    fun sessionOnDayFlow(day: Long): Flow<Session?>

    // Latest session with a negative id on the given day.
    @Query("SELECT * FROM session WHERE day = :day AND id < 0 ORDER BY id DESC LIMIT 1")
    suspend fun liveEngineSessionOnDay(day: Long): Session?

    @Query("SELECT sessionId, COUNT(*) AS count FROM `set` GROUP BY sessionId")
    fun setCountsFlow(): Flow<List<SessionSetCount>>

    // Deletion
    @Query("DELETE FROM routine_slot") suspend fun clearRoutine()
    /**
     * Each clear below empties a whole table without regard to rows in other tables.
     */
    @Query("DELETE FROM exercise_state") suspend fun clearExerciseStates()
    @Query("DELETE FROM ledger") suspend fun clearLedger()
    @Query("DELETE FROM session") suspend fun clearSessions()
    @Query("DELETE FROM ladder_state") suspend fun clearStates()
    @Query("DELETE FROM game_event") suspend fun clearGameEvents()
    /**
     * Only these three keys are removed; any other appmeta entries stay.
     */
    @Query("DELETE FROM appmeta WHERE k IN ('game_state','last_event_id','game_sync')") suspend fun clearGameMeta()
    @Query("DELETE FROM daily_log") suspend fun clearDailyLogs()
    /**
     * Removes every body metric, not just those for one day.
     */
    @Query("DELETE FROM body_metric") suspend fun clearBody()
}
