/*
 * Walks the user through a fixed series of set-up steps that collect a fitness profile, optional
 * strength-test results and a weekly schedule, then previews and builds a training programme
 * through the Training object taken from the repo. Only the step index survives activity
 * recreation as plain state. The profile, the typed test entries, the preview and the building
 * flag are remembered state, and every step writes back a copied profile rather than mutating one.
 * Moving forward saves the profile in the background. Leaving the test step fixes a
 * CalibrationResult, which the last step needs before it can build. The build runs in a coroutine
 * and calls onComplete only after it returns.
 */
package app.ascend.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.ascend.data.ActiveProgramme
import app.ascend.data.FitnessProfile
import app.ascend.data.Repo
import app.ascend.data.Training
import app.ascend.engine.BodyArea
import app.ascend.engine.Calibration
import app.ascend.engine.CalibrationAttempt
import app.ascend.engine.CalibrationResult
import app.ascend.engine.CalibrationStep
import app.ascend.engine.Experience
import app.ascend.engine.ExerciseKind
import app.ascend.engine.Family
import app.ascend.engine.Goal
import app.ascend.engine.Level
import app.ascend.engine.SafetyAnswers
import app.ascend.engine.SessionBuilder
import app.ascend.engine.SetValue
import app.ascend.engine.TimedDay
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable

/**
 * Declaration order fixes each entry's ordinal, so reordering entries changes their ordinals.
 */
private enum class ProgrammeStep(val title: String) {
    /**
     * The wizard visits these in declaration order through stepIndex, and both the progress bar
     * and the "Step n of m" label divide by the entry count, so adding an entry lengthens both.
     */
    EXPERIENCE("How much have you trained?"),
    SAFETY("A quick health check"),
    GOAL("What's your main goal?"),
    EQUIPMENT("What do you have?"),
    SCHEDULE("When can you train?"),
    CALIBRATION("Find your starting point"),
    REVEAL("Your programme"),
}

/** What was entered for one calibration step: the variant done, its reps or seconds, its load. */
private data class CalibrationEntry(val exerciseId: String, val value: Int? = null, val loadKg: Double? = null)

/**
 * **Programme set-up.** Experience → health check → goal → kit → schedule → starting point →
 * the programme. The answers build a [FitnessProfile]; each step forward saves it, and the last
 * step previews the programme ([Training.preview]) and builds it ([Training.buildProgramme]).
 * Back on the first step leaves through [onBack]; [onComplete] runs once the programme is saved.
 */
@Composable
fun ProgrammeSetupScreen(repo: Repo, onBack: () -> Unit, onComplete: () -> Unit) {
    val training = repo.training
    val library = training.library
    val scope = rememberCoroutineScope()
    val steps = ProgrammeStep.entries
    /**
     * The index never passes the last entry, because the REVEAL button builds instead of calling
     * next().
     */
    var stepIndex by rememberSaveable { mutableStateOf(0) }
    val step = steps[stepIndex]

    // Starts from the saved answers, so redoing the set-up only changes what the user changes.
    var profile by remember { mutableStateOf<FitnessProfile?>(null) }
    // Keyed by the step's ladder id, so a kit change that reorders the steps keeps what was typed.
    var entries by remember { mutableStateOf<Map<String, CalibrationEntry>>(emptyMap()) }
    // Set when leaving the calibration step, by Next (the entered tests) or by skipping. Saved
    // with the step, so the reveal a recreated activity comes back to can still build.
    var calibration by rememberSaveable(stateSaver = jsonSaver(CalibrationResult.serializer().nullable)) { mutableStateOf(null) }
    /**
     * Null on every step but the reveal and while the reveal is being computed; the Build button
     * stays disabled until it is set.
     */
    var preview by remember { mutableStateOf<ActiveProgramme?>(null) }
    /**
     * Once true it disables the back icon, system back and the Build button, so only one build can
     * start from this screen.
     */
    var building by remember { mutableStateOf(false) }
    // The ladder id and whether the load (not the reps or seconds) is being typed.
    var editing by remember { mutableStateOf<Pair<String, Boolean>?>(null) }

    /**
     * Loads the saved profile once; with nothing saved it starts from FitnessProfile defaults.
     * Until this lands, current is null and only a spinner shows under the top bar.
     */
    LaunchedEffect(Unit) {
        profile = training.profile() ?: FitnessProfile()
    }

    val current = profile
    // The reveal previews what the build will save; it is built again whenever the answers change.
    LaunchedEffect(step, current, calibration) {
        // Cleared first so a preview built from older answers never shows, and so the Build button
        // disables while the new one is computed.
        preview = null
        if (step == ProgrammeStep.REVEAL && current != null) preview = training.preview(current, calibration)
    }

    /**
     * Going back and then forward again keeps every answer, because the answers live in the
     * profile rather than in the step.
     */
    fun back() {
        if (stepIndex > 0) stepIndex-- else onBack()
    }
    /**
     * Mirrors the back icon, except while a build runs, so the screen cannot be left mid-build.
     */
    SystemBackHandler(!building) { back() }

    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { back() }, enabled = !building) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                )
            }
            // Progress fraction: on the third of seven steps this is 3/7, about 0.43, and it
            // reaches 1.0 on the reveal.
            AscBar(
                (stepIndex + 1).toFloat() / steps.size,
                Modifier.weight(1f).padding(end = Tokens.Space.gutter),
            )
        }

        // While the profile is loading, the return below ends the outer column early, so neither
        // the step content nor the button bar is drawn.
        if (current == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            return@Column
        }
        // The health flags are recomputed from the live answers on each recomposition, so ticking
        // a box updates the warnings and the SAFETY gate at once.
        val flags = training.safety(current)
        // The test plan depends only on the chosen kit items. Keying remember on them skips
        // replanning when other answers change, while a kit change replans.
        val calibrationSteps = remember(current.items) { Calibration.plan(current.items, library) }

        Column(
            Modifier.weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.Space.gutter),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
        ) {
            Overline("Step ${stepIndex + 1} of ${steps.size}")
            Text(step.title, style = AscendTheme.type.title1)
            when (step) {
                ProgrammeStep.EXPERIENCE -> {
                    for (e in Experience.entries) {
                        SetupChoice(EngineText.experience(e), null, current.experience == e) {
                            // Each pick replaces the whole profile with a copy, which recomposes
                            // the list with the new choice marked.
                            profile = current.copy(experience = e)
                        }
                    }
                    // Only a trained level can step down for a break (LevelRule).
                    if (current.experience != Experience.NEVER) {
                        // Switching to NEVER hides this row but leaves outOfPractice as it stands
                        // in the profile.
                        SetupCheck("I've had a break of a few months", current.outOfPractice) {
                            profile = current.copy(outOfPractice = it)
                        }
                    }
                }

                ProgrammeStep.SAFETY -> {
                    Text(
                        "Tick anything that applies. Your answers shape which moves you get and how hard the first weeks are.",
                        color = Tokens.Text.secondary,
                        style = AscendTheme.type.callout,
                    )
                    // The answers are captured once per composition. answer() applies one field's
                    // change to that snapshot and stores a new profile, so each row edits only its
                    // own field.
                    val a = current.safety
                    fun answer(change: (SafetyAnswers) -> SafetyAnswers) {
                        profile = current.copy(safety = change(a))
                    }
                    SetupCheck("A heart condition or high blood pressure", a.heartOrBloodPressure) { v -> answer { it.copy(heartOrBloodPressure = v) } }
                    SetupCheck("Chest pain when you're active", a.chestPain) { v -> answer { it.copy(chestPain = v) } }
                    SetupCheck("Dizziness or fainting", a.dizzinessOrFainting) { v -> answer { it.copy(dizzinessOrFainting = v) } }
                    SetupCheck("A bone or joint problem", a.boneOrJointProblem) { v -> answer { it.copy(boneOrJointProblem = v) } }
                    // Unticking the joint problem hides the area chips but keeps any areas already
                    // chosen in the answers.
                    if (a.boneOrJointProblem) {
                        Overline("Where?")
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
                            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s1),
                        ) {
                            for (area in BodyArea.entries) {
                                val on = area in a.problemAreas
                                // Toggles this area in the set: a selected chip removes it, an
                                // unselected one adds it.
                                FilterChip(
                                    selected = on,
                                    onClick = { answer { it.copy(problemAreas = if (on) it.problemAreas - area else it.problemAreas + area) } },
                                    label = { Text(EngineText.area(area)) },
                                )
                            }
                        }
                    }
                    SetupCheck("Pregnant, or had a baby recently", a.pregnantOrRecentBirth) { v -> answer { it.copy(pregnantOrRecentBirth = v) } }
                    SetupCheck("A doctor said to exercise only under supervision", a.supervisedOnly) { v -> answer { it.copy(supervisedOnly = v) } }
                    SetupCheck("A history of eating disorders", a.eatingDisorderHistory) { v -> answer { it.copy(eatingDisorderHistory = v) } }
                    SetupCheck("I'd rather avoid jumping and running", a.avoidHighImpact) { v -> answer { it.copy(avoidHighImpact = v) } }

                    // The doctor advice outranks the health-professional advice: when both flags
                    // hold, only the card with the acknowledgement shows.
                    if (flags.adviseDoctor) {
                        AscCard(color = Tokens.Status.dangerSoft) {
                            Text("Check with your doctor first", style = AscendTheme.type.headline)
                            Text(
                                "Your first weeks start at beginner level, and set 3 stops short of failure.",
                                color = Tokens.Text.secondary,
                                style = AscendTheme.type.callout,
                            )
                            // When the doctor flag is set, this acknowledgement is the only thing
                            // that enables Next on this step (see canGo).
                            SetupCheck("I'll check with my doctor before I start", current.doctorAcknowledged) {
                                profile = current.copy(doctorAcknowledged = it)
                            }
                        }
                    } else if (flags.adviseHealthProfessional) {
                        Text(
                            "Check with your doctor or midwife before you start.",
                            color = Tokens.Status.warning,
                            style = AscendTheme.type.callout,
                        )
                    }
                    if (flags.noHighImpact) {
                        Text("No jumping or running moves.", color = Tokens.Text.secondary, style = AscendTheme.type.caption)
                    }
                }

                ProgrammeStep.GOAL -> {
                    for (g in Goal.entries) {
                        SetupChoice(EngineText.goal(g), EngineText.goalDetail(g), current.goal == g) {
                            profile = current.copy(goal = g)
                        }
                    }
                }

                // The kit step hands back a whole new profile, which replaces the current one like
                // every other step's edits.
                ProgrammeStep.EQUIPMENT -> EquipmentStep(repo, current) { profile = it }

                ProgrammeStep.SCHEDULE -> {
                    Overline("Days")
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
                        verticalArrangement = Arrangement.spacedBy(Tokens.Space.s1),
                    ) {
                        // Days are numbered 1 to 7. Adding a day keeps the list sorted, so adding
                        // 3 to [1, 5] gives [1, 3, 5]; removing one keeps the existing order.
                        for (d in 1..7) {
                            val on = d in current.weekdays
                            FilterChip(
                                selected = on,
                                onClick = {
                                    profile = current.copy(
                                        weekdays = if (on) current.weekdays - d else (current.weekdays + d).sorted(),
                                    )
                                },
                                label = { Text(dayName(d).take(3)) },
                            )
                        }
                    }
                    Overline("Minutes a session")
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
                        // The session lengths on offer come from the training config, not from
                        // this screen.
                        for (m in training.config.sessionLengths) {
                            FilterChip(
                                selected = current.minutes == m,
                                onClick = { profile = current.copy(minutes = m) },
                                label = { Text("$m min") },
                            )
                        }
                    }
                    // With no days chosen there is no recommendation to show, so neither the card
                    // nor the timed-day row appears, and Next stays disabled.
                    if (current.weekdays.isNotEmpty()) {
                        val rec = training.recommend(current)
                        AscCard {
                            Overline(EngineText.family(rec.family), color = Tokens.Accent.lime)
                            Text(EngineText.recommendation(rec.reason), style = AscendTheme.type.callout)
                        }
                        // Only a week with Daily 10 days has a day that can run against the clock.
                        if (rec.family == Family.COMBO || rec.family == Family.DAILY_10) {
                            Overline("Timed day")
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
                                // The chosen TimedDay stays in the profile even if a later day
                                // change moves the week to a family that hides this row.
                                listOf(TimedDay.CIRCUIT to "Circuit", TimedDay.EMOM to "EMOM", TimedDay.OFF to "Off")
                                    .forEach { (kind, label) ->
                                        FilterChip(
                                            selected = current.timedDay == kind,
                                            onClick = { profile = current.copy(timedDay = kind) },
                                            label = { Text(label) },
                                        )
                                    }
                            }
                        }
                    }
                }

                ProgrammeStep.CALIBRATION -> {
                    Text(
                        "Do each test once, fresh, with good form, and enter what you managed. " +
                            "Skip it and every move starts at its easiest version.",
                        color = Tokens.Text.secondary,
                        style = AscendTheme.type.callout,
                    )
                    for (cs in calibrationSteps) {
                        // An untouched test shows its ladder's starting variant with no value;
                        // nothing is stored for the ladder until a variant or number is set.
                        val entry = entries[cs.ladderId] ?: CalibrationEntry(cs.startId)
                        // Picking another variant keeps any value and load already typed for that
                        // ladder. The edit callbacks only record which ladder and field is open,
                        // and the number sheet at the end of the screen does the editing.
                        CalibrationCard(
                            training, cs, entry,
                            onPick = { id -> entries = entries + (cs.ladderId to entry.copy(exerciseId = id)) },
                            onEditValue = { editing = cs.ladderId to false },
                            onEditLoad = { editing = cs.ladderId to true },
                        )
                    }
                }

                ProgrammeStep.REVEAL -> {
                    val shown = preview
                    // A spinner shows until the preview effect delivers.
                    if (shown == null) {
                        Box(Modifier.fillMaxWidth().padding(Tokens.Space.s8), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    } else {
                        // The level and the recommendation are worked out again here from the same
                        // profile the preview used, only for the header and reason text.
                        val levels = training.levels(current)
                        val rec = training.recommend(current)
                        Overline(
                            "${EngineText.family(shown.programme.family)} · ${EngineText.goal(shown.programme.goal)} · " +
                                levelName(levels.firstBlock),
                            color = Tokens.Accent.lime,
                        )
                        Text(EngineText.recommendation(rec.reason), style = AscendTheme.type.callout)
                        // Days are listed in weekday order, whatever order the programme stores
                        // them in.
                        for (day in shown.programme.week.sortedBy { it.weekday }) {
                            AscCard {
                                Overline(dayName(day.weekday))
                                Text(EngineText.day(day.dayKey), style = AscendTheme.type.headline)
                                for (slot in day.slots) {
                                    // A slot with no exercise, or with an id the library does not
                                    // know, is skipped by continue rather than shown blank.
                                    val name = slot.exerciseId?.let { library.exercise(it)?.name } ?: continue
                                    Text(name, color = Tokens.Text.secondary, style = AscendTheme.type.callout)
                                }
                            }
                        }
                        if (flags.adviseDoctor) {
                            Text(
                                "Set 3 is capped for your first weeks, from your health answers.",
                                color = Tokens.Text.tertiary,
                                style = AscendTheme.type.caption,
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(Tokens.Space.s4))
        }

        Column(
            Modifier.padding(Tokens.Space.gutter),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
        ) {
            val last = step == ProgrammeStep.REVEAL
            // Only three steps gate Next. SAFETY waits for the doctor acknowledgement when a
            // doctor is advised, SCHEDULE needs at least one day, and REVEAL needs a preview and
            // no build running.
            val canGo = when (step) {
                ProgrammeStep.SAFETY -> !flags.adviseDoctor || current.doctorAcknowledged
                ProgrammeStep.SCHEDULE -> current.weekdays.isNotEmpty()
                ProgrammeStep.REVEAL -> preview != null && !building
                else -> true
            }
            // The save is launched and not awaited, so the step advances at once, and the profile
            // saved is the one current at the tap.
            fun next() {
                scope.launch { training.saveProfile(current) }
                stepIndex++
            }
            AscPrimaryButton(
                text = if (last) "Build my programme" else "Next",
                enabled = canGo,
                onClick = {
                    when (step) {
                        ProgrammeStep.CALIBRATION -> {
                            // Fixed here from what was typed, so the reveal previews exactly the
                            // result the build will use.
                            calibration = calibrationFrom(training, current, calibrationSteps, entries)
                            next()
                        }
                        ProgrammeStep.REVEAL -> {
                            // The result is set when leaving the test step by Next or Skip;
                            // without one the tap does nothing.
                            val result = calibration ?: return@AscPrimaryButton
                            // Set before the launch so the button and Back disable on this same
                            // frame.
                            building = true
                            scope.launch { buildAndFinish(current, result, training, onComplete) }
                        }
                        else -> next()
                    }
                },
            )
            if (step == ProgrammeStep.CALIBRATION) {
                // Skipping uses the defaults for every ladder and ignores anything typed. The
                // typed entries stay in memory, so going back and pressing Next instead uses them.
                AscTextButton(
                    "Skip the test",
                    onClick = {
                        calibration = Calibration.skipDefaults(current.items, library, current.dumbbellPairsKg)
                        next()
                    },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }

        // The number sheet is drawn over the screen whenever a field is open; the ladder id and
        // the load flag pick what it edits.
        editing?.let { (ladderId, load) ->
            val cs = calibrationSteps.firstOrNull { it.ladderId == ladderId }
            // Falls back to the ladder's start variant, or to the ladder id itself if the current
            // plan has no such ladder.
            val entry = entries[ladderId] ?: CalibrationEntry(cs?.startId ?: ladderId)
            // A hold exercise takes seconds instead of reps; here that only changes the sheet's
            // title.
            val hold = library.exercise(entry.exerciseId)?.kind == ExerciseKind.BODYWEIGHT_HOLD
            // Confirming writes the typed text into this ladder's entry and closes the sheet. A
            // load that does not parse or is not above zero ("0", "abc") becomes null. A count
            // keeps whatever toIntOrNull gives, so "0" stays 0 and non-digits become null. Load
            // presets are the profile's dumbbell pair weights; counts get no presets.
            NumberPadSheet(
                title = when {
                    load -> "Weight (kg)"
                    hold -> "Seconds held"
                    else -> "Reps"
                },
                value = if (load) entry.loadKg?.clean().orEmpty() else entry.value?.toString().orEmpty(),
                decimal = load,
                presets = if (load) current.dumbbellPairsKg.map { "${it.clean()} kg" to it.clean() } else emptyList(),
                onDismiss = { editing = null },
                onConfirm = { typed ->
                    entries = entries + (ladderId to
                        if (load) entry.copy(loadKg = typed.toDoubleOrNull()?.takeIf { it > 0.0 })
                        else entry.copy(value = typed.toIntOrNull()))
                    editing = null
                },
            )
        }
    }
}

/** One calibration test: which variant, what to do, and the reps or seconds (and load) done. */
@Composable
private fun CalibrationCard(
    training: Training,
    cs: CalibrationStep,
    entry: CalibrationEntry,
    onPick: (String) -> Unit,
    onEditValue: () -> Unit,
    onEditLoad: () -> Unit,
) {
    val library = training.library
    val exercise = library.exercise(entry.exerciseId)
    // An id the library does not know shows as the raw id and is treated as a rep test, not a
    // hold.
    val hold = exercise?.kind == ExerciseKind.BODYWEIGHT_HOLD
    AscCard {
        Text(exercise?.name ?: entry.exerciseId, style = AscendTheme.type.headline)
        Text(
            buildString {
                // Loaded tests start with the weight instruction, which is why the endings for
                // loaded tests below begin in lower case.
                if (cs.loaded) append("Pick a weight you could lift about 10 times, then ")
                append(
                    when {
                        hold && cs.loaded -> "hold it as long as you can."
                        hold -> "Hold it as long as you can."
                        cs.loaded -> "do as many good reps as you can."
                        else -> "As many good reps as you can."
                    },
                )
                // A test with a cap adds it as a closing sentence, so a cap of 20 ends the text
                // with "Stop at 20."
                cs.stopAt?.let { append(" Stop at $it.") }
            },
            color = Tokens.Text.secondary,
            style = AscendTheme.type.callout,
        )
        // Easier versions to test instead when the first one is out of reach.
        if (cs.fallbackIds.isNotEmpty()) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
                verticalArrangement = Arrangement.spacedBy(Tokens.Space.s1),
            ) {
                // The start variant leads the chips, so the user can return to it after trying a
                // fallback.
                for (id in listOf(cs.startId) + cs.fallbackIds) {
                    FilterChip(
                        selected = entry.exerciseId == id,
                        onClick = { onPick(id) },
                        label = { Text(library.exercise(id)?.name ?: id) },
                    )
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
            ValueTile(
                label = if (hold) "Seconds" else "Reps",
                value = entry.value?.toString() ?: "–",
                modifier = Modifier.weight(1f),
                unit = if (hold) "s" else null,
                onClick = onEditValue,
            )
            // The weight tile appears only for loaded tests; for the others loadKg stays null
            // unless set earlier.
            if (cs.loaded) {
                ValueTile(
                    label = "Weight",
                    value = entry.loadKg?.clean() ?: "–",
                    modifier = Modifier.weight(1f),
                    unit = "kg",
                    onClick = onEditLoad,
                )
            }
        }
    }
}

/**
 * The starting point from the tests entered: each test places its ladder's rung (and, for a
 * loaded test, its working load); every ladder and load no test reached keeps the skip default
 * (the easiest available rung, the lightest dumbbell pair).
 */
private fun calibrationFrom(
    training: Training,
    p: FitnessProfile,
    steps: List<CalibrationStep>,
    entries: Map<String, CalibrationEntry>,
): CalibrationResult {
    val library = training.library
    // The defaults are computed first, so every ladder without a usable test still gets a rung and
    // a load.
    val defaults = Calibration.skipDefaults(p.items, library, p.dumbbellPairsKg)
    // A ladder counts as tested only once a number is typed; a picked variant or a load with no
    // reps or seconds is dropped.
    val attempts = steps.mapNotNull { cs ->
        val e = entries[cs.ladderId] ?: return@mapNotNull null
        val n = e.value ?: return@mapNotNull null
        val hold = library.exercise(e.exerciseId)?.kind == ExerciseKind.BODYWEIGHT_HOLD
        // Hold variants record the number as seconds and all others as reps; the load goes with it
        // either way, null if none was typed.
        CalibrationAttempt(
            e.exerciseId,
            if (hold) SetValue(holdSec = n, loadKg = e.loadKg) else SetValue(reps = n, loadKg = e.loadKg),
        )
    }
    // With nothing tested, the result is exactly the skip defaults.
    if (attempts.isEmpty()) return defaults
    // The guides for every tested exercise use the first block's level and the profile's goal.
    val level = training.levels(p).firstBlock
    val tested = Calibration.result(
        attempts,
        library,
        guides = { SessionBuilder.defaultGuide(it, p.goal, level, training.config) },
        kits = { training.kitFor(it, p.items, p.dumbbellPairsKg) },
        config = training.config,
    )
    // The tested values sit on the right of each plus, so where a key appears in both, the tested
    // value wins. If the defaults give rung A to ladders x and y and the tests give B to x, the
    // result holds B for x and A for y.
    return CalibrationResult(defaults.currentRungs + tested.currentRungs, defaults.loads + tested.loads)
}

/**
 * Runs in the screen's coroutine scope, which is cancelled when the screen leaves composition, so
 * a build still running at that point is cancelled with it.
 */
private suspend fun buildAndFinish(p: FitnessProfile, calibration: CalibrationResult, training: Training, onComplete: () -> Unit) {
    training.buildProgramme(p, calibration)
    // Runs only after the build returns; if buildProgramme throws, onComplete is skipped.
    onComplete()
}

/**
 * The when covers every Level, so a new level stops compilation until it is named here.
 */
private fun levelName(level: Level): String = when (level) {
    Level.BEGINNER -> "Beginner"
    Level.INTERMEDIATE -> "Intermediate"
    Level.ADVANCED -> "Advanced"
}

/** A choice among several: a title, an optional line under it, a check mark when chosen. */
@Composable
private fun SetupChoice(title: String, detail: String?, selected: Boolean, onClick: () -> Unit) {
    // Selection shows in three ways at once: a soft lime fill, a 2dp lime border instead of 1dp,
    // and the check mark.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Tokens.Radius.md),
        color = if (selected) Tokens.Accent.limeSoft else Tokens.Bg.surface1,
        contentColor = Tokens.Text.primary,
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) Tokens.Accent.lime else Tokens.Border.default),
    ) {
        Row(Modifier.padding(Tokens.Space.cardPad), verticalAlignment = Alignment.CenterVertically) {
            // The weighted column takes the spare width, which pins the check mark to the right
            // edge.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Tokens.Space.s1)) {
                Text(title, style = AscendTheme.type.bodyStrong)
                if (detail != null) Text(detail, color = Tokens.Text.secondary, style = AscendTheme.type.caption)
            }
            if (selected) {
                // Fixed 18dp check mark; a null description marks it decorative, so screen readers
                // skip it.
                Icon(
                    modifier = Modifier.size(18.dp),
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                    tint = Tokens.Accent.lime,
                )
            }
        }
    }
}

/** A yes/no answer: the whole row toggles it. */
@Composable
private fun SetupCheck(text: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The row holds the toggle and the Checkbox gets a null onCheckedChange. A tap anywhere, the
    // box included, therefore toggles once, and screen readers announce the row as a single
    // checkbox.
    Row(
        Modifier.fillMaxWidth()
            .toggleable(value = checked, role = Role.Checkbox, onValueChange = onChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = checked, onCheckedChange = null)
        Text(text, style = AscendTheme.type.body, modifier = Modifier.padding(start = Tokens.Space.s2))
    }
}
