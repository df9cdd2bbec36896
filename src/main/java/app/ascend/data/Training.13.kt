package app.ascend.data

import app.ascend.engine.EngineConfig
import app.ascend.engine.ExerciseState
import app.ascend.engine.Level
import app.ascend.engine.Library
import app.ascend.engine.Progression
import app.ascend.engine.SessionBuilder

class Training(
    private val dao: AppDao,
    private val clock: AppClock,
    private val library: Library,
    private val config: EngineConfig,
) {

    // ── Ladder rung switching ────────────────────────────────────────────────

    /**
     * Change which rung of a ladder the user is actually training, and put the user on it
     * from today.
     *
     * The programme is edited in place, so every slot and reserve entry that used the ladder's
     * current rung now uses [toId]. The exercise then gets a state and the ladder's
     * [LadderState] is moved to the new rung.
     */
    suspend fun switchRung(toId: String) {
        val target = library.exercise(toId) ?: return
        // Returns without changes if the exercise is unknown or its ladder has no view.
        val ladderView = ladderViews().firstOrNull { it.ladder.id == target.ladderId } ?: return
        val fromId = ladderView.currentId

        // Swap the exercise wherever the current programme already uses it.
        val active = programme()
        // The programme is rewritten only when one exists and the ladder's current rung is known
        // and differs from the target.
        if (active != null && fromId != null && fromId != toId) {
            saveProgramme(
                active.copy(
                    programme = active.programme.mapDays { day ->
                        day.copy(
                            slots = day.slots
                                .map { slot ->
                                    if (slot.exerciseId ==
                                        fromId) slot.copy(exerciseId = toId) else slot
                                },
                            reserve = day.reserve
                                .map { swap ->
                                    if (swap.exerciseId ==
                                        fromId) swap.copy(exerciseId = toId) else swap
                                },
                        )
                    },
                ),
            )
        }

        val now = clock.nowMillis()

        // Carry state over where the user has trained this rung; otherwise start a fresh guide.
        val existing = states()[toId]
        val state = existing ?: run {
            // The goal comes from the active programme, then the saved profile, and otherwise from
            // a default FitnessProfile.
            val goal = active?.programme?.goal ?: (profile() ?: FitnessProfile()).goal
            val level = active?.blockLevel ?: Level.BEGINNER
            ExerciseState(
                SessionBuilder.defaultGuide(target, goal, level, config),
                rung = library.rungOf(toId),
            )
        }
        dao.upsertExerciseStates(listOf(row(toId, state, now)))

        // Move the ladder to the rung recorded for the stored exercise.
        val exercise = dao.exercises().firstOrNull { it.id == toId } ?: return
        // An existing LadderState keeps its other fields and only its rung is replaced; a new one
        // is created only if the ladder has none.
        dao.upsertState(
            (dao.state(target.ladderId) ?: LadderState(target.ladderId, exercise.rung))
                .copy(rung = exercise.rung),
        )
    }

    // ── Promotion prompt ─────────────────────────────────────────────────────

    suspend fun declineMove(exerciseId: String) {
        val exercise = library.exercise(exerciseId) ?: return
        // Does nothing when the exercise has no stored state.
        val declined = Progression.declinePromotion(states()[exerciseId] ?: return, exercise.kind, config)
        dao.upsertExerciseStates(listOf(row(exerciseId, declined, clock.nowMillis())))
    }

}
