/*
 * Renders an editor for the day selected in the view model, showing that day's water, sleep,
 * readiness, note and tags, and writing each change through DailyLogs. State arrives as three
 * lifecycle-aware flows from AscendViewModel, and the day's record is picked out of the list of
 * all logs, so the water, sleep and readiness values on screen follow that flow's next emission.
 * Each write goes through run as a launched coroutine, so taps never wait on storage. The editing
 * sections appear only when the habit settings hold at least one selected movement; otherwise a
 * prompt replaces them.
 */
package app.ascend.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ascend.data.DailyLogs
import kotlinx.coroutines.launch

/**
 * FlowRow, used for the readiness and tag chips, is marked experimental, hence the opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DailyLogScreen(view: AscendViewModel, logs: DailyLogs, contentPadding: PaddingValues) {
    // rememberCoroutineScope ties this scope to the composition and cancels it when the screen
    // leaves, so a write still in flight at that moment is cancelled with it.
    val scope = rememberCoroutineScope()

    // Runs a log write in the screen's coroutine scope.
    fun run(block: suspend () -> Unit) {
        scope.launch { block() }
    }

    // dayKey chooses which record is shown, and it also keys the note draft below, so changing
    // days resets that draft.
    val dayKey by view.selectedDayKey.collectAsStateWithLifecycle()
    val habit by view.habitSettings.collectAsStateWithLifecycle()
    val allLogs by view.dailyLogs.collectAsStateWithLifecycle()
    // Today's key comes from a composition local, not the view model; comparing it with dayKey
    // decides between the sync controls and the back-to-today button.
    val todayKey = LocalTodayKey.current
    // A log row exists only once something is logged for that day; fall back to defaults.
    val dayLog by rememberUpdatedState(allLogs.firstOrNull { it.dayKey == dayKey } ?: logDefaults(dayKey))

    Column(
        modifier = Modifier.fillMaxSize().padding(contentPadding)
            .padding(horizontal = 20.dp)
            .then(Material.passThroughInsets(contentPadding)),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        DayBar(dayKey = dayKey, todayKey = todayKey, view = view)

        // weight(1f) gives this inner column whatever height DayBar leaves, so verticalScroll gets
        // a bounded size while the day bar stays fixed above it.
        Column(
            modifier = Modifier.weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Material.Header(todayKey) {
                IconButton(onClick = { view.syncNow() }) {
                    Icon(Icons.Default.Refresh, contentDescription = "Refresh from Health Connect")
                }
                IconButton(onClick = { view.signOut() }) {
                    Icon(Icons.Default.Logout, contentDescription = "Sign out")
                }
            }

            // Label the day being edited when it isn't today.
            if (dayKey != todayKey) {
                Text(
                    "Logging ${prettyDayKey(dayKey)}",
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.primary,
                )
            }

            OutlinedCard(
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                modifier = Modifier.fillMaxWidth(),
            ) {
                Column(
                    Material.cardPadding,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // On today the card offers a manual sync and its status; on any other day it
                    // offers only a jump back, by selecting todayKey in the view model.
                    if (dayKey == todayKey) {
                        Button(
                            onClick = { view.syncNow() },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Icon(Icons.Default.Refresh, contentDescription = null)
                            Spacer(Modifier.size(8.dp))
                            Text("Refresh from Health Connect")
                        }
                        HealthStatusLine(view)
                    } else {
                        Button(
                            onClick = { view.selectDay(todayKey) },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text("Back to today") }
                    }
                }
            }

            // Everything below needs a movement selected; pick one first (Done).
            if (habit.selectedMovements.isEmpty()) {
                Text(
                    "Pick your movements in Done to start logging.",
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                Section(title = "Water") {
                    val waterGoal = habit.waterGoalMl
                    Text("${dayLog.waterMl} of $waterGoal ml", style = MaterialTheme.typography.titleMedium)
                    // Progress is logged water over the goal, clamped to 0..1: 500 of 2000 ml
                    // gives 0.25, while 2500 of 2000 ml stays at a full bar.
                    LinearProgressIndicator(
                        progress = { (dayLog.waterMl.toFloat() / waterGoal).coerceIn(0f, 1f) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Add and Undo send a 250 ml delta, while Reset writes an absolute 0; Undo is
                    // enabled only while waterMl is above zero.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(onClick = { run { logs.addWater(250) } }) { Text("+ 250 ml") }
                        OutlinedButton(onClick = { run { logs.setWater(0) } }) { Text("Reset") }
                        OutlinedButton(onClick = { run { logs.addWater(-250) } }, enabled = dayLog.waterMl > 0) { Text("Undo") }
                    }
                }

                Section(title = "Sleep") {
                    val sleepHours = dayLog.sleepHours
                    // Minus and plus step by one hour. Minus writes null when the value is null or
                    // its whole part is 1 or less: 7.5 becomes 6.5, but 1.5 truncates to 1 and is
                    // cleared. Plus starts from 0 when nothing is logged, so the first tap stores
                    // 1.0.
                    Stepper(
                        "Hours slept",
                        sleepHours?.let { "${it.clean()} h" } ?: "Not logged",
                        {
                            run {
                                logs.setSleepHours(
                                    if (sleepHours == null || sleepHours.toInt() <= 1) null else sleepHours - 1,
                                )
                            }
                        },
                        { run { logs.setSleepHours((sleepHours ?: 0.0) + 1) } },
                    )
                    // Clear appears only while a sleep value exists, and writes null.
                    if (sleepHours != null) {
                        OutlinedButton(onClick = { run { logs.setSleepHours(null) } }) { Text("Clear") }
                    }
                }

                Section(title = "Morning check-in") {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Chip index i maps to readiness i + 1, so values run from 1 to 5. Tapping
                        // the chip that is already selected writes null and leaves the day
                        // unrated.
                        listOf("1 · Drained", "2 · Low", "3 · OK", "4 · Good", "5 · Great").forEachIndexed { i, label ->
                            FilterChip(
                                selected = dayLog.readiness == i + 1,
                                onClick = {
                                    run { logs.setReadiness(if (dayLog.readiness == i + 1) null else i + 1) }
                                },
                                label = { Text(label) },
                            )
                        }
                    }
                }

                Section(title = "Note") {
                    val keyboard = LocalSoftwareKeyboardController.current
                    // The draft starts from the stored note and resets when dayKey changes; typing
                    // edits only the draft until a commit. Input longer than 500 characters is cut
                    // to its first 500.
                    var draft by remember(dayKey) { mutableStateOf(dayLog.note) }
                    // A blank or whitespace-only draft is saved as null, not as text.
                    fun commit() = run { logs.setNote(draft.takeIf { it.isNotBlank() }) }
                    // A commit happens when the field loses focus or on the Done key, and only if
                    // the draft differs from the stored note. Because dayLog is read through
                    // rememberUpdatedState, these callbacks compare against the latest stored note
                    // rather than the one from their first composition.
                    OutlinedTextField(
                        value = draft,
                        onValueChange = { draft = it.take(500) },
                        modifier = Modifier.fillMaxWidth()
                            .onFocusChanged { if (!it.isFocused && draft != dayLog.note) commit() },
                        placeholder = { Text("Anything worth remembering about this day") },
                        minLines = 2,
                        maxLines = 4,
                        singleLine = false,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(
                            onDone = { keyboard?.hide(); if (draft != dayLog.note) commit() },
                        ),
                    )
                    // Clear empties the local draft and writes null; it is shown only while the
                    // stored note is non-empty.
                    if (dayLog.note.isNotEmpty()) {
                        OutlinedButton(onClick = {
                            draft = ""
                            run { logs.setNote(null) }
                        }) { Text("Clear") }
                    }
                }

                Section(title = "Tags") {
                    // Stored flags that match no ConditionFlag name are kept as custom tags and
                    // listed after every enum entry, so saved free-text tags stay visible and can
                    // be toggled.
                    val custom = dayLog.flags.filter { it !in ConditionFlag.entries.map { f -> f.name } }
                    val tags = ConditionFlag.entries.map { it.name } + custom
                    // The local selection gives immediate chip feedback, and it is replaced by the
                    // stored flags whenever the stored list changes.
                    var selectedFlags by remember(dayLog.flags) { mutableStateOf(dayLog.flags.toSet()) }
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Enum tags are labelled with conditionLabel() and custom tags with their
                        // raw text. If stored flags were a custom "x" followed by an enum name,
                        // the next save writes the enum name first and then "x", since setFlags
                        // receives the tags filtered in display order.
                        tags.forEach { tag ->
                            val label = ConditionFlag.entries.firstOrNull { it.name == tag }?.conditionLabel() ?: tag
                            // Update the local selection first, then save it in display order.
                            val onToggle: (Boolean) -> Unit = { selected ->
                                selectedFlags = if (selected) selectedFlags + tag else selectedFlags - tag
                                run { logs.setFlags(tags.filter { it in selectedFlags }) }
                            }
                            // Turning a custom tag off removes it from the saved list, and the
                            // chip disappears once the stored flags update, because custom tags
                            // come only from dayLog.flags.
                            FilterChip(
                                selected = tag in selectedFlags,
                                onClick = { onToggle(tag !in selectedFlags) },
                                label = { Text(label) },
                            )
                        }
                    }
                }
            }
        }
    }
}
