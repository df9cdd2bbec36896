/*
 * Stores weekly-review state as one JSON blob in the game-meta table under KEY and turns recent
 * session logs, daily logs, body metrics and training context into engine input for review
 * suggestions. Reads go through state() and decode. Writes go through edit, which reads the state,
 * transforms it and saves the whole blob back. Accepting a suggestion applies its action through
 * Training, the DAO or the state, then records a decision. Recorded decisions filter imported
 * suggestions and are passed to the engine as decided days. The week summary, due check, pain log,
 * extras, lighter week and Daily 10 consent all share that one stored state.
 */
package app.ascend.data

import app.ascend.engine.BodyArea
import app.ascend.engine.PainEvent
import app.ascend.engine.ReviewAction
import app.ascend.engine.ReviewConfig
import app.ascend.engine.ReviewExercise
import app.ascend.engine.ReviewInput
import app.ascend.engine.ReviewSession
import app.ascend.engine.SetRole
import app.ascend.engine.SetValue
import app.ascend.engine.Suggestion
import app.ascend.engine.Variations
import app.ascend.engine.WeeklyReview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.Json

class WeeklyReviews(
    private val dao: AppDao,
    private val clock: AppClock,
    private val training: Training,
    private val config: ReviewConfig = ReviewConfig(),
    /** Externally imported suggestions; none by default. */
    private val imported: suspend () -> List<Suggestion> = { emptyList() },
) {
    // ignoreUnknownKeys lets stored JSON that carries keys ReviewState lacks still decode.
    // encodeDefaults writes every field, including those left at their defaults.
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private fun today(): Long = clock.today().toEpochDays()

    fun observeState(): Flow<ReviewState> =
        dao.observeGameMeta(KEY).map { it.decode() }

    suspend fun state(): ReviewState = dao.gameMeta(KEY).decode()

    // Both "nothing stored" (null) and a failed decode yield a fresh ReviewState, so an unreadable
    // blob is replaced by defaults on the next save.
    private fun String?.decode(): ReviewState =
        this?.let { runCatching { json.decodeFromString(ReviewState.serializer(), it) }.getOrNull() }
            ?: ReviewState()

    private suspend fun save(s: ReviewState) =
        dao.putGameMeta(GameMeta(KEY, json.encodeToString(ReviewState.serializer(), s)))

    // Each call rewrites the entire blob. Two edits based on the same earlier state() would each
    // save their own full copy.
    private suspend fun edit(f: (ReviewState) -> ReviewState) = save(f(state()))

    // ---- suggestions ----

    /** Active suggestions: imported suggestions not yet decided plus the engine's
     *  proposals. No active programme → no programme to review. */
    suspend fun suggestions(): List<Suggestion> {
        val rec = training.programme() ?: return emptyList()
        val today = today()
        val state = state()
        // The day difference must fall in 0 until lookbackDays, so future-dated sessions are
        // excluded. If lookbackDays were 28, days today-27 through today would be kept.
        val sessions = dao.sessions()
            .filter { (today - it.epochDay) in 0 until config.lookbackDays }
            .mapNotNull { reviewSession(it) }
        // Readiness is keyed by epoch day. Logs without a readiness value are skipped rather than
        // stored as null.
        val input = ReviewInput(
            today = today,
            goal = rec.programme.goal,
            programmeStart = rec.startEpochDay,
            week = training.weekFor(rec, today),
            sessions = sessions,
            readiness = dao.dailyLogs(today - 14, today).mapNotNull { log ->
                log.readiness?.let { log.epochDay to it }
            }.toMap(),
            pain = state.pain,
            lastWeighIn = dao.body().maxByOrNull { it.epochDay }?.epochDay,
            fill = training.fillContext(rec, training.painAreas()),
            states = training.states(),
            decided = state.decided.mapValues { it.value.day },
        )
        // Only imported suggestions are filtered against decided ids here. Engine proposals rely
        // on the decided days carried in the input. Imported suggestions come first.
        return imported()
            .filter { it.id !in state.decided }
            .plus(WeeklyReview.suggest(input, config))
    }

    /** Session logs → engine form: rows grouped by exercise and compared at the
     *  prescribed failure set (otherwise at set 3 at most). */
    private suspend fun reviewSession(s: Session): ReviewSession? {
        // Slot 999 rows are left out, as are rows with neither reps nor a hold.
        val rows = dao.setsForSession(s.id).filter { it.slot != GameHistory.FINISHER_SLOT && ((it.reps ?: 0) > 0 || (it.holdSec ?: 0) > 0) }
        // A session with no qualifying rows returns null and is dropped by mapNotNull in
        // suggestions().
        if (rows.isEmpty()) return null
        val plan = training.prescription(s)
        // A circuit prescription or any row past slot 900 marks the session.
        val trained = (plan?.circuit != null) || rows.any { it.slot > GameHistory.CIRCUIT_SLOT_BASE }
        val byExercise = rows.groupBy { it.exerciseId }.map { (exId, sets) ->
            val ex = plan?.exercises?.firstOrNull { x -> x.exerciseId == exId }
            // Traced examples for the target: 4 prescribed sets with none marked FAILURE gives
            // target 3; 2 prescribed sets gives 2; no prescription gives 3. A FAILURE-role set
            // always wins with its own index.
            val prescribed = ex?.sets?.size ?: 3
            val target = ex?.sets?.lastOrNull { x -> x.role == SetRole.FAILURE }?.index
                ?: prescribed.coerceAtMost(3)
            // Latest row at the target index is the comparison point.
            val top = sets.lastOrNull { it.setIndex == target }?.let { SetValue(it.reps, it.holdSec, it.loadKg) }
            val topVariant = sets.lastOrNull { it.setIndex == target }?.variant
            ReviewExercise(
                exerciseId = exId,
                set3 = top,
                set3Variant = topVariant,
                prescribedSets = prescribed,
                loggedSets = sets.size,
                variants = sets.mapNotNull { it.variant }.toSet(),
                // Rows past the prescription = sets added in-session.
                extraVariants = sets.filter { it.setIndex > prescribed }.mapNotNull { it.variant }.toSet(),
            )
        }
        return ReviewSession(s.epochDay, s.dayOfWeek, trained, s.energy, byExercise)
    }

    // ---- week log ----

    /** The past 7 days' facts for the week summary — reads, never decides. */
    suspend fun weekLog(): WeekLog {
        val today = today()
        // Manual and unfinished sessions count toward week.size, but only completed ones feed the
        // minutes and the start times.
        val week = dao.sessions().filter { (today - it.epochDay) in 0 until 7 }
        val completed = week.filter { !it.manual && it.finishedAt != null }
        val rows = week.flatMap { s -> dao.setsForSession(s.id).map { s to it } }
        // Rows past the prescribed set count of their exercise.
        val extraSets = rows.count { (s, row) ->
            val ex = training.prescription(s)?.exercises?.firstOrNull { it.exerciseId == row.exerciseId }
            ex != null && row.setIndex > ex.sets.size
        }
        // Local start time as minutes-of-day in the clock's zone.
        val starts = completed.map {
            // startedAt is epoch milliseconds. A session started at 18:30 local time maps to 1110.
            val l = kotlin.time.Instant.fromEpochMilliseconds(it.startedAt).toLocalDateTime(clock.zone())
            l.hour * 60 + l.minute
        }.sorted()
        // Step and sleep averages use only logs that carry the value. Their counts are returned
        // too, so a caller can tell how many days the averages rest on.
        val logs = dao.dailyLogs(today - 6, today)
        val steps = logs.mapNotNull { it.steps }
        val sleep = logs.mapNotNull { it.sleepHours }
        // Durations are truncated to whole minutes and clamped at zero, so a finish time before
        // the start adds nothing.
        val minutes = completed.sumOf { ((it.finishedAt!! - it.startedAt) / 60000).toInt().coerceAtLeast(0) }
        return WeekLog(
            week.size,
            minutes,
            starts.getOrNull(starts.size / 2),
            extraSets,
            rows.count { it.second.variant != null },
            steps.takeIf { it.isNotEmpty() }?.average()?.toInt(),
            steps.size,
            sleep.takeIf { it.isNotEmpty() }?.average(),
            sleep.size,
            dao.body().maxByOrNull { it.epochDay }?.weightKg,
        )
    }

    // ---- due / lifecycle ----

    /** Due whenever undecided imported suggestions wait and a programme is
     *  active; otherwise not within 7 days of [markOpened], and afterwards only
     *  while suggestions remain. */
    suspend fun due(): Boolean {
        val last = state().lastOpened
        val hasImported = state().let { st ->
            imported().any { it.id !in st.decided } && training.programme() != null
        }
        // Example: opened 3 days ago, so only pending imported suggestions make the review due.
        // Opened 8 days ago or never, it is due if imported suggestions wait, otherwise the full
        // suggestions() computation decides.
        if (last != null && today() - last < 7) return hasImported
        return if (hasImported) true else suggestions().isNotEmpty()
    }

    suspend fun markOpened() = edit { it.copy(lastOpened = today()) }

    // ---- accept ----

    suspend fun accept(s: Suggestion, weightKg: Double? = null) {
        val today = today()
        when (val a = s.action) {
            is ReviewAction.Swap -> training.replaceEverywhere(a.fromId, a.toId)
            is ReviewAction.Promote -> {
                val rec = training.programme()
                // With no active programme the move is accepted under BUILD_MUSCLE.
                training.acceptMove(a.fromId, a.toId, rec?.programme?.goal ?: app.ascend.engine.Goal.BUILD_MUSCLE)
            }
            is ReviewAction.AddExercise -> training.addToDays(a.exerciseId, a.dayKeys)
            is ReviewAction.AddExtraSets -> edit {
                it.copy(extras = it.extras + (a.exerciseId to ExtraSets(a.variant, a.sets)))
            }
            is ReviewAction.LighterWeek -> edit { it.copy(lighterUntil = today + a.days - 1) }
            is ReviewAction.MoveDay -> training.moveWeekday(a.fromWeekday, a.toWeekday)
            ReviewAction.Daily10WhenLow -> edit { it.copy(daily10WhenLow = true) }
            // Without a weight nothing is written, yet the suggestion is still marked accepted
            // below.
            ReviewAction.WeighIn -> if (weightKg != null) dao.upsertBody(BodyMetric(today, weightKg))
            ReviewAction.Note -> Unit
            is ReviewAction.ReportPain -> training.reportPain(a.area)
            is ReviewAction.ClearPain -> training.clearPain(a.area)
        }
        // Runs after whichever action applied. A repeat decision for the same id overwrites the
        // earlier one.
        edit { it.copy(decided = it.decided + (s.id to ReviewDecision(s.kind, true, today))) }
    }

    // Records the decision with accepted = false and leaves the action unapplied.
    suspend fun dismiss(s: Suggestion) = edit {
        it.copy(decided = it.decided + (s.id to ReviewDecision(s.kind, false, today())))
    }

    // ---- pain log ----

    suspend fun logPain(area: BodyArea, exerciseId: String) = edit { st ->
        // Events older than 60 days are dropped.
        val kept = (st.pain + PainEvent(today(), area, exerciseId)).filter { today() - it.epochDay < 60 }
        // Pruning happens only when a new event is logged, so old events stay stored until the
        // next call.
        st.copy(pain = kept)
    }

    // ---- per-session extras and lighter week ----

    suspend fun extrasFor(exerciseId: String): ExtraSets? = state().extras[exerciseId]

    // Removing an exercise with no extras still rewrites the unchanged state.
    suspend fun removeExtras(exerciseId: String) = edit { it.copy(extras = it.extras - exerciseId) }

    suspend fun lighterToday(): Boolean {
        val until = state().lighterUntil ?: return false
        // Accepting a 7-day LighterWeek on day 100 sets lighterUntil to 106, so this returns true
        // from day 100 through day 106 inclusive.
        return today() <= until
    }

    suspend fun endLighterWeek() = edit { it.copy(lighterUntil = null) }

    // ---- the consented low-energy Daily 10 ----

    /** Low reported energy today AND the one-tap consent given in review. */
    suspend fun offerDaily10Today(): Boolean {
        if (!state().daily10WhenLow) return false
        // A missing log or missing readiness defaults to 99, which counts as low only if
        // lowEnergyAtOrBelow is 99 or more.
        val readiness = dao.dailyLog(today())?.readiness ?: 99
        return readiness <= config.lowEnergyAtOrBelow
    }

    suspend fun setDaily10WhenLow(on: Boolean) = edit { it.copy(daily10WhenLow = on) }

    companion object {
        /**
         * This is the game-meta row key for all review state. Changing it leaves existing saved
         * state unread.
         */
        const val KEY = "weeklyReview"

        /** Whether [variant] makes [exerciseId] easier. */
        fun easier(exerciseId: String, variant: String?): Boolean =
            Variations.effect(exerciseId, variant) == app.ascend.engine.VariantEffect.EASIER
    }
}
