/*
 * Runs a five-step Compose wizard that collects goal, equipment, weekly time and body details into
 * one saveable draft, and shows a preview week built from that draft. Each step composable gets
 * only the values it edits and a callback; the screen turns each callback into a new draft with
 * copy, so every edit flows through one state holder. The preview is rebuilt with PlanBuilder
 * whenever the draft or the collected exercise and ladder data change. Confirming on the last step
 * writes, in order, the plan, an optional bodyweight entry, the profile and the settings, and then
 * calls onDone.
 */
package app.ascend.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ascend.data.Equip
import app.ascend.data.Exercise
import app.ascend.data.Experience
import app.ascend.data.Goal
import app.ascend.data.LadderState
import app.ascend.data.PlanSettings
import app.ascend.data.PlanStore
import app.ascend.data.ProfileStore
import app.ascend.data.Repo
import app.ascend.data.Sex
import app.ascend.domain.Body
import app.ascend.domain.BuiltPlan
import app.ascend.domain.PlanBuilder
import app.ascend.domain.Prescription
import kotlinx.coroutines.launch

/** The plan-building wizard steps. */
private enum class PlanStep { GOAL, EQUIPMENT, TIME, ABOUT, PREVIEW }

/**
 * Plan wizard. Steps: goal → equipment → time → about you → preview. The preview is built
 * with [PlanBuilder] from the draft; nothing is saved until "Use this plan".
 */
@Composable
fun PlanSetupScreen(
    repo: Repo,
    plans: PlanStore,
    profiles: ProfileStore,
    onBack: (() -> Unit)?,
    onDone: () -> Unit,
) {
    // The enum order sets the wizard order, and stepIndex is the saved position in it; stepIndex
    // stays within 0 to 4 because Next only advances before PREVIEW and Back only steps down from
    // above 0.
    val steps = PlanStep.entries
    var stepIndex by rememberSaveable { mutableStateOf(0) }
    val step = steps[stepIndex]

    // The draft is seeded once from the stored settings and profile. Later changes to those stores
    // do not reach it. Like the step, it outlives a recreated activity.
    var draft by rememberSaveable(stateSaver = jsonSaver(Draft.serializer())) {
        // Takes one snapshot of the profile's current value to seed age, height and weight.
        val p = profiles.profile.value
        mutableStateOf(Draft(plans.settings.value, p.age, p.heightCm, p.weightKg))
    }

    // Each flow is wrapped in remember so the same flow object is collected across recompositions;
    // until its first emission each list is empty.
    val exercises by remember { repo.dao.exercisesFlow() }.collectAsState(initial = emptyList())
    val ladderStates by remember { repo.dao.statesFlow() }.collectAsState(initial = emptyList())
    val existing by remember { repo.dao.routineFlow() }.collectAsState(initial = emptyList())
    // Scope tied to this composition, used only for the save work started by the final button.
    val scope = rememberCoroutineScope()
    // Set once the final button starts saving, so a second tap does not apply the plan again.
    var saving by remember { mutableStateOf(false) }

    // Recomputed only when the draft, the exercises or the ladder states change; it stays null
    // while no exercises have arrived, which shows the loading text and disables the final button.
    val plan = remember(draft, exercises, ladderStates) {
        if (exercises.isEmpty()) null
        else PlanBuilder.build(draft.settings, Body(draft.age, draft.heightCm, draft.weightKg), exercises, ladderStates)
    }

    // Disabled on the first step without onBack, so the system handles back there.
    SystemBackHandler(stepIndex > 0 || onBack != null) {
        // Steps back one page, and only on the first page hands back to the caller.
        if (stepIndex > 0) stepIndex-- else onBack?.invoke()
    }

    // Edits only the settings part of the draft, so age, height and weight carry over unchanged.
    fun updateSettings(transform: (PlanSettings) -> PlanSettings) {
        draft = draft.copy(settings = transform(draft.settings))
    }

    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
            .statusBarsPadding().navigationBarsPadding()
    ) {
        // The fraction counts the current step as done, so GOAL shows 1/5 = 0.2 and PREVIEW shows
        // 5/5 = 1.0.
        LinearProgressIndicator(
            progress = { (stepIndex + 1).toFloat() / steps.size },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
        )

        // weight(1f) gives the scrolling step content all the height left over, which keeps the
        // button column fixed at the bottom.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // ABOUT receives the whole draft because it edits both settings fields and the body
            // fields held beside them.
            when (step) {
                PlanStep.GOAL -> GoalStep(draft.settings.goal) { g ->
                    updateSettings { it.copy(goal = g) }
                }
                PlanStep.EQUIPMENT -> EquipmentStep(draft.settings.equipment) { e ->
                    updateSettings { it.copy(equipment = e) }
                }
                PlanStep.TIME -> TimeStep(
                    draft.settings.daysPerWeek, draft.settings.minutesPerSession,
                ) { d, m -> updateSettings { it.copy(daysPerWeek = d, minutesPerSession = m) } }
                PlanStep.ABOUT -> AboutStep(draft) { updated -> draft = updated }
                PlanStep.PREVIEW -> PreviewStep(plan, exercises, ladderStates)
            }
            Spacer(Modifier.height(8.dp))
        }

        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Offered only on the preview when a routine already exists; it calls onDone without
            // any of the writes below, so the draft is dropped.
            if (step == PlanStep.PREVIEW && existing.isNotEmpty()) {
                TextButton(onClick = onDone, modifier = Modifier.fillMaxWidth()) {
                    Text("Keep my current routine")
                }
            }
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Same condition as the system back handler, so the on-screen button and system
                // back always behave alike.
                if (stepIndex > 0 || onBack != null) {
                    OutlinedButton(
                        onClick = { if (stepIndex > 0) stepIndex-- else onBack?.invoke() },
                        modifier = Modifier.height(56.dp),
                    ) { Text("Back") }
                }
                val last = step == PlanStep.PREVIEW
                // Next is always enabled; the final button is enabled only once a plan has been
                // built.
                Button(
                    onClick = {
                        if (!last) {
                            // Only reached before PREVIEW, so the index never passes the last
                            // step.
                            stepIndex++
                        } else if (!saving) plan?.let { built ->
                            saving = true
                            // saving stays true after this starts, so later taps fall through the
                            // !saving check.
                            scope.launch {
                                // Lookup of the ladder states by ladderId, taken from the list
                                // collected before applyPlan runs below.
                                val currentBySlot = ladderStates.associateBy { it.ladderId }
                                val currentProfile = profiles.profile.value
                                // A stored previousRoutine is kept as it is; only when it is empty
                                // is the routine in place right now recorded.
                                val managed = plans.settings.value.previousRoutine
                                    .ifEmpty { existing }
                                // Shift each start rung down by the progress already made on that ladder.
                                val startRungs = currentProfile.startRungs.toMutableMap()
                                // Progress is current rung minus stored start rung, floored at 0,
                                // and the new start is target minus progress. For example, target
                                // 5, current 4 and stored start 2 give progress 2 and a start of
                                // 3. With no stored start the current rung stands in for it, so
                                // progress is 0 and the start equals the target. A ladder with no
                                // state counts as rung 1.
                                for ((id, target) in built.rungChanges) {
                                    val currentRung = currentBySlot[id]?.rung ?: 1
                                    startRungs[id] = target -
                                        (currentRung - (currentProfile.startRungs[id] ?: currentRung))
                                        .coerceAtLeast(0)
                                }
                                // Runs before the profile and settings are saved, so those writes
                                // follow the plan write in this coroutine.
                                repo.applyPlan(built.slots, built.rungChanges)
                                // A bodyweight entry is logged only when the draft weight differs
                                // from the stored profile weight, so confirming an unchanged
                                // weight logs nothing.
                                if (draft.weightKg != currentProfile.weightKg) {
                                    repo.saveBodyweight(todayEpochDay(), draft.weightKg)
                                }
                                // Other profile fields carry over through copy; only the body
                                // values and the start rungs are replaced.
                                profiles.save(currentProfile.copy(
                                    heightCm = draft.heightCm,
                                    weightKg = draft.weightKg,
                                    age = draft.age,
                                    startRungs = startRungs,
                                ))
                                // lowImpact is worked out again from the draft's body values at
                                // save time rather than taken from the preview.
                                plans.save(draft.settings.copy(
                                    configured = true,
                                    lowImpact = PlanBuilder.lowImpact(
                                        Body(draft.age, draft.heightCm, draft.weightKg),
                                    ),
                                    previousRoutine = managed,
                                ))
                                // Called last, after the writes above have been issued in this
                                // coroutine.
                                onDone()
                            }
                        }
                    },
                    modifier = Modifier.weight(1f).height(56.dp),
                    enabled = !last || plan != null,
                ) { Text(if (last) "Use this plan" else "Next", style = MaterialTheme.typography.titleMedium) }
            }
        }
    }
}

/**
 * Heading pair placed at the top of every step.
 */
@Composable
private fun StepTitle(title: String, subtitle: String) {
    Text(title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
    Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
}

/**
 * A selected card uses the primary container colour and a 2 dp primary border; unselected cards
 * have no border.
 */
@Composable
private fun ChoiceCard(title: String, detail: String, selected: Boolean, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        color = if (selected) MaterialTheme.colorScheme.primaryContainer
            else MaterialTheme.colorScheme.surfaceVariant,
        border = if (selected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null,
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
            Text(detail, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun GoalStep(goal: Goal, onPick: (Goal) -> Unit) {
    StepTitle("What's your main goal?", "This sets your reps, rest, weekly volume and how much cardio you do.")
    // One card per Goal entry, marked selected by equality with the current goal.
    for (g in Goal.entries) {
        ChoiceCard(g.label, g.blurb, selected = goal == g) { onPick(g) }
    }
}

@Composable
private fun EquipmentStep(equipment: Set<Equip>, onChange: (Set<Equip>) -> Unit) {
    StepTitle(
        "What equipment do you have?",
        "Pick a starting point, then tick exactly what you have. A floor, a wall, a step and a sturdy chair or table are assumed.",
    )
    // A preset chip is shown selected only when the whole set equals that preset exactly, so after
    // any single toggle below none of them may be selected.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        FilterChip(
            selected = equipment == Equip.NONE,
            onClick = { onChange(Equip.NONE) },
            label = { Text("Nothing") },
        )
        FilterChip(
            selected = equipment == Equip.SOME,
            onClick = { onChange(Equip.SOME) },
            label = { Text("Some bands\nor dumbbells") },
        )
        FilterChip(
            selected = equipment == Equip.GYM,
            onClick = { onChange(Equip.GYM) },
            label = { Text("A gym") },
        )
    }
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Each chip toggles one item: tapping removes it if present and adds it otherwise, and the
        // new set is passed up.
        for (item in Equip.entries) {
            val on = item in equipment
            FilterChip(
                selected = on,
                onClick = { onChange(if (on) equipment - item else equipment + item) },
                label = { Text(item.label) },
            )
        }
    }
}

@Composable
private fun TimeStep(days: Int, minutes: Int, onChange: (Int, Int) -> Unit) {
    StepTitle(
        "How much time do you have?",
        "Weekly total matters more than how it is split, so the plan fits the days you pick.",
    )
    Text("Days a week", style = MaterialTheme.typography.titleMedium)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Only 2 to 7 days are offered; a stored value outside this range leaves no chip selected.
        for (d in 2..7) {
            FilterChip(selected = d == days, onClick = { onChange(d, minutes) }, label = { Text("$d") })
        }
    }
    Text("Minutes per session, including warm-up", style = MaterialTheme.typography.titleMedium)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The fixed minute options; as with days, a stored value not in this list shows no chip
        // selected.
        for (m in listOf(15, 20, 30, 45, 60, 75, 90)) {
            FilterChip(selected = m == minutes, onClick = { onChange(days, m) }, label = { Text("$m") })
        }
    }
    Text(
        "Short sessions still work: even one hard set per exercise, two or three times a week, " +
            "builds strength in beginners.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
}

@Composable
private fun AboutStep(draft: Draft, onChange: (Draft) -> Unit) {
    val s = draft.settings
    // Key of the number pad that is open, or null when none is; it is held with remember, so an
    // open pad is not restored after recreation.
    var sheet by remember { mutableStateOf<String?>(null) }

    StepTitle("About you", "Used to pick safe exercises and starting points. Stored on this phone only.")

    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // A missing age shows a dash instead of a number.
        ValueTile("Age", draft.age?.toString() ?: "–", Modifier.weight(1f), "years") { sheet = "age" }
        ValueTile("Height", "${draft.heightCm}", Modifier.weight(1f), "cm") { sheet = "height" }
        ValueTile("Weight", draft.weightKg.clean(), Modifier.weight(1f), "kg") { sheet = "weight" }
    }

    Text("Sex", style = MaterialTheme.typography.titleMedium)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (sex in Sex.entries) {
            FilterChip(
                selected = s.sex == sex,
                onClick = { onChange(draft.copy(settings = s.copy(sex = sex))) },
                label = { Text(sex.label) },
            )
        }
    }
    Text(
        "Men and women gain strength and muscle at similar relative rates, so this doesn't change " +
            "your plan.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )

    Text("Training experience", style = MaterialTheme.typography.titleMedium)
    for (exp in Experience.entries) {
        ChoiceCard(exp.label, exp.detail, selected = s.experience == exp) {
            onChange(draft.copy(settings = s.copy(experience = exp)))
        }
    }

    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(
        containerColor = MaterialTheme.colorScheme.secondaryContainer,
    )) {
        Text(
            "Older adults sit at the low end of strength starting points and are held a little " +
                "above natural break-points once eased back onto a ladder, a deliberate safety " +
                "margin rather than a missing feature.",
            modifier = Modifier.padding(14.dp),
            style = MaterialTheme.typography.bodySmall,
        )
    }

    // On confirm, age becomes null when unparsable or outside 10..100, while height and weight are
    // clamped and left unchanged when unparsable. For example, a height of 250 is saved as 230 and
    // a weight of 20.5 as 30.0. Dismissing closes the pad and changes nothing.
    when (sheet) {
        "age" -> NumberPadSheet(
            title = "Age", value = draft.age?.toString() ?: "", decimal = false,
            onDismiss = { sheet = null },
            onConfirm = { v -> onChange(draft.copy(age = v.toIntOrNull()?.takeIf { it in 10..100 })); sheet = null },
        )
        "height" -> NumberPadSheet(
            title = "Height in cm", value = "${draft.heightCm}", decimal = false,
            onDismiss = { sheet = null },
            onConfirm = { v ->
                v.toIntOrNull()?.let { onChange(draft.copy(heightCm = it.coerceIn(120, 230))) }
                sheet = null
            },
        )
        "weight" -> NumberPadSheet(
            title = "Bodyweight in kg", value = draft.weightKg.clean(), decimal = true,
            onDismiss = { sheet = null },
            onConfirm = { v ->
                v.toDoubleOrNull()?.let { onChange(draft.copy(weightKg = it.coerceIn(30.0, 250.0))) }
                sheet = null
            },
        )
    }
}

@Composable
private fun PreviewStep(plan: BuiltPlan?, exercises: List<Exercise>, ladderStates: List<LadderState>) {
    StepTitle("Your week", "You can swap any exercise or change sets, reps and rest later on the Plan screen.")
    // Null only while the exercise list is still empty.
    if (plan == null) {
        Text("Loading exercises…")
        return
    }
    for (note in plan.notes) {
        Surface(shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.tertiaryContainer) {
            Text(note, modifier = Modifier.padding(12.dp), style = MaterialTheme.typography.bodySmall)
        }
    }
    // One card per weekday 1 to 7; the heading takes the focus of the day's first slot and shows
    // "Rest" when the day has no slots.
    for (day in 1..7) {
        val slots = plan.slots.filter { it.dayOfWeek == day }
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    "${dayName(day)} · ${slots.firstOrNull()?.focus ?: "Rest"}",
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
                for (slot in slots) {
                    // The rung comes from the plan's changes first, then the current ladder state,
                    // then 1.
                    val rung = plan.rungChanges[slot.ladderId]
                        ?: ladderStates.firstOrNull { it.ladderId == slot.ladderId }?.rung ?: 1
                    // Falls back to the ladder id when no exercise matches that ladder at the
                    // chosen rung.
                    val name = exercises
                        .firstOrNull { it.ladderId == slot.ladderId && it.rung == rung }?.name
                        ?: slot.ladderId
                    Text("• $name", style = MaterialTheme.typography.bodyMedium)
                    Text(
                        "   " + Prescription.summary(slot),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
    // The cardio line appears only for a positive weekly total.
    if (plan.weeklyCardioMin > 0) {
        Text(
            "About ${plan.weeklyCardioMin} minutes of cardio a week.",
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
