package app.ascend.data

import app.ascend.engine.Family
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDate
import kotlinx.serialization.json.Json

/** Assembles engine inputs from durable state and runs the planner.
 *
 *  - The `notifySettings` blob is the user's notification config.
 *  - The `notifyLog` blob is the delivery ledger, trimmed to the last 60 days. */
class Notifications(
    private val dao: AppDao,
    private val clock: AppClock,
    private val training: Training,
) {
    private val json = Json {
        // Unknown keys are ignored so that a stored blob with extra fields still decodes.
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    fun observeSettings(): Flow<NotifySettings> =
        dao.observeGameMeta(SETTINGS).map { it?.decodeSettings() ?: NotifySettings() }

    suspend fun settings(): NotifySettings =
        dao.gameMeta(SETTINGS)?.decodeSettings() ?: NotifySettings()

    suspend fun saveSettings(s: NotifySettings) {
        dao.putGameMeta(GameMeta(SETTINGS, json.encodeToString(NotifySettings.serializer(), s)))
    }

    /**
     * A blob that cannot be decoded falls back to default settings instead of throwing.
     */
    private fun String.decodeSettings(): NotifySettings =
        runCatching { json.decodeFromString<NotifySettings>(this) }.getOrNull() ?: NotifySettings()

    /** The delivery ledger: the last app open and the notifications sent. */
    suspend fun log(): NotifyLog =
        dao.gameMeta(LOG)?.let { raw ->
            runCatching { json.decodeFromString<NotifyLog>(raw) }.getOrNull()
        } ?: NotifyLog()

    private suspend fun saveLog(l: NotifyLog) {
        // Entries older than 60 days are dropped on every save. Trimming keys on the time an entry
        // was sent, not on the notification's planned time.
        val cutoff = clock.nowMillis() - 60 * DAY_MS
        val trimmed = l.copy(sent = l.sent.filter { it.atMillis >= cutoff })
        dao.putGameMeta(
            GameMeta(LOG, json.encodeToString(NotifyLog.serializer(), trimmed)),
        )
    }

    /** The user opened the app now. */
    suspend fun opened() {
        val l = log()
        saveLog(l.copy(lastOpenMillis = clock.nowMillis()))
    }

    /** A notification was delivered; records it along with the ones folded into it. */
    suspend fun record(p: PlannedNotification) {
        val now = clock.nowMillis()
        val l = log()
        saveLog(
            l.copy(
                sent = l.sent + (listOf(p) + p.folded).map {
                    SentNotification(it.type, it.key, now)
                },
            ),
        )
    }

    /** Builds the planner's inputs from durable state. */
    suspend fun input(): NotifyInput {
        val today = clock.today().toEpochDays()
        val programme = training.programme()
        val changes = training.changes()
        // Planned days from yesterday through 22 days ahead.
        val horizon = (today - 1L)..(today + 22L)
        val planned = if (programme == null) emptyMap()
        else horizon.mapNotNull { e ->
            val d = training.plannedDay(programme, LocalDate.fromEpochDays(e), changes)
                ?: return@mapNotNull null
            // DAILY_10 days always plan 10 minutes and are not gym days. Other days use the
            // programme's minutes.
            val daily = d.family == Family.DAILY_10
            e to NotifyDay(
                dayKey = d.dayKey,
                minutes = if (daily) 10 else programme.minutes,
                strength = !daily,
            )
        }.toMap()
        // Sessions with at least one logged set (slot 999 excluded).
        val sessions = dao.sessions()
        // A session counts as done only if it has at least one set in a slot other than 999.
        // Sessions with no such set are ignored.
        val encounterIds =
            dao.allSets().filter { it.slot != GameHistory.FINISHER_SLOT }.map { it.sessionId }.toSet()
        val encounters = sessions.filter { it.id in encounterIds }
        val monthAgo = clock.nowMillis() - 28 * DAY_MS
        return NotifyInput(
            nowMillis = clock.nowMillis(),
            zone = clock.zone(),
            settings = settings(),
            log = log(),
            // Null when there is no active programme.
            programmeStartDay = programme?.startEpochDay,
            days = planned,
            trainedDays = encounters.map { it.epochDay }.toSet(),
            recentStarts = encounters
                .filter { it.prescription != null && it.startedAt >= monthAgo }
                .map { it.startedAt },
        )
    }

    /** The next notification to schedule, or null if there is none. */
    suspend fun next(): PlannedNotification? = NotifyPlanner.next(input())

    /** The notification to fire now, allowing GRACE_MS of lateness and EARLY_MS of
     *  earliness. Null when none is due. */
    suspend fun due(): PlannedNotification? {
        // The planner is asked with GRACE_MS of lateness so that a notification whose time has
        // just passed can still be returned. The result is then used only if its time is no more
        // than EARLY_MS after now.
        val p = NotifyPlanner.next(input(), graceMs = GRACE_MS) ?: return null
        return p.takeIf { it.atMillis <= clock.nowMillis() + EARLY_MS }
    }

    /** Results for the week before [monday], plus the planned count of the week starting at [monday]. */
    suspend fun weekResult(monday: Long): WeekResult {
        // With no programme, every count is zero.
        val programme = training.programme() ?: return WeekResult(0, 0, 0)
        val changes = training.changes()
        val sessions = dao.sessions()
        val encounterIds =
            dao.allSets().filter { it.slot != GameHistory.FINISHER_SLOT }.map { it.sessionId }.toSet()
        val days = sessions.filter { it.id in encounterIds }.map { it.epochDay }.toSet()

        /** Planned days in [start, start+7), clamped to day zero. */
        fun plannedIn(start: Long): List<Long> =
            (start until start + 7).filter { e ->
                e >= programme.startEpochDay &&
                    training.plannedDay(programme, LocalDate.fromEpochDays(e), changes) != null
            }

        val prevDays = plannedIn(monday - 7)
        return WeekResult(
            done = (monday - 7 until monday).count { it in days },
            planned = prevDays.size,
            thisWeek = plannedIn(monday).size,
        )
    }

    companion object {
        const val DAY_MS = 86_400_000L

        /** How early a notification may be fired before its time. */
        const val EARLY_MS = 60_000L

        /** How late a notification may still be fired after its time. */
        const val GRACE_MS = 30 * 60_000L

        const val SETTINGS = "notifySettings"
        const val LOG = "notifyLog"
    }
}
