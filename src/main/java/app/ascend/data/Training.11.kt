package app.ascend.data

import app.ascend.engine.EngineConfig
import app.ascend.engine.ExerciseKind
import app.ascend.engine.ExerciseState
import app.ascend.engine.Goal
import app.ascend.engine.Library
import app.ascend.engine.Progression
import app.ascend.engine.SessionBuilder

class Training(
    private val dao: AppDao,
    private val clock: AppClock,
    private val library: Library,
    private val config: EngineConfig
) {

    /**
     * Replaces [fromId] with [toId] in the slots and reserves of the active programme,
     * carries the outgoing exercise's state over to the replacement (as a promotion when
     * the replacement has a rung and is not loaded), and moves the ladder to the
     * replacement's rung.
     */
    suspend fun acceptMove(fromId: String, toId: String, goal: Goal) {
        // Without an active programme or a known replacement, nothing is written.
        val active = programme() ?: return

        val newExercise = library.exercise(toId) ?: return
        val oldExerciseId = fromId

        val patched = active.programme.mapDays { day ->
            day.copy(
                slots = day.slots.map { slot ->
                    if (slot.exerciseId == oldExerciseId) slot.copy(exerciseId = toId) else slot
                },
                reserve = day.reserve.map { slot ->
                    if (slot.exerciseId == oldExerciseId) slot.copy(exerciseId = toId) else slot
                }
            )
        }
        // The patched programme is saved before any state is written, so an early return further
        // down still leaves the swap in place.
        saveProgramme(active.copy(programme = patched))

        val allStates = states()
        val oldState = allStates[oldExerciseId]
        val freshGuide = SessionBuilder.defaultGuide(
            newExercise,
            goal,
            active.blockLevel,
            config
        )
        // Promotion needs an existing state, a rung for the replacement and a non-loaded kind;
        // otherwise the replacement starts fresh from the default guide, with a rung that may be
        // null.
        val migrated = if (oldState != null && library.rungOf(toId) != null && newExercise.kind != ExerciseKind.LOADED) {
            val destinationRung = library.rungOf(toId)!!
            Progression.acceptPromotion(oldState, destinationRung, freshGuide)
        } else {
            ExerciseState(freshGuide, rung = library.rungOf(toId))
        }
        dao.upsertExerciseStates(listOf(row(toId, migrated, clock.nowMillis())))

        // If the replacement is absent from stored exercises, the ladder stays untouched.
        val newCandidate = dao.exercises()
            .filter { it.ladderId == newExercise.ladderId }
            .firstOrNull { it.id == toId } ?: return
        // A missing ladder state is created at the replacement's rung.
        val ladder = dao.state(newExercise.ladderId)
            ?: LadderState(newExercise.ladderId, newCandidate.rung)
        dao.upsertState(ladder.copy(rung = newCandidate.rung))
    }

}
