package app.ascend.ui

import androidx.compose.runtime.MutableState
import app.ascend.data.Repo
import app.ascend.domain.Outcome
import app.ascend.timer.RestTimer

private suspend fun finishWorkout(
    repo: Repo,
    sessionId: Long,
    outcomes: MutableState<List<Outcome>>,
) {
    // Cancel before finishing so a running rest countdown never outlives the session.
    RestTimer.cancel()
    val result = repo.finishSession(sessionId)
    // Set only after finishSession returns; if it throws, outcomes keep their old value.
    outcomes.value = result
}
