package app.ascend.data

import app.ascend.rules.ChallengeCompleted
import app.ascend.rules.ChallengeContext
import app.ascend.rules.ChallengeKind
import app.ascend.rules.Challenges
import app.ascend.rules.DayType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * The daily challenge: which template was offered on a day, and whether it has been won.
 *
 * Offers are frozen once made and kept as a map of epochDay -> template id in game meta.
 */
class DailyChallenges(
    private val dao: AppDao,
    private val clock: AppClock,
    private val daily: DailyLogs,
    private val training: Training,
    private val resync: suspend () -> Unit,
) {
    private val json = Json { ignoreUnknownKeys = true }
    private val offersSerializer = MapSerializer(Long.serializer(), String.serializer())

    fun observeDone(day: Long = clock.today().toEpochDays()): Flow<Boolean> =
        dao.observeGameEvents().map { events -> events.any { it.id == eventId(day) } }

    /**
     * Today's daily, offering one and freezing it if nothing has been offered yet. Idempotent: the
     * second call returns what the first one picked.
     */
    suspend fun today(): DailyChallengeOffer? {
        val date = clock.today()
        val day = date.toEpochDays()
        val offers = offers()
        // Computed before the early return so a frozen offer still reports whether it was won.
        val done = dao.gameEvents().any { it.id == eventId(day) }
        // The offer is history: once made, it stays made, whatever the pool later holds.
        offers[day]?.let { return DailyChallengeOffer(day, it, done) }

        // Level 1 when no projection is stored or it does not decode.
        val level = dao.gameMeta("projection")?.let(GameStore::decodeState)?.level ?: 1
        val template = Challenges.daily(date, context(date, level, offers), seed())
            ?: return null
        // Only offers from the last KEEP_DAYS days are kept.
        val keep = (offers + (day to template.id)).filterKeys { it > day - KEEP_DAYS }
        // With day 100 and KEEP_DAYS 30, days 71 through 100 are kept.
        dao.putGameMeta(GameMeta(OFFERS, json.encodeToString(offersSerializer, keep)))
        return DailyChallengeOffer(day, template.id, done)
    }

    /**
     * Checks whether today's daily has been met and, if so, records the win as a game event and
     * resyncs. Returns true only when a new win was recorded.
     */
    suspend fun check(): Boolean {
        // today() may freeze a new offer as a side effect.
        val offer = today() ?: return false
        // An already recorded win is never recorded twice.
        if (offer.done) return false
        val template = Challenges.byId(offer.templateId) ?: return false
        val condition = template.daily ?: return false
        if (!condition(daily.facts(offer.epochDay))) return false

        dao.upsertGameEvents(
            listOf(
                GameStore.row(
                    ChallengeCompleted(
                        id = eventId(offer.epochDay),
                        date = LocalDate.fromEpochDays(offer.epochDay),
                        kind = ChallengeKind.DAILY,
                        templateId = template.id,
                    ),
                ),
            ),
        )
        resync()
        return true
    }

    /**
     * A missing entry or unreadable JSON both yield an empty map, so the next today() offers
     * afresh and overwrites the stored history.
     */
    private suspend fun offers(): Map<Long, String> =
        dao.gameMeta(OFFERS)?.let { runCatching { json.decodeFromString(offersSerializer, it) }.getOrNull() }
            ?: emptyMap()

    private suspend fun context(
        date: LocalDate,
        level: Int,
        offers: Map<Long, String>,
    ): ChallengeContext {
        val programme = training.programme()
        // Without a programme, the weekly routine decides whether today is a training day.
        val trainingDay =
            if (programme != null) {
                training.dayOn(programme, date) != null
            } else {
                dao.routine().any { it.dayOfWeek == date.dayOfWeek.isoDayNumber }
            }
        val day = date.toEpochDays()
        // Unfinished sessions count neither towards the total nor the last session day.
        val sessions = dao.sessions().filter { session -> session.finishedAt != null }
        val previous = sessions.maxOfOrNull { it.epochDay }
        // The streak counts as missed only when more than one whole day separates the last
        // finished session from today: last on day 10 gives true on day 13, false on day 12.
        // recent holds only earlier days' offers, newest first.
        return ChallengeContext(
            dayType = if (trainingDay) DayType.TRAINING else DayType.REST,
            level = level,
            available = daily.available(),
            painFlagInPlan = (training.painAreas()).isNotEmpty(),
            returning = previous != null && day - previous > 2,
            priorSessions = sessions.size,
            recent = offers.filterKeys { it < day }.entries.sortedByDescending { it.key }.map { it.value },
        )
    }

    /**
     * A missing or non-numeric start day seeds with 0.
     */
    private suspend fun seed(): Long = dao.gameMeta("startDay")?.toLongOrNull() ?: 0L

    companion object {
        /** Id of the game event recording the daily win on [day]. */
        fun eventId(day: Long): String = "challenge-$day"

        /** How much offer history is kept, in days. */
        const val KEEP_DAYS = 30

        const val OFFERS = "challengeOffers"
    }
}
