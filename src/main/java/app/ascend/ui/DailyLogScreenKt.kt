package app.ascend.ui

import androidx.compose.runtime.MutableState

import app.ascend.data.DailyLogs
import app.ascend.data.HabitSettings
import app.ascend.data.Repo

private suspend fun healthGrantAndSync(
    granted: Boolean,
    repo: Repo,
    settings: HabitSettings,
    health: HealthBridge,
    message: MutableState<String>,
) {
    // Denial leaves settings unchanged and skips syncing.
    if (!granted) {
        message.value = "No access given. You can log steps and sleep by hand."
        return
    }
    // Access turns on sync and both auto toggles together, saved before syncing so the sync runs
    // with them on.
    repo.daily.saveSettings(settings.copy(healthSyncOn = true, autoStepsOn = true, autoSleepOn = true))
    healthSync(repo, health, message)
}

private suspend fun syncHealth(repo: Repo, health: HealthBridge, message: MutableState<String>) {
    healthSync(repo, health, message)
}

private fun openInstallRef(health: HealthBridge): () -> Unit = health::openInstall

private suspend fun sleepChecklistSave(daily: DailyLogs, items: List<String>, ticked: MutableState<Set<String>>) {
    // Filled only when the tick count equals the item count, so an empty list with nothing ticked
    // counts as filled.
    val filled = ticked.value.size == items.size
    daily.setSleepChecklist(filled)
}

// Saves the typed if-then plan text.
private suspend fun ifThenPlanSave(daily: DailyLogs, text: String) {
    daily.setIfThenPlan(text)
}

private suspend fun saveSetting2(repo: Repo, s: HabitSettings, value: Boolean) {
    repo.daily.saveSettings(s.copy(healthSyncOn = value))
}

private suspend fun saveSetting3(repo: Repo, s: HabitSettings, value: Boolean) {
    repo.daily.saveSettings(s.copy(autoStepsOn = value))
}

private suspend fun saveSetting4(repo: Repo, s: HabitSettings, value: Boolean) {
    repo.daily.saveSettings(s.copy(autoSleepOn = value))
}
