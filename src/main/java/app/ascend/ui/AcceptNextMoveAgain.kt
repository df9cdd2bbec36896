package app.ascend.ui

import app.ascend.data.ExerciseOutcome
import app.ascend.data.Repo
import app.ascend.engine.Goal

// Same as acceptNextMove, for the second accept action on the completion screen.
suspend fun acceptNextMoveAgain(repo: Repo, o: ExerciseOutcome, next: String) {
    // Keep this goal fallback identical to acceptNextMove so both accept actions agree.
    repo.training.acceptMove(o.exerciseId, next, repo.training.programme()?.programme?.goal ?: Goal.BUILD_MUSCLE)
}
