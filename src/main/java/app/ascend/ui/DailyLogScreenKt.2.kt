package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.ascend.data.DailyLogs
import app.ascend.data.Repo
import kotlinx.coroutines.CoroutineScope

// Scrollable content column of the daily log screen: health, water, sleep, steps,
// readiness, mobility, breathing, sleep setup, plans, booking, weekly review and goals.
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DailyLogContent(
    repo: Repo,
    onBreathe: () -> Unit,
    scope: CoroutineScope,
    logs: DailyLogs,
    healthState: State<HealthSettings>,
    logState: State<DailyLog>,
    pad: PaddingValues,
) {
    // Reading through the delegates makes this content recompose when either state changes.
    val log by logState
    val health by healthState
    Column(
        Modifier
            .padding(pad)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        HealthCard(repo, health)
        Section("Water") { waterSection(logState, healthState, scope, logs) }
        Section(
            "Last night's sleep",
            if (log.sleepSource == "health") "From ${LocalPlatform.current.health?.name ?: "your phone"}" else null,
        ) { sleepSection(scope, logs, logState) }
        if (!health.stepsFromHealth) {
            Section("Steps today") {
                // Keyed on the saved steps so the field reseeds whenever the stored value changes.
                // Null shows as an empty field.
                var text by remember(log.steps) { mutableStateOf(log.steps?.toString() ?: "") }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Only digits are kept, at most six, so toIntOrNull always fits an Int. An
                    // empty field passes null on save.
                    OutlinedTextField(
                        text,
                        { v -> text = v.filter { it.isDigit() }.take(6) },
                        Modifier.weight(1f),
                        label = { Text("Steps") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                    )
                    Button(onClick = { runDailyLogAction(scope) { logs.setSteps(text.toIntOrNull()) } }) {
                        Text("Save")
                    }
                }
            }
        } else {
            // With steps taken from health, this section stays hidden until a step count exists.
            log.steps?.let { steps ->
                Section("Steps today", "From ${LocalPlatform.current.health?.name}") {
                    Text("$steps steps")
                }
            }
        }
        Section("How ready do you feel?") {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                readyChips(scope, logs, logState)
            }
        }
        Section("Mobility", "Easy movement to feel loose. ${log.mobilityMin} min today") {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { runDailyLogAction(scope) { logs.logMobility() } }) { Text("Done") }
                OutlinedButton(onClick = { runDailyLogAction(scope) { logs.logMobilityAlt() } }) { Text("Log more") }
                // Reset is passed the current log and is disabled while mobility minutes are zero.
                OutlinedButton(
                    onClick = { runDailyLogAction(scope) { logs.resetMobility(log) } },
                    enabled = log.mobilityMin > 0,
                ) { Text("Reset") }
            }
        }
        TapCard(onBreathe) {
            Text(
                "3 minutes to unwind",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                if (log.breathingMin > 0) "${log.breathingMin} min today. Slow breathing: in for 5, out for 5."
                else "Slow breathing: in for 5, out for 5, with calm sounds.",
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Section("Set up tonight's sleep") {
            val items = listOf("Room dark", "Room cool", "Quiet", "Phone away from the bed")
            // Only one flag is stored. When it changes, the set is rebuilt as every item for true
            // and as none for false. Partial ticks live only in this set until then.
            var checked by remember(log.sleepChecklist) {
                mutableStateOf<Set<String>>(if (log.sleepChecklist) items.toSet() else emptySet())
            }
            for (item in items) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The set is updated before the save so containsAll sees the new tick. The
                    // flag is true only when all four items are ticked.
                    Checkbox(item in checked, { on ->
                        checked = if (on) checked + item else checked - item
                        runDailyLogAction(scope) { logs.setSleepChecklist(checked.containsAll(items)) }
                    })
                    Text(item)
                }
            }
        }
        PlanCard(
            "When will you train?",
            "Deciding the time and place in advance makes you more likely to actually start. One line is enough.",
            "If it's",
            "I will",
            "When and where",
            "What you'll do first",
            log.ifThenPlan,
            "7:00 at home",
            "start my warm-up",
        ) { runDailyLogAction(scope) { logs.setIfThenPlan(it) } }
        PlanCard(
            "Backup plan for a busy day",
            "Pick what you'll do if something gets in the way, so a busy day doesn't become a missed day.",
            "If",
            "I'll",
            "What might get in the way",
            "What you'll do instead",
            log.copingPlan,
            "I only have 10 minutes",
            "do a Daily 10",
        ) { runDailyLogAction(scope) { logs.setCopingPlan(it) } }
        Section("Book your next session") {
            // These are remembered with no key, so the picker starts on tomorrow at 18:00 and does
            // not reflect an already booked nextSessionAt.
            var dayOffset by remember { mutableIntStateOf(1) }
            var hour by remember { mutableIntStateOf(18) }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for ((days, label) in listOf(1 to "Tomorrow", 2 to "In 2 days", 3 to "In 3 days")) {
                    FilterChip(dayOffset == days, { dayOffset = days }, { Text(label) })
                }
            }
            // Both steps wrap within 0..23. Minus from 0 gives (0 + 23) % 24 = 23, and plus from
            // 23 gives 0. Adding 23 instead of subtracting 1 keeps the remainder non-negative.
            Stepper("Start time", "$hour:00", { hour = (hour + 23) % 24 }, { hour = (hour + 1) % 24 })
            // Example: with dayOffset 1 and hour 18, at is (today + 1) × 86,400,000 + 18 ×
            // 3,600,000, so the start of tomorrow plus 64,800,000 ms. The Long literals keep the
            // product in Long.
            Button(onClick = {
                // Epoch millis of the chosen day plus the chosen hour
                val at = (todayEpochDay() + dayOffset) * 86_400_000L + hour * 3_600_000L
                runDailyLogAction(scope) { logs.bookSession(at) }
            }) {
                Text(if (log.nextSessionAt != null) "Booked. Change" else "Book it")
            }
        }
        Section("What went well this week?") { whatWentWellSection(scope, logs, logState) }
        Section("Your goals") { goalsSection(scope, logs, healthState) }
    }
}
