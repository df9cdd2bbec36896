package app.ascend.data

import java.util.concurrent.CancellationException
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.toInstant
import kotlinx.serialization.json.Json

/**
 * Weekly relay: uploads a payload to the relay endpoint ([URL]) and fetches the coach
 * adjustments back.
 *
 * The relay state is stored in game meta so the send/receive cadence survives process death.
 */
class ReviewRelay(
    private val dao: AppDao,
    private val clock: AppClock,
    private val coach: CoachAdjustments,
) {
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /**
     * Missing or undecodable state falls back to defaults.
     */
    suspend fun state(): RelayState = dao.gameMeta(KEY)
        ?.let { runCatching { json.decodeFromString(RelayState.serializer(), it) }.getOrNull() }
        ?: RelayState()

    private suspend fun save(s: RelayState) =
        dao.putGameMeta(GameMeta(KEY, json.encodeToString(RelayState.serializer(), s)))

    /**
     * One pass. [pack] builds the payload at send time; [post] and [get] perform the
     * requests.
     */
    suspend fun sync(
        url: String,
        profile: Profile,
        pack: suspend () -> String,
        post: suspend (String, String) -> String,
        get: suspend (String) -> String,
    ): RelayResult {
        if (url.isBlank() || !profile.reviewConsent || profile.profileId.isBlank()) return RelayResult()
        var s = state()
        val now = clock.nowMillis()
        var out = RelayResult()
        try {
            if (sendDue(s.lastSentMillis, now)) {
                val reply = post(url, pack())
                // A reply without the literal "ok":true throws, and its first 200 characters
                // become lastError.
                check(reply.contains("\"ok\":true")) { reply.take(200) }
                s = s.copy(lastSentMillis = now, lastError = "")
                out = out.copy(sent = true)
            }
            if (fetchDue(s.lastFetchMillis, now)) {
                val reply = get("$url?profileId=${profile.profileId}")
                // The fetch time is recorded before parsing, so a reply without adjustments, or a
                // failed import, waits a full 6 h.
                s = s.copy(lastFetchMillis = now)
                if (CoachAdjustments.isAdjustments(reply)) {
                    val at = runCatching {
                        json.decodeFromString(AdjustmentsFile.serializer(), reply).createdAt
                    }.getOrDefault("")
                    // Adjustments are imported once per createdAt, so repeated fetches of the same
                    // file are ignored.
                    if (at != s.lastAdjustments) {
                        val imp = coach.import(reply, profile.profileId)
                        s = s.copy(lastAdjustments = at)
                        out = out.copy(newChanges = imp.accepted)
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation is not recorded as a relay error.
            throw e
        } catch (e: Exception) {
            s = s.copy(lastError = (e.message ?: e::class.simpleName ?: "error").take(200))
            out = out.copy(error = s.lastError)
        }
        // Saved even after a failure, keeping timestamps updated before the exception and
        // lastError.
        save(s)
        return out
    }

    // ── cadence ─────────

    /** Epoch millis of the most recent Saturday at [minute] (local). A Saturday at
     *  exactly that minute counts as already reached. */
    fun lastSaturdayAt(now: Long, minute: Int): Long {
        val today = clock.today()
        // Days back to Saturday: Monday gives (1 - 6 + 7) % 7 = 2, and Saturday itself gives 0.
        val back = (today.dayOfWeek.isoDayNumber - DayOfWeek.SATURDAY.isoDayNumber + 7) % 7
        val sat = LocalDate.fromEpochDays(today.toEpochDays() - back)
        val sched = at(sat, minute)
        // Before the scheduled minute on a Saturday, this falls back to the previous week's
        // Saturday.
        return if (sched <= now) sched else at(LocalDate.fromEpochDays(sat.toEpochDays() - 7), minute)
    }

    private fun at(d: LocalDate, minute: Int): Long =
        LocalDateTime(d, LocalTime(minute / 60, minute % 60)).toInstant(clock.zone()).toEpochMilliseconds()

    /** Due if nothing was sent since the last Saturday 10:00; after that, again every
     *  30 min until 18:50 that day. */
    fun sendDue(lastSent: Long, now: Long): Boolean {
        val sched = lastSaturdayAt(now, 600)
        if (lastSent < sched) return true
        // 31_800_000 ms is 8 h 50 min, so retries after 10:00 stop at 18:50, and each retry needs
        // 30 min since the last send.
        return now < sched + 31_800_000L && now - lastSent >= 30 * 60 * 1000L
    }

    /** Due if nothing was fetched since the last Saturday 19:30; after that, every 6h
     *  for two days. */
    fun fetchDue(lastFetch: Long, now: Long): Boolean {
        val sched = lastSaturdayAt(now, 1170)
        if (lastFetch < sched) return true
        // Two days from Saturday 19:30 ends on Monday at 19:30.
        return now - sched < 2 * DAY && now - lastFetch >= 6 * HOUR
    }

    companion object {
        const val KEY = "reviewRelay"
        const val REVIEW_MINUTE = 1140 // 19:00
        private const val HOUR = 3_600_000L
        private const val DAY = 86_400_000L
        /** The relay endpoint (https), from the system property `ascend.relay` (the README points it at
         *  the stand-in in stubs/relay/); blank when unset, which leaves the relay off. */
        val URL: String get() = System.getProperty("ascend.relay").orEmpty()
    }
}
