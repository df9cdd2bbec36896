package app.ascend.ui

import app.ascend.data.Repo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Logs [kg] as today's bodyweight. */
internal fun saveBodyweight(scope: CoroutineScope, repo: Repo, kg: Double) {
    // Returns before the write finishes, and todayEpochDay() is read only when the coroutine runs.
    scope.launch { repo.saveBodyweight(todayEpochDay(), kg) }
}
