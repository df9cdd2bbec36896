/*
 * Renders a weekly plan editor. PlanScreen collects routine slots, exercises, ladder states and
 * ladders from the repo's DAO flows, plus plan settings, and draws one card per weekday listing
 * that day's slots in slot order. Tapping a slot opens SlotEditor, a bottom sheet that edits a
 * local draft copy. Its Done and Remove callbacks, and the day's Add exercise picker, each rebuild
 * that day's slot list and pass it to repo.saveDay in a coroutine. LadderPicker serves both adding
 * and swapping, with options narrowed by usableLadders to what the configured equipment and impact
 * settings allow.
 */
package app.ascend.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ascend.data.Exercise
import app.ascend.data.Ladder
import app.ascend.data.LadderState
import app.ascend.data.PlanSettings
import app.ascend.data.PlanStore
import app.ascend.data.Repo
import app.ascend.data.RoutineSlot
import app.ascend.data.Seed
import app.ascend.domain.PlanBuilder
import app.ascend.domain.Prescription
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlanScreen(repo: Repo, plans: PlanStore, onBack: () -> Unit, onRebuild: () -> Unit) {
    // Each flow is wrapped in remember so recomposition reuses one flow object instead of
    // restarting collection. Until the DAO emits, the empty initial lists make all seven days show
    // as Rest.
    val routine by remember { repo.dao.routineFlow() }.collectAsState(emptyList())
    val exercises by remember { repo.dao.exercisesFlow() }.collectAsState(emptyList())
    val ladderStates by remember { repo.dao.statesFlow() }.collectAsState(emptyList())
    val ladders by remember { repo.dao.laddersFlow() }.collectAsState(emptyList())
    // The State object itself is kept so it can be passed to resetPlan, while settings is the
    // delegated value read during composition.
    val settingsState = plans.settings.collectAsState()
    val settings by settingsState
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so this runs once when PlanScreen enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) { repo.daily.markNextSessionPreviewed() }

    // Holds the slot whose editor sheet is open; null means no editor is shown.
    var editing by remember { mutableStateOf<RoutineSlot?>(null) }
    // Holds the day number, 1 to 7, whose add picker is open; null means no picker is shown.
    var addingTo by remember { mutableStateOf<Int?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Plan") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Back") } },
            )
        },
    ) { pad ->
        Column(
            modifier = Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Goal, days and minutes are shown only once settings.configured is true.
            Text(
                if (settings.configured) {
                    "${settings.goal.label} · ${settings.daysPerWeek} days · ${settings.minutesPerSession} min"
                } else {
                    "Your original routine. Build a plan from your goal, equipment and time."
                },
                style = MaterialTheme.typography.bodyMedium,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                Button(onClick = onRebuild) {
                    Text(if (settings.configured) "Rebuild from setup" else "Build my plan")
                }
                // The Use original button appears only when there is a non-empty previous routine
                // to go back to.
                if (settings.previousRoutine.isNotEmpty()) {
                    // Runs in the composition's coroutine scope, so the work is cancelled if
                    // PlanScreen leaves composition.
                    OutlinedButton(onClick = { scope.launch { resetPlan(repo, plans, settingsState) } }) {
                        Text("Use original")
                    }
                }
            }
            // Days are numbered 1 to 7. Slots are sorted by slot number, so the display order does
            // not depend on the order the DAO returns them.
            for (dow in 1..7) {
                val slots = routine.filter { it.dayOfWeek == dow }.sortedBy { it.slot }
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // The day title takes the focus of its first slot. A day with no slots
                        // reads Rest but still offers Add exercise.
                        Text(
                            "${dayName(dow)} · ${slots.firstOrNull()?.focus ?: "Rest"}",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.SemiBold,
                        )
                        for (slot in slots) {
                            // clickable is applied before padding, so the vertical padding is part
                            // of the touch area.
                            Column(
                                Modifier.fillMaxWidth().clickable { editing = slot }.padding(vertical = 4.dp),
                            ) {
                                Text(
                                    exerciseName(exercises, ladderStates, ladders, slot.ladderId),
                                    style = MaterialTheme.typography.bodyLarge,
                                )
                                Text(
                                    "${Prescription.summary(slot)} · tap to edit",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                        }
                        TextButton(onClick = { addingTo = dow }) { Text("Add exercise") }
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
        }
    }

    // The editor sheet exists only while editing is non-null. Clearing editing in any callback
    // removes it.
    editing?.let { slot ->
        SlotEditor(
            slot = slot,
            title = exerciseName(exercises, ladderStates, ladders, slot.ladderId),
            settings = settings,
            ladders = ladders,
            exercises = exercises,
            ladderStates = ladderStates,
            onDismiss = { editing = null },
            onRemove = {
                val remaining = routine.filter { it.dayOfWeek == slot.dayOfWeek && it.slot != slot.slot }
                scope.launch {
                    // saveDay receives the whole day list. Remaining slots keep their numbers, so
                    // removing slot 2 from slots 1, 2 and 3 saves slots 1 and 3.
                    repo.saveDay(slot.dayOfWeek, remaining.sortedBy { it.slot })
                }
                editing = null
            },
            onSave = { updated ->
                val uses = routine.filter { it.dayOfWeek == slot.dayOfWeek }.sortedBy { it.slot }
                    .map { if (it.slot == slot.slot) updated else it }
                scope.launch {
                    // The sheet is closed right after launching the save, without waiting for it
                    // to finish.
                    repo.saveDay(slot.dayOfWeek, uses)
                }
                editing = null
            },
        )
    }

    addingTo?.let { dow ->
        LadderPicker(
            title = "Add to ${dayName(dow)}",
            options = usableLadders(ladders, exercises, settings),
            onDismiss = { addingTo = null },
            onPick = { ladderId ->
                val existing = routine.filter { it.dayOfWeek == dow }.sortedBy { it.slot }
                val focus = existing.firstOrNull()?.focus ?: "Extra"
                scope.launch {
                    // The new slot is numbered one past the current count and appended, so a day
                    // with three slots gains slot 4 at the end.
                    repo.saveDay(
                        dow,
                        existing + PlanBuilder.defaultSlot(dow, existing.size + 1, focus, ladderId, settings),
                    )
                }
                addingTo = null
            },
        )
    }
}

/**
 * A bottom sheet that edits a copy of one slot. Nothing reaches the caller until Done passes the
 * draft to onSave. Dismissing the sheet drops the draft.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
private fun SlotEditor(
    slot: RoutineSlot,
    title: String,
    settings: PlanSettings,
    ladders: List<Ladder>,
    exercises: List<Exercise>,
    ladderStates: List<LadderState>,
    onDismiss: () -> Unit,
    onRemove: () -> Unit,
    onSave: (RoutineSlot) -> Unit,
) {
    // Keyed on slot, so the draft is reset when a different slot is passed in.
    var draft by remember(slot) { mutableStateOf(slot) }
    var swapping by remember { mutableStateOf(false) }
    val sheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The timed schemes STEADY and INTERVALS use a single target stored in both repLow and
    // repHigh, and they skip sets, style and rest.
    val timed = draft.scheme == "STEADY" || draft.scheme == "INTERVALS"
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheet) {
        Column(
            Modifier.padding(horizontal = 20.dp).navigationBarsPadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The title parameter was computed from the original ladder, so after a swap the new
            // ladder's name is looked up instead, falling back to its raw id.
            Text(
                if (draft.ladderId != slot.ladderId) {
                    ladders.firstOrNull { it.id == draft.ladderId }?.name ?: draft.ladderId
                } else {
                    title
                },
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
            OutlinedButton(onClick = { swapping = true }) { Text("Swap exercise") }
            if (timed) {
                val label = if (draft.scheme == "STEADY") "Minutes" else "Rounds"
                // Minutes step by 5 and rounds by 1, both within 1 to 180. For example, 3 minutes
                // minus 5 gives -2, which Stepper clamps to 1.
                Stepper(label, draft.repLow, if (draft.scheme == "STEADY") 5 else 1, 1..180) {
                    draft = draft.copy(repLow = it, repHigh = it)
                }
            } else {
                Stepper("Sets", draft.sets, 1, 1..8) { draft = draft.copy(sets = it) }
                Text("Style", style = MaterialTheme.typography.titleSmall)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Switching to LADDER leaves the rep fields as they are.
                    FilterChip(draft.scheme == "LADDER", {
                        draft = draft.copy(scheme = "LADDER")
                    }, { Text("Reps") })
                    FilterChip(draft.scheme == "STRAIGHT", {
                        draft = draft.copy(
                            scheme = "STRAIGHT",
                            repLow = draft.repLow.takeIf { it > 0 } ?: 8,
                            repHigh = draft.repHigh.takeIf { it > 0 } ?: 12,
                        )
                    }, { Text("Straight sets") })
                }
                if (draft.scheme == "STRAIGHT") {
                    // The two steppers keep repLow at or below repHigh. Raising the low end to 13
                    // while the high end is 12 pushes the high end to 13.
                    Stepper("Lowest reps", draft.repLow, 1, 1..50) {
                        draft = draft.copy(repLow = it, repHigh = maxOf(it, draft.repHigh))
                    }
                    Stepper("Highest reps", draft.repHigh, 1, 1..60) {
                        // Lowering the high end below the low end pulls the low end down with it.
                        draft = draft.copy(repLow = minOf(it, draft.repLow), repHigh = it)
                    }
                    Stepper("Reps left in reserve", draft.rir, 1, 0..4) { draft = draft.copy(rir = it) }
                }
                Text("Rest between sets", style = MaterialTheme.typography.titleSmall)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Only these preset rest values are offered. A restSec outside the list leaves
                    // no chip selected until one is tapped.
                    for (seconds in listOf(30, 60, 90, 120, 180)) {
                        FilterChip(
                            selected = draft.restSec == seconds,
                            onClick = { draft = draft.copy(restSec = seconds) },
                            label = { Text(Prescription.restText(seconds)) },
                        )
                    }
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // Remove calls onRemove straight away, with no confirmation step.
                OutlinedButton(onClick = onRemove, modifier = Modifier.height(52.dp)) { Text("Remove") }
                Button(
                    onClick = { onSave(draft) },
                    modifier = Modifier.weight(1f).height(52.dp),
                ) { Text("Done") }
            }
            Spacer(Modifier.height(12.dp))
        }
    }
    // Declared after the editor sheet, so the swap picker is shown on top of it.
    if (swapping) {
        // Suggestions are based on the slot's original ladder, not on any ladder already swapped
        // into the draft.
        val suggested = PlanBuilder.alternatives(slot.ladderId, settings.goal)
        // Suggested ladders come first, in their suggested order. All others get Int.MAX_VALUE
        // and, because sortedBy is stable, keep their usableLadders order. The draft's current
        // ladder is left out.
        val options = usableLadders(ladders, exercises, settings)
            .sortedBy { suggested.indexOf(it.id).takeIf { score -> score >= 0 } ?: Int.MAX_VALUE }
            .filter { it.id != draft.ladderId }
        LadderPicker(
            title = "Swap for",
            options = options,
            highlight = suggested.toSet(),
            onDismiss = { swapping = false },
            onPick = {
                val replacement = PlanBuilder.defaultSlot(draft.dayOfWeek, draft.slot, draft.focus, it, settings)
                // Keep the current prescription unless the swap crosses between cardio and strength.
                draft = if (PlanBuilder.isCardio(it) == PlanBuilder.isCardio(draft.ladderId)) {
                    // copy changes only ladderId, so sets, scheme, reps, reserve and rest carry
                    // over.
                    draft.copy(ladderId = it)
                } else {
                    // The default slot keeps the draft's day, slot number and focus.
                    replacement
                }
                swapping = false
            },
        )
    }
}

/**
 * A labelled row with decrease and increase buttons. Each tap moves the value by step and clamps
 * the result into range. At a bound, a tap reports the same value again.
 */
@Composable
private fun Stepper(label: String, value: Int, step: Int, range: IntRange, onChange: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        Text(label, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
        OutlinedButton(onClick = { onChange((value - step).coerceIn(range)) }) {
            Icon(Icons.Default.Remove, "Decrease")
        }
        Text(
            value.toString(),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.width(48.dp),
            textAlign = TextAlign.Center,
        )
        OutlinedButton(onClick = { onChange((value + step).coerceIn(range)) }) {
            Icon(Icons.Default.Add, "Increase")
        }
    }
}

/**
 * A bottom sheet that lists options in the order given. Tapping a row reports that ladder's id
 * through onPick, and the caller closes the sheet by clearing its own state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LadderPicker(
    title: String,
    options: List<Ladder>,
    highlight: Set<String> = emptySet(),
    onDismiss: () -> Unit,
    onPick: (String) -> Unit,
) {
    val sheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheet) {
        Column(
            Modifier.padding(horizontal = 20.dp).navigationBarsPadding().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            // The hint shows only when highlight is non-empty, which here happens only in the swap
            // flow.
            if (highlight.isNotEmpty()) {
                Text(
                    "Same movement first",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            for (ladder in options) {
                Text(
                    ladder.name + if (ladder.id in highlight) "  ·  same movement" else "",
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier.fillMaxWidth().clickable { onPick(ladder.id) }.padding(vertical = 12.dp),
                )
            }
            Spacer(Modifier.height(12.dp))
        }
    }
}

/**
 * Shows the name of the exercise on the ladder's current rung, or rung 1 when no state exists. For
 * example, rung 3 picks the exercise whose ladderId matches and whose rung is 3. If none matches,
 * it falls back to the ladder name and then to the raw id.
 */
private fun exerciseName(
    exercises: List<Exercise>,
    ladderStates: List<LadderState>,
    ladders: List<Ladder>,
    ladderId: String,
): String {
    val rung = ladderStates.firstOrNull { it.ladderId == ladderId }?.rung ?: 1
    return exercises.firstOrNull { it.ladderId == ladderId && it.rung == rung }?.name
        ?: ladders.firstOrNull { it.id == ladderId }?.name
        ?: ladderId
}

/**
 * Before setup is configured, every ladder is offered. Afterwards, a ladder is kept only if at
 * least one of its exercises passes Seed.available for the chosen equipment and low-impact
 * setting, so a ladder with no exercises is dropped.
 */
private fun usableLadders(ladders: List<Ladder>, exercises: List<Exercise>, settings: PlanSettings): List<Ladder> =
    ladders.filter { ladder ->
        !settings.configured || exercises.any { exercise ->
            exercise.ladderId == ladder.id &&
                Seed.available(exercise.id, settings.equipment, settings.lowImpact)
        }
    }
