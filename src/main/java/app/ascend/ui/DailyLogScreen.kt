/*
 * Renders the daily log screen: it collects today's DailyLog and the HabitSettings from repo.daily
 * as Compose state and hands them, with one coroutine scope, to a scrollable column of section
 * cards. Buttons and fields launch suspend writes on DailyLogs or saveSettings through
 * dailyLogScreenRun, and the values on screen are the ones the observed flows emit. The health
 * card reads the bridge's status on start and on each resume, asks for read access, and on grant
 * turns on the three health switches and syncs recent days, writing a summary into a message
 * state. Typed text for steps, notes and the sleep checklist lives in remembered state keyed to
 * the stored value, so a new stored value resets it.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ascend.R
import app.ascend.data.DailyLog
import app.ascend.data.DailyLogs
import app.ascend.data.HabitSettings
import app.ascend.data.Repo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Collects today's log and the habit settings, and lays out the top bar and the log content.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DailyLogScreen(repo: Repo, onBack: () -> Unit, onOpenUnwind: () -> Unit = {}) {
    val daily = repo.daily
    // remember keeps one flow instance across recompositions; without it a new flow would be
    // created and collected again on every recomposition.
    val logFlow = remember { daily.observe() }
    // Until the flow's first emission the screen shows an empty log for today's epoch day.
    val log = logFlow.collectAsState(initial = DailyLog(todayEpochDay()))
    val settingsFlow = remember { daily.observeSettings() }
    // Until settings arrive, the default HabitSettings drive goals and health switches.
    val settings = settingsFlow.collectAsState(initial = HabitSettings())
    // The scope belongs to this composition, so writes launched from the content are cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // onOpenUnwind reaches the content as onBreathe and becomes the unwind card's tap handler.
    Scaffold(topBar = { TopAppBar(title = logYourDayTitle, navigationIcon = { IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = Tokens.Text.secondary, modifier = Modifier.size(19.dp)) } }) }) { pad ->
        DailyLogContent(repo, onOpenUnwind, scope, daily, settings, log, pad)
    }
}

// Launches a suspend block in the given scope.
private fun dailyLogScreenRun(scope: CoroutineScope, block: suspend () -> Unit) {
    // The caller gets no Job back, so a launched write cannot be awaited or cancelled on its own;
    // it ends with the scope.
    scope.launch {
        block()
    }
}

@Composable
private fun PlanCard(
    title: String,
    why: String,
    ifWord: String,
    thenWord: String,
    ifLabel: String,
    thenLabel: String,
    saved: String,
    ifHint: String,
    thenHint: String,
    onSave: (String) -> Unit,
) {
    Section(title, why) {
        // Blank saved text means no plan yet, so the line is hidden.
        if (saved.isNotBlank()) {
            Text("Today's plan: $saved", style = MaterialTheme.typography.bodyMedium, color = Tokens.Accent.lime)
        }
        var ifText by remember { mutableStateOf("") }
        var thenText by remember { mutableStateOf("") }
        // Input is cut to 80 characters on each change, so a longer paste keeps only the first 80.
        OutlinedTextField(value = ifText, onValueChange = { ifText = it.take(80) }, label = { Text(ifLabel) }, placeholder = { Text("e.g. $ifHint") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = thenText, onValueChange = { thenText = it.take(80) }, label = { Text(thenLabel) }, placeholder = { Text("e.g. $thenHint") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        // Preview falls back to the hints while a field is still empty
        val ifPart = ifText.trim().ifBlank { ifHint }
        val thenPart = thenText.trim().ifBlank { thenHint }
        // The preview wraps the sentence in quotes with a final period; the string saved by the
        // button below has neither.
        Text("Reads as: \"$ifWord $ifPart, $thenWord $thenPart.\"", style = MaterialTheme.typography.bodySmall, color = Tokens.Text.tertiary)
        // Saving needs both fields non-blank; the fields keep their text after saving.
        Button(onClick = { onSave("$ifWord ${ifText.trim()}, $thenWord ${thenText.trim()}") }, enabled = ifText.isNotBlank() && thenText.isNotBlank()) { Text("Save my plan") }
    }
}

// Health card: reads the bridge's status and access, offers to install or connect, switches
// steps, sleep and weight, syncs them, and reports the outcome in a message.
@Composable
private fun HealthCard(repo: Repo, settings: HabitSettings) {
    // Without a health bridge on this platform the card is not drawn at all.
    val health = LocalPlatform.current.health ?: return
    val scope = rememberCoroutineScope()
    // UNAVAILABLE until the effect has read the bridge's status.
    val statusState = remember { mutableStateOf(HealthStatus.UNAVAILABLE) }
    val status by statusState
    val accessState = remember { mutableStateOf(false) }
    // Set on start from the bridge and again from the access request's callback.
    var access by accessState
    val messageState = remember { mutableStateOf<String?>(null) }
    // Null until a sync or access attempt writes a summary or an error.
    val message by messageState

    // Pulls the last days from the health bridge into the daily logs and summarises what was found.
    suspend fun sync() = healthSync(repo, health, messageState)

    // Runs once when the card enters composition: reads the status, then access, then syncs if
    // steps or sleep come from health.
    LaunchedEffect(Unit) {
        healthCardSyncStatus(repo, health, statusState)
        // status is read through its delegate, so it already sees the value set just above; access
        // is asked for only while the bridge is AVAILABLE.
        access = status == HealthStatus.AVAILABLE && health.hasAccess()
        // Settings are read fresh from the repo instead of the settings parameter, which may still
        // be the default before the flow emits.
        val current = repo.daily.settings()
        // Weight alone does not trigger the start-up sync; steps or sleep must be switched on.
        if (access && (current.stepsFromHealth || current.sleepFromHealth)) sync()
    }
    // Back from the store's install page (or anywhere else), the status is read again.
    androidx.lifecycle.compose.LifecycleResumeEffect(Unit) {
        // Runs on each resume, so returning to the screen updates the card; the pause cleanup does
        // nothing.
        refreshHealthStatus(scope, repo, health, statusState)
        onPauseOrDispose { }
    }

    Section(
        "Steps and sleep from ${health.name}",
        "Read-only. Ascend never writes to ${health.name}."
    ) {
        // Case order matters: NEEDS_INSTALL is checked before the general not-AVAILABLE case, and
        // the switches appear only when AVAILABLE and access is granted.
        when {
            status == HealthStatus.NEEDS_INSTALL -> {
                Text("${health.name} needs to be installed or updated first.", fontSize = 13.sp)
                Button(onClick = openInstallRef(health)) { Text("Install ${health.name}") }
            }
            status != HealthStatus.AVAILABLE -> Text("${health.name} is not available.", fontSize = 13.sp)
            !access -> {
                Text("Allow Ascend to read your steps, sleep and weight.", fontSize = 13.sp)
                // The callback from the bridge sets access and, on grant, saves settings and
                // syncs.
                Button(onClick = { requestHealthAccess(health, scope, accessState, repo, settings, messageState) }, content = connectLabel)
            }
            else -> {
                // Each switch saves a copy of the settings as they were at this composition, with
                // one field changed.
                HealthSwitch("Steps", settings.stepsFromHealth) { toggleStepsFromHealth(scope, repo, settings, it) }
                HealthSwitch("Sleep", settings.sleepFromHealth) { toggleSleepFromHealth(scope, repo, settings, it) }
                HealthSwitch("Weight (for days you don't log it here)", settings.weightFromHealth) { toggleWeightFromHealth(scope, health, repo, settings, it) }
                TextButton(onClick = { scope.launch { syncHealth(repo, health, messageState) } }, content = syncNowLabel)
            }
        }
        // The message stays under every status until an action replaces it.
        message?.let { Text(it, fontSize = 13.sp) }
    }
}

// One of the health card's switches: a label and whether that quantity comes from health.
@Composable
private fun HealthSwitch(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The label takes the remaining width, pushing the switch to the row's end.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        androidx.compose.material3.Switch(checked = checked, onCheckedChange = onChange)
    }
}

// Pulls the last days from the health bridge into the daily logs and writes a summary of what
// was found into [messageState].
private suspend fun healthSync(repo: Repo, health: HealthBridge, messageState: MutableState<String?>) {
    var message by messageState
    // force = true is passed; a null result counts as no days, and any thrown error is kept for
    // the message below.
    val days = runCatching {
        repo.daily.syncHealth({ health.read(it) }, force = true) ?: emptyList()
    }
    days.onSuccess { list ->
        val current = repo.daily.settings()
        // Counts are of days with a non-null value; e.g. steps on 12 days, sleep on 0 and weight
        // on 3 give "Found steps on 12 days, sleep on 0 nights and weight on 3 days", plus the
        // sleep hint when sleep comes from health.
        val steps = list.count { it.steps != null }
        val sleep = list.count { it.sleepHours != null }
        val weight = list.count { it.weightKg != null }
        // Only when all three counts are zero is the sharing advice shown instead of the counts.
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
    // On failure the message shows the exception's message, or its class name when it has none.
    days.exceptionOrNull()?.let { e ->
        message = "Couldn't read from ${health.name}: ${e.message ?: e::class.simpleName}"
    }
}

/**
 * Reads the current value of the collected log state; NoteEditor uses it to seed its text.
 */
fun currentDailyLog(state: State<DailyLog>): DailyLog =
    state.value

/**
 * Reads the current settings value; GoalsSection uses it for the goal labels.
 */
fun currentHabitSettings(state: State<HabitSettings>): HabitSettings =
    state.value

private fun setPlanFieldFirst(state: MutableState<String>, text: String) {
    state.value = text
}

private fun setPlanFieldSecond(state: MutableState<String>, text: String) {
    state.value = text
}

private fun setHealthStatus(state: MutableState<HealthStatus>, status: HealthStatus) {
    state.value = status
}

/**
 * Asks the bridge for access; the result goes to onHealthAccessResult with the same scope, states
 * and the settings captured when Connect was tapped.
 */
private fun requestHealthAccess(
    bridge: HealthBridge,
    scope: kotlinx.coroutines.CoroutineScope,
    accessState: androidx.compose.runtime.MutableState<Boolean>,
    repo: Repo,
    settings: HabitSettings,
    message: androidx.compose.runtime.MutableState<String?>
) {
    bridge.requestAccess { granted -> onHealthAccessResult(scope, accessState, repo, settings, bridge, message, granted) }
}

private fun onHealthAccessResult(
    scope: kotlinx.coroutines.CoroutineScope,
    accessState: androidx.compose.runtime.MutableState<Boolean>,
    repo: Repo,
    settings: HabitSettings,
    bridge: HealthBridge,
    message: androidx.compose.runtime.MutableState<String?>,
    granted: Boolean
) {
    // The access flag is set first so the card leaves the Connect view at once on grant, before
    // the save and sync finish.
    setHealthCardFlag(accessState, granted)
    scope.launch { healthGrantAndSync(granted, repo, settings, bridge, message) }
}

/**
 * Launched because saving settings is a suspend call; the switch itself shows the stored value
 * once it comes back through the flow.
 */
private fun toggleStepsFromHealth(scope: kotlinx.coroutines.CoroutineScope, repo: Repo, settings: HabitSettings, enabled: Boolean) {
    scope.launch { saveStepsFromHealth(repo, settings, enabled) }
}

private fun toggleSleepFromHealth(scope: kotlinx.coroutines.CoroutineScope, repo: Repo, settings: HabitSettings, enabled: Boolean) {
    scope.launch { saveSleepFromHealth(repo, settings, enabled) }
}

// Enabling weight sync also asks for health access; the result is ignored.
private fun toggleWeightFromHealth(scope: kotlinx.coroutines.CoroutineScope, bridge: HealthBridge, repo: Repo, settings: HabitSettings, enabled: Boolean) {
    scope.launch { saveWeightFromHealth(repo, settings, enabled) }
    if (enabled) bridge.requestAccess { }
}

/**
 * bridge.status is a suspend call, so the refresh is launched in the card's scope.
 */
private fun refreshHealthStatus(scope: kotlinx.coroutines.CoroutineScope, repo: Repo, bridge: HealthBridge, healthStatus: androidx.compose.runtime.MutableState<HealthStatus>) {
    scope.launch { healthCardSyncStatus(repo, bridge, healthStatus) }
}

// Re-reads the bridge's availability into the card's status.
private suspend fun healthCardSyncStatus(repo: Repo, bridge: HealthBridge, healthStatus: MutableState<HealthStatus>) {
    // Overwrites whatever status was held, including the initial UNAVAILABLE.
    setHealthStatus(healthStatus, bridge.status())
}

private fun setHealthCardFlag(state: MutableState<Boolean>, on: Boolean) {
    state.value = on
}

fun setHealthNote(stateHolder: androidx.compose.runtime.MutableState<String>, text: String) { stateHolder.value = text }

private fun setNoteText(stateHolder: androidx.compose.runtime.MutableState<String>, text: String) { stateHolder.value = text }

private fun setSelectedTags(stateHolder: androidx.compose.runtime.MutableState<Set<String>>, tags: Set<String>) { stateHolder.value = tags }

private fun setCounterValue(stateHolder: androidx.compose.runtime.MutableIntState, value: Int) { stateHolder.intValue = value }

private fun setCounterValueAlt(stateHolder: androidx.compose.runtime.MutableIntState, value: Int) { stateHolder.intValue = value }

private fun setLabelText(stateHolder: androidx.compose.runtime.MutableState<String>, text: String) { stateHolder.value = text }

private suspend fun healthGrantAndSync(
    granted: Boolean,
    repo: Repo,
    settings: HabitSettings,
    health: HealthBridge,
    message: MutableState<String?>,
) {
    // A denial leaves settings untouched and only writes the message.
    if (!granted) {
        message.value = "No access given. You can log steps and sleep by hand."
        return
    }
    // Access turns on steps, sleep and weight from health together, saved before syncing so the
    // sync runs with them on.
    repo.daily.saveSettings(settings.copy(weightFromHealth = true, stepsFromHealth = true, sleepFromHealth = true))
    healthSync(repo, health, message)
}

private suspend fun syncHealth(repo: Repo, health: HealthBridge, message: MutableState<String?>) {
    healthSync(repo, health, message)
}

/**
 * A bound reference, so it can be passed straight as the install button's onClick.
 */
private fun openInstallRef(health: HealthBridge): () -> Unit = health::openInstall

/**
 * Stores true only when the ticked count equals the item count; e.g. 3 of 4 ticked stores false.
 */
private suspend fun sleepChecklistSave(daily: DailyLogs, items: List<String>, ticked: MutableState<Set<String>>) {
    val filled = ticked.value.size == items.size
    daily.setSleepChecklist(filled)
}

// Saves the typed if-then plan text.
private suspend fun ifThenPlanSave(daily: DailyLogs, text: String) {
    daily.setIfThenPlan(text)
}

/**
 * Each of these saves a copy of the settings passed in, with one health flag replaced.
 */
private suspend fun saveWeightFromHealth(repo: Repo, settings: HabitSettings, value: Boolean) {
    repo.daily.saveSettings(settings.copy(weightFromHealth = value))
}

private suspend fun saveStepsFromHealth(repo: Repo, settings: HabitSettings, value: Boolean) {
    repo.daily.saveSettings(settings.copy(stepsFromHealth = value))
}

private suspend fun saveSleepFromHealth(repo: Repo, settings: HabitSettings, value: Boolean) {
    repo.daily.saveSettings(settings.copy(sleepFromHealth = value))
}

// Scrollable content column of the daily log screen: health, water, sleep, steps,
// readiness, mobility, breathing, sleep setup, plans, booking, weekly review and goals.
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DailyLogContent(
    repo: Repo,
    onBreathe: () -> Unit,
    scope: CoroutineScope,
    logs: DailyLogs,
    settingsState: State<HabitSettings>,
    logState: State<DailyLog>,
    pad: PaddingValues,
) {
    val log by logState
    val settings by settingsState
    Column(
        Modifier
            .padding(pad)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The health card gets the collected settings so its switches show stored values.
        HealthCard(repo, settings)
        Section("Water") { waterSection(logState, settingsState, scope, logs) }
        // The subtitle appears only when the log's sleep source is "health"; with no bridge it
        // names your phone.
        Section(
            "Last night's sleep",
            if (log.sleepSource == "health") "From ${LocalPlatform.current.health?.name ?: "your phone"}" else null,
        ) { sleepSection(scope, logs, logState) }
        // Manual steps entry shows only while steps are not taken from health; otherwise the
        // stored count is shown read-only, and nothing at all when there is no count.
        if (!settings.stepsFromHealth) {
            Section("Steps today") {
                // Keyed on the stored steps, so a new stored count replaces the typed text.
                val textState = remember(log.steps) { mutableStateOf(log.steps?.toString() ?: "") }
                var text by textState
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Digits only and at most 6 of them, so the field holds 0 to 999999; an empty
                    // field means nothing typed.
                    OutlinedTextField(
                        text,
                        { v -> text = v.filter { it.isDigit() }.take(6) },
                        Modifier.weight(1f),
                        label = { Text("Steps") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                    )
                    // saveSteps receives the text state itself and reads it when the launched
                    // write runs.
                    Button(onClick = { dailyLogScreenRun(scope) { saveSteps(logs, textState) } }) {
                        Text("Save")
                    }
                }
            }
        } else {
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
        // The subtitle shows today's stored mobility minutes, so it updates after each write.
        Section("Mobility", "Easy movement to feel loose. ${log.mobilityMin} min today") {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { dailyLogScreenRun(scope) { addMobilityFive(logs) } }) { Text("Done") }
                OutlinedButton(onClick = { dailyLogScreenRun(scope) { addMobilityThree(logs) } }) { Text("Log more") }
                // Reset is passed the log state and is disabled while mobility minutes are zero.
                OutlinedButton(
                    onClick = { dailyLogScreenRun(scope) { subtractMobilityMin(logs, logState) } },
                    enabled = log.mobilityMin > 0,
                ) { Text("Reset") }
            }
        }
        // Tapping the card opens the unwind screen passed in from DailyLogScreen.
        TapCard(onBreathe) {
            Text(
                "3 minutes to unwind",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            // The subtitle changes once any breathing minutes are logged today.
            Text(
                if (log.breathingMin > 0) "${log.breathingMin} min today. Slow breathing: in for 5, out for 5."
                else "Slow breathing: in for 5, out for 5, with calm sounds.",
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Section("Set up tonight's sleep") {
            val items = listOf("Room dark", "Room cool", "Quiet", "Phone away from the bed")
            // Only a single flag is stored, so when it changes the ticks are rebuilt from it: all
            // four items or none. Partial ticks live only in this state.
            var checked by remember(log.sleepChecklist) {
                mutableStateOf<Set<String>>(if (log.sleepChecklist) items.toSet() else emptySet())
            }
            for (item in items) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(item in checked, { on ->
                        checked = if (on) checked + item else checked - item
                        // checked already holds the new set here, so the flag saved is true only
                        // when all four items are ticked.
                        dailyLogScreenRun(scope) { logs.setSleepChecklist(checked.containsAll(items)) }
                    })
                    Text(item)
                }
            }
        }
        // The training plan is stored through setIfThenPlan and shown from log.ifThenPlan.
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
        ) { dailyLogScreenRun(scope) { logs.setIfThenPlan(it) } }
        // The backup plan is stored through saveCopingPlan and shown from log.copingPlan.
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
        ) { dailyLogScreenRun(scope) { saveCopingPlan(logs, it) } }
        Section("Book your next session") {
            // Booking defaults to tomorrow at 18:00; these choices are not read from the stored
            // booking and reset when the section re-enters composition.
            var dayOffset by remember { mutableIntStateOf(1) }
            var hour by remember { mutableIntStateOf(18) }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for ((days, label) in listOf(1 to "Tomorrow", 2 to "In 2 days", 3 to "In 3 days")) {
                    FilterChip(dayOffset == days, { dayOffset = days }, { Text(label) })
                }
            }
            // Both buttons wrap around the day: down from 0 gives (0 + 23) % 24 = 23, up from 23
            // gives (23 + 1) % 24 = 0.
            Stepper("Start time", "$hour:00", { hour = (hour + 23) % 24 }, { hour = (hour + 1) % 24 })
            // The booking time is computed at tap time from the chosen day offset and hour.
            Button(onClick = {
                val at = bookingMillis(dayOffset, hour)
                dailyLogScreenRun(scope) { bookNextSession(logs, at) }
            }) {
                // The label reflects whether any next session is stored, not the choice shown
                // above.
                Text(if (log.nextSessionAt != null) "Booked. Change" else "Book it")
            }
        }
        Section("What went well this week?") { NoteEditor(scope, logs, logState) }
        Section("Your goals") { GoalsSection(scope, logs, settingsState) }
    }
}

// Water drunk today against the goal, with +250/+500 ml and -250 ml buttons.
@Composable
private fun waterSection(logState: State<DailyLog>, settingsState: State<HabitSettings>, scope: CoroutineScope, logs: DailyLogs) {
    val log by logState
    val settings by settingsState
    // Shows stored millilitres against the goal, e.g. "750 of 2000 ml".
    Text("${log.waterMl} of ${settings.waterGoalMl} ml", style = MaterialTheme.typography.titleMedium)
    // The bar fill is the plain ratio, e.g. 750 / 2000 = 0.375.
    AscBar(log.waterMl.toFloat() / settings.waterGoalMl, color = Tokens.Data.water, label = "Water")
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = { dailyLogScreenRun(scope) { addWater250(logs) } }, content = addCup250Label)
        Button(onClick = { dailyLogScreenRun(scope) { addWater500(logs) } }, content = addCup500Label)
        // Nothing to take back while no water is logged.
        OutlinedButton(onClick = { dailyLogScreenRun(scope) { subtractWater250(logs) } }, enabled = log.waterMl > 0, content = subtract250Label)
    }
}

// Last night's sleep in half-hour steps, and a Clear button once hours are logged.
@Composable
private fun sleepSection(scope: CoroutineScope, logs: DailyLogs, logState: State<DailyLog>) {
    val log by logState
    // Both buttons pass the stored hours, null while not logged, and leave choosing the next value
    // to the called function.
    Stepper(
        "Hours slept",
        log.sleepHours?.let { "${it.clean()} h" } ?: "Not logged",
        { dailyLogScreenRun(scope) { lowerSleepHours(logs, log.sleepHours) } },
        { dailyLogScreenRun(scope) { raiseSleepHours(logs, log.sleepHours) } },
    )
    // Clear is offered only while hours are logged.
    if (log.sleepHours != null) {
        OutlinedButton(onClick = { dailyLogScreenRun(scope) { clearSleep(logs) } }, content = clearLabel)
    }
}

// Readiness chips 1 to 5; tapping the selected one clears it.
@Composable
private fun readyChips(scope: CoroutineScope, logs: DailyLogs, logState: State<DailyLog>) {
    val log by logState
    // Chip i shows i + 1 and is selected when the stored readiness equals i + 1; the write
    // receives the index i and the log state.
    for (i in 0 until 5) {
        FilterChip(log.readiness == i + 1, { dailyLogScreenRun(scope) { setReadiness(logs, i, logState) } }, { Text("${i + 1}") })
    }
}

// The note editor, the goals section and the reusable titled section card.
@Composable private
fun NoteEditor(scope: CoroutineScope, logs: DailyLogs, logState: State<DailyLog>) {
    // Keyed on the stored reflection, so a newly stored note replaces the text being edited.
    val source = remember(currentDailyLog(logState).reflection) { mutableStateOf(currentDailyLog(logState).reflection) }
    OutlinedTextField(
        value = noteText(source),
        // notes are capped at 280 characters
        onValueChange = shortNote@{ setNoteText(source, it.take(280)) },
        modifier = Modifier.fillMaxWidth()
    )
    // Saves whatever text the state holds when the launched write runs.
    OutlinedButton(onClick = shortNote@{ dailyLogScreenRun(scope) { saveReflection(logs, source) } }) { Text("Save") }
}

internal fun noteText(state: MutableState<String>): String = state.value

@Composable private
fun GoalsSection(scope: CoroutineScope, logs: DailyLogs, settingsState: State<HabitSettings>) {
    // The goal writes receive the settings state and read its value when they run, not the value
    // at this composition.
    Stepper("Water goal", "${currentHabitSettings(settingsState).waterGoalMl} ml", onDown = shortNote@{ dailyLogScreenRun(scope) { lowerWaterGoal(logs, settingsState) } }, onUp = shortNote@{ dailyLogScreenRun(scope) { raiseWaterGoal(logs, settingsState) } })
    // A null sleep goal is shown as "Off".
    Stepper("Sleep goal", currentHabitSettings(settingsState).sleepGoalHours?.let { "${it.clean()} h" } ?: "Off", onDown = shortNote@{ dailyLogScreenRun(scope) { shortenSleepGoal(logs, settingsState) } }, onUp = shortNote@{ dailyLogScreenRun(scope) { raiseSleepGoal(logs, settingsState) } })
    Text("Water goals stay between 1 and 4 litres and never go up on their own.", style = MaterialTheme.typography.bodySmall)
}

@Composable
private fun Section(title: String, sub: String? = null, content: @Composable () -> Unit) {
    // Every section is a full-width card with a bold title, an optional small subtitle and its
    // content, spaced 8 dp apart.
    Card(Modifier.fillMaxWidth()) { Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold); if (sub != null) Text(sub, style = MaterialTheme.typography.bodySmall); content() } }
}

val logYourDayTitle: @Composable () -> Unit = { Text("Log your day") }

val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}

/**
 * Composable lambdas kept as values so they can be passed directly as slot content; those with a
 * RowScope receiver match a Button's content parameter.
 */
val addCup250Label: @Composable RowScope.() -> Unit = { Text("+250 ml") }

val addCup500Label: @Composable RowScope.() -> Unit = { Text("+500 ml") }

val subtract250Label: @Composable RowScope.() -> Unit = { Text("\u2212250") }

val clearLabel: @Composable RowScope.() -> Unit = { Text("Clear") }

val stepsTitle: @Composable () -> Unit = { Text("Steps") }

val saveLabel: @Composable RowScope.() -> Unit = { Text("Save") }

val addFiveMinLabel: @Composable RowScope.() -> Unit = { Text("+5 min") }

val addThreeMinLabel: @Composable RowScope.() -> Unit = { Text("+3 min") }

val resetLabel: @Composable RowScope.() -> Unit = { Text("Reset") }

val saveOutlinedLabel: @Composable RowScope.() -> Unit = { Text("Save") }

val savePlanLabel: @Composable RowScope.() -> Unit = { Text("Save plan") }

val connectLabel: @Composable RowScope.() -> Unit = { Text("Connect") }

val syncNowLabel: @Composable RowScope.() -> Unit = { Text("Sync now") }
