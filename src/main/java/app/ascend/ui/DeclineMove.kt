/*
 * Declines the proposed move, passing only the outcome's exercise id to the training repository.
 */
package app.ascend.ui

import app.ascend.data.ExerciseOutcome
import app.ascend.data.Repo

suspend fun declineMove(repo: Repo, o: ExerciseOutcome) {
    repo.training.declineMove(o.exerciseId)
}
