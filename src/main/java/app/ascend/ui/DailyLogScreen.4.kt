package app.ascend.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.ascend.data.DailyLog
import app.ascend.data.HabitSettings
import app.ascend.data.Repo
import kotlinx.coroutines.launch

fun currentDailyLog(state: State<DailyLog>): DailyLog =
    state.value

fun currentHabitSettings(state: State<HabitSettings>): HabitSettings =
    state.value

private fun setPlanFieldFirst(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setPlanFieldSecond(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setHealthStatus(state: MutableState<HealthStatus>, status: HealthStatus) {
    state.value = status
}

private fun requestHealthAccess(
    bridge: HealthBridge,
    scope: kotlinx.coroutines.CoroutineScope,
    accessState: androidx.compose.runtime.MutableState<Boolean>,
    repo: Repo,
    settings: HabitSettings,
    stepsBuffer: androidx.compose.runtime.MutableState<Boolean>
) {
    // The grant arrives later through this callback, so nothing that follows in the caller can
    // depend on it.
    bridge.requestAccess { granted -> onHealthAccessResult(scope, accessState, repo, settings, bridge, stepsBuffer, granted) }
}

private fun onHealthAccessResult(
    scope: kotlinx.coroutines.CoroutineScope,
    accessState: androidx.compose.runtime.MutableState<Boolean>,
    repo: Repo,
    settings: HabitSettings,
    bridge: HealthBridge,
    stepsBuffer: androidx.compose.runtime.MutableState<Boolean>,
    granted: Boolean
) {
    // The flag is set before the sync coroutine launches, so the card shows the answer even if
    // that coroutine is cancelled with the scope.
    setHealthCardFlag(accessState, granted)
    // A denial is passed on too; it is not filtered out here.
    scope.launch { healthCardSyncAccess(granted, repo, settings, bridge, stepsBuffer) }
}

private fun healthCardUpdate3(scope: kotlinx.coroutines.CoroutineScope, repo: Repo, settings: HabitSettings, enabled: Boolean) {
    // Launched in the caller's scope, so the sync is dropped if that scope is cancelled before it
    // runs.
    scope.launch { healthCardSyncSteps(repo, settings, enabled) }
}

private fun healthCardUpdate4(scope: kotlinx.coroutines.CoroutineScope, repo: Repo, settings: HabitSettings, enabled: Boolean) {
    scope.launch { healthCardSyncSleep(repo, settings, enabled) }
}

// Enabling workout sync also asks for health access; the result is ignored.
private fun healthCardUpdate5(scope: kotlinx.coroutines.CoroutineScope, bridge: HealthBridge, repo: Repo, settings: HabitSettings, enabled: Boolean) {
    // The sync runs whether the toggle turns on or off; only turning it on also asks for access.
    scope.launch { healthCardSyncWorkout(repo, settings, enabled) }
    if (enabled) bridge.requestAccess { }
}

private fun healthCardUpdate6(scope: kotlinx.coroutines.CoroutineScope, repo: Repo, bridge: HealthBridge, healthStatus: androidx.compose.runtime.MutableState<HealthStatus>) {
    scope.launch { healthCardSyncStatus(repo, bridge, healthStatus) }
}

fun setHealthNote(stateHolder: androidx.compose.runtime.MutableState<String>, s: String) { stateHolder.value = s }

private fun setNoteText(stateHolder: androidx.compose.runtime.MutableState<String>, s: String) { stateHolder.value = s }

private fun setSelectedTags(stateHolder: androidx.compose.runtime.MutableState<Set<String>>, tags: Set<String>) { stateHolder.value = tags }

private fun setCounterValue(stateHolder: androidx.compose.runtime.MutableIntState, value: Int) { stateHolder.intValue = value }

private fun setCounterValueAlt(stateHolder: androidx.compose.runtime.MutableIntState, value: Int) { stateHolder.intValue = value }

private fun setLabelText(stateHolder: androidx.compose.runtime.MutableState<String>, s: String) { stateHolder.value = s }
