package app.ascend.ui

import app.ascend.data.Repo
import app.ascend.domain.Outcome

/**
 * Callers must pass a GoalMet outcome; any other subtype makes the cast throw ClassCastException.
 */
private suspend fun promoteLadder(repo: Repo, outcome: Outcome) {
        repo.promote((outcome as Outcome.GoalMet).ladderId)
    }
