package app.ascend.ui

import app.ascend.data.Repo
import app.ascend.domain.Outcome

/**
 * Only for GoalMet outcomes; other subtypes throw ClassCastException at the cast.
 */
private suspend fun repeatGoalMetLadder(repo: Repo, outcome: Outcome) {
        repo.repeatBlock((outcome as Outcome.GoalMet).ladderId)
    }
