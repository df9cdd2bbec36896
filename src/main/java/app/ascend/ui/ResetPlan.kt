package app.ascend.ui

import androidx.compose.runtime.State
import app.ascend.data.PlanSettings
import app.ascend.data.PlanStore
import app.ascend.data.Repo

/**
 * Re-applies the routine saved before the last plan build, then resets the plan settings to their defaults.
 */
suspend fun resetPlan(repo: Repo, plans: PlanStore, settings: State<PlanSettings>) {
    // This must be read before the save below, because that save replaces the settings holding it.
    val prior = settings.value.previousRoutine
    repo.applyPlan(prior, emptyMap())
    plans.save(PlanSettings())
}
