package app.ascend.ui

import app.ascend.data.ExerciseOutcome
import app.ascend.data.Repo
import app.ascend.engine.Goal

/** Adopts the proposed next move for the exercise, using the active programme's goal
 *  or building muscle when there is none. */
suspend fun acceptNextMove(repo: Repo, o: ExerciseOutcome, next: String) {
    // Any null along this chain, not only a missing programme, falls back to BUILD_MUSCLE.
    repo.training.acceptMove(o.exerciseId, next, repo.training.programme()?.programme?.goal ?: Goal.BUILD_MUSCLE)
}
