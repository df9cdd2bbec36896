/*
 * Shows a card that checks a health bridge's status when it first appears, then shows a status
 * line, an install button, a permission request or, once access is granted, three sync switches
 * and a write-out button. Local state is kept with remember. refresh() sets status first and then
 * authorized, and it runs from the launched effect and again after a permission request. The
 * switches save a copy of the settings passed in through the repo, so what they show comes from
 * the caller's settings. Bridge and repo work runs in the composition's coroutine scope.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ascend.data.HabitSettings
import app.ascend.data.Repo
import kotlinx.coroutines.launch

// Health card of the daily log screen: shows whether the health bridge is available, the
// install and permission actions, and the step, sleep and weight switches.
@Composable
internal fun HealthCard(repo: Repo, settings: HabitSettings) {
    // remember keeps a single bridge across recompositions, so the LaunchedEffect keyed on it does
    // not restart.
    val bridge = remember { healthBridge() }
    val scope = rememberCoroutineScope()
    // null means the first check hasn't finished, and the when below shows "Checking…" for it.
    var status by remember { mutableStateOf<HealthStatus?>(null) }
    var authorized by remember { mutableStateOf(false) }
    var msg by remember { mutableStateOf<String?>(null) }

    suspend fun refresh() {
        status = bridge.status()
        // Authorization is only asked for when the bridge is available. Any other status forces
        // false, so the switches stay hidden.
        authorized = if (status == HealthStatus.AVAILABLE) bridge.isAuthorized() else false
    }

    // Runs refresh once when the card enters composition. It runs again only if the bridge key
    // changes.
    LaunchedEffect(bridge) { refresh() }

    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text("Apple Health / Health Connect", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(6.dp))
            when (status) {
                null -> Text("Checking…")
                HealthStatus.UNAVAILABLE -> Text(
                    "${bridge.name} isn't available on this phone. You can log steps and sleep by hand below.",
                )
                // openInstall is called straight from the click handler, outside the coroutine
                // scope.
                HealthStatus.NEEDS_INSTALL -> Button({ bridge.openInstall() }) { Text("Install ${bridge.name}") }
                HealthStatus.AVAILABLE -> {
                    if (!authorized) {
                        Button({
                            scope.launch {
                                val ok = bridge.requestAuthorization()
                                // Refreshing after the request lets authorized follow the real
                                // grant; when it becomes true, the switches replace this button.
                                refresh()
                                // A successful request clears any earlier message.
                                msg = if (ok) {
                                    null
                                } else {
                                    "Permission wasn't granted. You can also open ${bridge.name} and allow it under its app permissions."
                                }
                            }
                        }) { Text("Allow access to steps, sleep and weight") }
                    } else {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("Steps", Modifier.weight(1f))
                            // checked reads the settings argument rather than local state, so the
                            // switch only moves when the caller recomposes with the saved
                            // settings.
                            Switch(
                                checked = settings.stepsFromHealth,
                                onCheckedChange = { scope.launch { repo.saveSettings(settings.copy(stepsFromHealth = it)) } },
                            )
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("Sleep", Modifier.weight(1f))
                            Switch(
                                checked = settings.sleepFromHealth,
                                onCheckedChange = { scope.launch { repo.saveSettings(settings.copy(sleepFromHealth = it)) } },
                            )
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // pulls the latest weight from Health for days without a logged weight
                            Text("Weight (for days you don't log it here)", Modifier.weight(1f))
                            Switch(
                                checked = settings.weightFromHealth,
                                onCheckedChange = { on ->
                                    scope.launch {
                                        // The setting is saved first. When switched on, today's
                                        // data pulled from the bridge is then saved with
                                        // prefillLastWeight set. Switching off only saves the
                                        // setting.
                                        repo.saveSettings(settings.copy(weightFromHealth = on))
                                        // pull from Health straight away when switched on
                                        if (on) repo.saveDaily(repo.today(), repo.pullDailyFromHealth(bridge = bridge), prefillLastWeight = true)
                                    }
                                },
                            )
                        }
                        OutlinedButton({
                            scope.launch {
                                // write today's steps and weight out to Health, falling back to the
                                // phone's own step counter, and report what was actually written
                                val today = repo.today()
                                val e = repo.getEntry(today)
                                // A zero count counts as missing at both steps. Example: entry
                                // steps 0 and phone counter 4200 gives 4200 to write; if both are
                                // 0 or null, steps is null and nothing is written for steps.
                                val steps = e?.steps?.takeIf { it > 0 }
                                    ?: StepAlarmStore.stepsForDay(today)?.takeIf { it > 0 }
                                val wrote = mutableListOf<String>()
                                if (steps != null && bridge.writeSteps(today, steps)) wrote += "steps"
                                // Weight has no fallback and is only written when today's entry
                                // holds one.
                                if (e?.weightKg != null && bridge.writeWeight(today, e.weightKg)) wrote += "weight"
                                // For example, if only the weight write succeeds, wrote is
                                // ["weight"] and the message reads "Wrote today's weight."; if
                                // both succeed, it joins to "steps and weight".
                                msg = when {
                                    wrote.isEmpty() -> "Nothing new to write. Steps appear after you've walked a little; weight needs a weigh-in first."
                                    else -> "Wrote today's ${wrote.joinToString(" and ")}."
                                }
                            }
                        }) { Text("Write today's steps and weight to Health") }
                    }
                }
            }
            // The message appears under whichever status branch is showing, and it stays until a
            // later action replaces or clears it.
            msg?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        }
    }
}
