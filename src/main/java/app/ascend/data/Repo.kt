package app.ascend.data

import app.ascend.rules.GameState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber

class Repo(
    private val store: AppStore,
    private val clock: AppClock = AppClock.System,
    private val planSettings: () -> PlanSettings? = { null },
) {
    val dao = store.dao
    val daily = DailyLogs(dao, clock)
    val training = Training(dao, clock)
    // Coach needs training, and relay and review use coach, so this order matters.
    val coach = CoachAdjustments(dao, clock, training)
    val relay = ReviewRelay(dao, clock, coach)
    val review = WeeklyReviews(dao, clock, training, coachOpen = { coach.open() })
    val widgets = WidgetData(dao, clock, training)
    val challenges = DailyChallenges(dao, clock, daily, training, onChallengeCompleted = { syncGame(force = true) })
    val notifications = Notifications(dao, clock, training)
    val wardrobe = Wardrobe(dao, clock, onSpent = { syncGame(force = true) })

    /** The persisted game projection, decoded on each change. */
    val gameState: Flow<GameState> = dao.observeGameMeta("projection").map { GameState.fromJson(it) }

    private val CHALLENGE_EVENT = "ChallengeCompleted"
    private val CONDITION_EVENT = "ConditionSetting"

    suspend fun seed() {
        dao.insertLadders(Seed.ladders)
        dao.insertExercises(Seed.exercises)
        dao.insertStatesIfMissing(Seed.startStates)
        // Slots are seeded only into an empty routine, so later startups keep an existing routine.
        if (dao.routine().isEmpty()) dao.insertSlots(Seed.routine)
    }

    /** Seeds the bundled catalog, then brings the game projection up to date. */
    suspend fun startUp() {
        seed()
        syncGameSafely()
    }

    suspend fun syncGameSafely() {
        try {
            syncGame()
            // Runs only after syncGame succeeded.
            wardrobe.claimEarned()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Keep startup resilient.
        }
    }

    // Sessions ------------------------------------------------------------

    /** Returns the live auto session for today, creating one if needed. */
    suspend fun startOrResumeToday(): Long {
        val today = clock.today()
        // Reuses the day's live session, so repeated calls return the same id instead of creating
        // another.
        dao.liveSessionOnDay(today.toEpochDays())?.let { return it.id }
        val now = clock.nowMillis()
        return dao.insertSession(
            Session(
                dateEpochDay = today.toEpochDays(),
                isoDow = today.dayOfWeek.isoDayNumber,
                startedAt = now,
                lastActivityAt = now,
            ),
        )
    }

    /** Manual backfill: a session for [date] recorded after the fact, started now. */
    suspend fun createManualSession(date: LocalDate): Long {
        val now = clock.nowMillis()
        return dao.insertSession(
            Session(
                dateEpochDay = date.toEpochDays(),
                isoDow = date.dayOfWeek.isoDayNumber,
                startedAt = now,
                manual = true,
                lastActivityAt = now,
            ),
        )
    }

    /** Upsert [s]; for non-manual sessions, re-anchors the session start to
     *  the time of its first set. */
    suspend fun saveSet(s: SetEntry) {
        // The upsert and the start re-anchor commit together, so a session never keeps a start
        // that disagrees with its sets.
        transaction {
            dao.upsertSet(s)
            val session = dao.session(s.sessionId) ?: return@transaction
            if (session.manual) return@transaction
            // The set was just upserted inside this transaction, so an earlier-timed set moves the
            // session start back to it.
            val first = dao.firstSetTime(s.sessionId) ?: return@transaction
            if (first != session.startedAt) {
                dao.updateSession(session.copy(startedAt = first))
            }
        }
    }

    suspend fun updateSession(s: Session) {
        dao.updateSession(s)
    }

}
