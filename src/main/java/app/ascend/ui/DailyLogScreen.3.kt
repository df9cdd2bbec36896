package app.ascend.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.sp
import app.ascend.data.HabitSettings
import app.ascend.data.Repo
import kotlinx.coroutines.launch

// Health card: reads the bridge's status and access, syncs steps, sleep and weight,
// and reports the outcome in a message.
@Composable
private fun HealthCard(repo: Repo, settings: HabitSettings) {
    // Without a health bridge on this platform the card renders nothing at all.
    val health = LocalPlatform.current.health ?: return
    val scope = rememberCoroutineScope()
    var status by remember { mutableStateOf<HealthStatus?>(null) }
    var access by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }

    // Pulls the last days from the health bridge into the daily logs and summarises what was found.
    suspend fun sync() {
        // A failed read becomes the message text rather than propagating out of the effect or the
        // button's coroutine.
        val days = runCatching {
            // A null result is treated as zero days, so it produces the "nothing found" message.
            repo.daily.syncHealth({ health.read(it) }, force = true) ?: emptyList()
        }
        days.onSuccess { list ->
            val current = repo.daily.settings()
            // Each metric is counted separately, so one day can count toward steps, sleep and
            // weight.
            val steps = list.count { it.steps != null }
            val sleep = list.count { it.sleepHours != null }
            val weight = list.count { it.weightKg != null }
            message = if (steps == 0 && sleep == 0 && weight == 0) {
                "${health.name} has no steps, sleep or weight for the last 15 days. If another app records them (for example Samsung Health), turn on its sharing to ${health.name} in that app's settings, then sync again."
            } else {
                "Found steps on $steps days, sleep on $sleep nights and weight on $weight days in the last 15 days." +
                    (if (current.stepsFromHealth && steps == 0)
                        " No steps yet: check the step app shares to ${health.name}." else "") +
                    (if (current.sleepFromHealth && sleep == 0)
                        " No sleep yet: the phone alone doesn't track sleep; a watch or sleep app must share it to ${health.name}." else "") +
                    " Ascend now syncs by itself when you open Today."
            }
        }
        days.exceptionOrNull()?.let { e ->
            message = "Couldn't read from ${health.name}: ${e.message ?: e::class.simpleName}"
        }
    }

    LaunchedEffect(Unit) {
        status = health.status()
        // Access is only asked for when the bridge reports AVAILABLE.
        access = status == HealthStatus.AVAILABLE && health.hasAccess()
        // Runs once on entering composition and syncs only if steps or sleep is set to come from
        // health.
        if (access && (settings.stepsFromHealth || settings.sleepFromHealth)) sync()
    }

    Section(
        "Steps and sleep from ${health.name}",
        "Read-only. Ascend never writes to ${health.name}."
    ) {
        // Status is null until the effect finishes, so this branch shows first.
        if (status != HealthStatus.AVAILABLE) {
            Text("${health.name} is not available.", fontSize = 13.sp)
        } else {
            message?.let { Text(it, fontSize = 13.sp) }
            TextButton(onClick = { scope.launch { sync() } }, enabled = access) {
                Text("Sync now")
            }
        }
    }
}
