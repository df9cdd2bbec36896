package app.ascend.ui

import app.ascend.data.Repo
import app.ascend.domain.Outcome

/**
 * Only for BlockEnded outcomes; other subtypes throw ClassCastException at the cast.
 */
private suspend fun repeatBlockEndedLadder(repo: Repo, outcome: Outcome) {
        repo.repeatBlock((outcome as Outcome.BlockEnded).ladderId)
    }
