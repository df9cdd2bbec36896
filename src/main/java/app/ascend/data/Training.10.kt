package app.ascend.data

import app.ascend.engine.Decision
import app.ascend.engine.EngineConfig
import app.ascend.engine.ExerciseState
import app.ascend.engine.Level
import app.ascend.engine.Library
import app.ascend.engine.Pattern
import app.ascend.engine.Progression
import app.ascend.engine.ProgressionInput
import app.ascend.engine.SetRole
import app.ascend.engine.SetValue
import app.ascend.engine.VariantEffect
import app.ascend.engine.Variations
import app.ascend.engine.Session as EngineSession
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class Training(
    private val dao: AppDao,
    private val clock: AppClock,
    private val library: Library,
    private val config: EngineConfig,
    private val json: Json,
) {
    companion object

    /** Open the session for [date], or return the id of the one already live that day. */
    suspend fun start(
        plan: EngineSession,
        date: LocalDate = clock.today(),
        calibration: Boolean = false,
    ): Long {
        // A second call on the same day returns the live session's id, so the new plan and
        // calibration flag are dropped rather than a duplicate being opened.
        dao.liveEngineSessionOnDay(date.toEpochDays())?.let { return it.id }
        val now = clock.nowMillis()
        return dao.insertSession(
            Session(
                date = date.toEpochDays(),
                dayOfWeek = date.dayOfWeek.isoDayNumber,
                startedAt = now,
                updatedAt = now,
                prescription = json.encodeToString(plan),
                calibration = calibration,
            ),
        )
    }

    /**
     * JSON that fails to decode yields null instead of throwing, and finish then returns no
     * outcomes.
     */
    fun prescription(s: Session): EngineSession? =
        s.prescription?.let { runCatching { json.decodeFromString<EngineSession>(it) }.getOrNull() }

    // --- Finish: engine progression + change decisions --------------------------

    /**
     * Close the session and let the engine decide what each exercise does next.
     *
     *  * The last **failure set** is the one judged. An exercise whose prescription had
     *    no failure set and fewer than three sets is judged on its last prescribed set
     *    instead, failure or not.
     *  * A set done on an **easier variation** is never judged, and the best set is
     *    taken from the others.
     *  * The ladder size and the follow-up exercise come from the library.
     *
     * A session with a circuit yields no outcomes. Mobility exercises are skipped.
     */
    suspend fun finish(sessionId: Long): List<ExerciseOutcome> {
        val session = dao.session(sessionId) ?: return emptyList()
        // Only the first finish is stamped. Calling finish again keeps the original finish time
        // but still evaluates the exercises and writes their states again.
        if (session.finishedAt == null) dao.updateSession(session.copy(finishedAt = clock.nowMillis()))

        val plan = prescription(session) ?: return emptyList()
        // The session stays finished even when it yields no outcomes, because the stamp above is
        // written first.
        if (plan.circuit != null) return emptyList()

        val programme = programme()
        val sets = dao.setsForSession(sessionId)
        val states = states()
        val now = clock.nowMillis()

        val rowsOut = mutableListOf<ExerciseStateRow>()
        val outcomes = mutableListOf<ExerciseOutcome>()

        for (ex in plan.exercises) {
            val exercise = library.exercise(ex.exerciseId) ?: continue
            if (exercise.pattern == Pattern.MOBILITY) continue
            // Sorting by setIndex makes lastOrNull below pick the highest-numbered set.
            val done = sets.filter { it.exerciseId == ex.exerciseId }.sortedBy { it.setIndex }
            // An exercise with no logged sets gets no state row, so its stored state is left
            // unchanged.
            if (done.isEmpty()) continue

            // setIndex is 1-based. Logged sets beyond the prescription have a null role and never
            // count as the fallback set.
            val roleOf = { index: Int -> ex.sets.getOrNull(index - 1)?.role }
            // The set that earns the level: the failure set, else the last prescribed set
            // of a prescription with fewer than three sets.
            val failure =
                done.lastOrNull { roleOf(it.setIndex) == SetRole.FAILURE }
                    ?: done.lastOrNull { ex.sets.size < 3 && it.setIndex <= ex.sets.size }

            // bestClean ranks sets by reps, then by hold seconds, then by 0. The load is not part
            // of the ranking.
            val onVariation = fun(s: SetEntry): Boolean =
                Variations.effect(s.exerciseId, s.variant) == VariantEffect.EASIER

            // Never judge the level on a set made easier than it.
            val judgedFailure = failure?.takeUnless(onVariation)
            // But the advice's weight may be read from any honest set: the best one.
            val bestClean = done.filterNot(onVariation).maxByOrNull { it.reps ?: it.holdSec ?: 0 }

            // An exercise with no stored state starts from its prescribed guide, its load and its
            // library rung.
            val prior = states[ex.exerciseId] ?: ExerciseState(ex.guide, ex.loadKg, library.rungOf(ex.exerciseId))
            val ladder = library.ladder(exercise.ladderId)
            val followUp = library.progressionOf(exercise.id)

            // ladderRungs is null for ladders keyed by equipment, so the engine gets no rung count
            // for them.
            val result =
                Progression.evaluate(
                    ProgressionInput(
                        kind = exercise.kind,
                        level = programme?.blockLevel ?: Level.BEGINNER,
                        prior = prior,
                        failureSet = judgedFailure?.let { SetValue(it.reps, it.holdSec, it.loadKg) },
                        bestClean = bestClean?.let { SetValue(it.reps, it.holdSec, it.loadKg) },
                        kit = programme?.let { kitFor(exercise, it.items, it.dumbbellPairsKg) },
                        ladderRungs = if (ladder != null && !ladder.byEquipment) ladder.rungs?.size else null,
                        // Does the follow-up exercise call for confidence?
                        runwayMet = followUp != null && library.exercise(followUp)?.needsConfidence == true,
                    ),
                    config,
                )

            rowsOut += row(ex.exerciseId, result.state, now)

            // If there is no ladder, or toRung is outside it, there is no proposed exercise.
            val proposedId =
                when (val d = result.decision) {
                    is Decision.OfferPromotion -> ladder?.rungs?.getOrNull(d.toRung)
                    is Decision.OfferPreviousRung -> ladder?.rungs?.getOrNull(d.toRung)
                    else -> null
                }
            outcomes +=
                ExerciseOutcome(
                    exerciseId = exercise.id,
                    exerciseName = exercise.name,
                    decision = result.decision,
                    proposedId = proposedId,
                    proposedName = proposedId?.let { library.exercise(it)?.name },
                    needsConfidence = (result.decision as? Decision.OfferPromotion)?.needsConfidence == true,
                )
        }

        // All rows are written in a single call after the loop.
        dao.upsertExerciseStates(rowsOut)
        return outcomes
    }
}
