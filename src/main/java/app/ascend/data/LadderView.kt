package app.ascend.data

import app.ascend.engine.ExerciseState
import app.ascend.engine.LibraryExercise
import app.ascend.engine.LibraryLadder

/**
 * One ladder laid out for display: every rung in order, the current rung, and
 * whether the ladder is in the user's plan. */
data class LadderView(
    val ladder: LibraryLadder,
    /** Every rung, in ladder order. */
    val rungs: List<LibraryExercise>,
    val currentId: String?,
    val inPlan: Boolean,
    val states: Map<String, ExerciseState>,
    val available: Set<String>,
) {
    /**
     * Null when currentId is null or matches no rung. If ids repeat, the earliest rung in ladder
     * order wins.
     */
    val current: LibraryExercise? get() = rungs.firstOrNull { it.id == currentId }

    /** Index of [id] in ladder order, or -1. */
    fun indexOf(id: String): Int = rungs.indexOfFirst { it.id == id }
}
