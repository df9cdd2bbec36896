package app.ascend.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.ascend.data.Frame
import app.ascend.data.Palette
import app.ascend.data.Profile
import app.ascend.data.Seed
import app.ascend.data.Sex
import app.ascend.engine.EngineConfig
import app.ascend.ui.figure.HeroCanvas
import app.ascend.ui.figure.HeroState
import app.ascend.ui.figure.heroLook

/** Steps of the setup flow. */
enum class SetupStep { WELCOME, BODY, LOOK, TEST, DONE }

/**
 * Ladder grouping for the level-pick grids. Unknown ids land in [CONDITIONING], a safe general bucket.
 */
enum class LadderCategory(val title: String, val ladders: Set<String>) {
    PUSH("Push", setOf("pushup", "dips", "handstand", "bench", "ohp", "incline", "kb_press", "fly")),
    PULL("Pull", setOf("pull", "row", "row_load", "pulldown", "door_row", "row_var", "straight_arm")),
    LEGS("Legs and glutes", setOf("squat", "squat_load", "squat_var", "lunge", "hinge", "hinge_load", "glute", "calf")),
    ARMS("Arms and shoulders", setOf("curl", "hammer", "triceps", "lateral", "rear_delt", "cuff")),
    CORE("Core and carries", setOf("abs", "core", "core_var", "lsit", "carry")),
    CONDITIONING("Power and conditioning", setOf("power", "metcon", "aerobic", "intervals")),
    MOBILITY("Mobility", setOf("mobility"));

    companion object {
        /**
         * Entries are scanned in declaration order and the first match wins, so an id listed in
         * two sets resolves to the earlier category. Matching is exact and case-sensitive.
         */
        fun of(ladderId: String): LadderCategory =
            LadderCategory.entries.firstOrNull { ladderId in it.ladders } ?: CONDITIONING
    }
}

/**
 * Equality, hashing and copy cover all five fields.
 */
data class QuickTest(val key: String, val title: String, val exerciseId: String, val how: String, val zeroLabel: String)

// One RPE effort level with its label and description
data class Effort(val rpe: Double, val title: String, val meaning: String)

/**
 * The quick tests: one all-out set of a common move places its ladder. [QuickTest.key] is the
 * tested rung in the "ladderId#rung" form the exercise names are keyed by; a test whose rung is
 * not among the names is not offered.
 */
private val quickTests = listOf(
    QuickTest(
        "pushup#2", "Push-ups", "pushup.standard",
        "As many push-ups as you can, chest to the floor and body in one line. Stop at the first rep that breaks form.",
        "Not one yet",
    ),
    QuickTest(
        "pull#2", "Chin-ups", "pull.chinup",
        "From a dead hang, palms facing you, chin over the bar as many times as you can. No kipping.",
        "Not one yet",
    ),
    QuickTest(
        "row#2", "Rows", "row.knees_bent",
        "Under a sturdy table or bar, knees bent, pull your chest up as many times as you can.",
        "Not one yet",
    ),
    QuickTest(
        "squat#3", "Split squats", "squat.split",
        "Split squats on your weaker leg, back knee lightly touching the floor. Count the reps you control.",
        "Not one yet",
    ),
)

/** How the last rep of a quick test felt. Below RPE 8 counts as easy. */
private val efforts = listOf(
    Effort(6.0, "Easy", "Four or more reps were left in the tank."),
    Effort(8.0, "Hard", "Two or three reps were left in the tank."),
    Effort(10.0, "All out", "Nothing left: the next rep would have failed."),
)

/**
 * The first-run setup and its parts: [steps] picks which are shown (all of them on the first
 * run; BODY and LOOK to customize; TEST to re-test). BODY and LOOK edit a copy of [initial];
 * TEST places ladders (ladderId -> rung). [onDone] gets the edited profile and, when TEST is one
 * of the steps, the placed ladders (ladders left alone are not in the map), else null. A close
 * button shows only when [onDismiss] is given. Nothing is saved here: the caller saves.
 */
@Composable
fun OnboardingScreen(
    steps: List<SetupStep>,
    initial: Profile,
    unlockLevel: Int,
    exerciseNames: Map<String, String>,
    onDismiss: (() -> Unit)?,
    onDone: (Profile, Map<String, Int>?) -> Unit,
) {
    var stepIndex by rememberSaveable { mutableStateOf(0) }
    val step = steps[stepIndex.coerceIn(0, steps.lastIndex)]
    // The draft is seeded once from the profile handed in; later changes to it do not reach here.
    // Like the step, the draft and the picks outlive a recreated activity.
    var draft by rememberSaveable(stateSaver = jsonSaver(Profile.serializer())) { mutableStateOf(initial) }
    val picks = rememberSaveable(saver = Saver<SnapshotStateMap<String, Int>, HashMap<String, Int>>({ HashMap(it) }, { mutableStateMapOf<String, Int>().apply { putAll(it) } })) { mutableStateMapOf() }
    val last = stepIndex >= steps.lastIndex

    // Steps back first and leaves through onDismiss only from the first step.
    SystemBackHandler(stepIndex > 0 || onDismiss != null) {
        if (stepIndex > 0) stepIndex-- else onDismiss?.invoke()
    }

    // The screen sets its own ground and text colour, so it reads the same in and out of a Scaffold.
    Surface(Modifier.fillMaxSize(), color = Tokens.Bg.base, contentColor = Tokens.Text.primary) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Row(
                Modifier.fillMaxWidth().padding(start = Tokens.Space.gutter, end = 4.dp).height(Tokens.Size.touchMin),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The current step counts as done: with five steps the first shows 0.2.
                if (steps.size > 1) {
                    AscBar((stepIndex + 1f) / steps.size, Modifier.weight(1f), label = "Setup")
                } else {
                    Spacer(Modifier.weight(1f))
                }
                if (onDismiss != null) {
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Filled.Close, "Close", tint = Tokens.Text.primary)
                    }
                } else {
                    Spacer(Modifier.size(Tokens.Space.gutter))
                }
            }

            // Each step starts at its top.
            val scroll = key(stepIndex) { rememberScrollState() }
            Column(
                Modifier.weight(1f).verticalScroll(scroll).padding(horizontal = Tokens.Space.gutter),
                verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
            ) {
                when (step) {
                    SetupStep.WELCOME -> WelcomeStep(draft)
                    SetupStep.BODY -> BodyStep(draft) { draft = it }
                    SetupStep.LOOK -> LookStep(draft, unlockLevel) { draft = it }
                    SetupStep.TEST -> TestStep(exerciseNames, picks)
                    SetupStep.DONE -> DoneStep(draft, picks.size, SetupStep.TEST in steps)
                }
                Spacer(Modifier.height(Tokens.Space.s2))
            }

            Row(
                Modifier.padding(Tokens.Space.gutter),
                horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
            ) {
                if (stepIndex > 0) {
                    AscSecondaryButton("Back", { stepIndex-- }, Modifier.weight(1f), large = true)
                }
                AscPrimaryButton(
                    when {
                        step == SetupStep.WELCOME -> "Get started"
                        !last -> "Next"
                        step == SetupStep.DONE -> "Build my programme"
                        else -> "Save"
                    },
                    onClick = {
                        if (!last) stepIndex++
                        else onDone(draft, if (SetupStep.TEST in steps) picks.toMap() else null)
                    },
                    modifier = Modifier.weight(2f),
                )
            }
        }
    }
}

@Composable
private fun StepTitle(title: String, subtitle: String) {
    Text(title, style = AscendTheme.type.title1)
    Text(subtitle, style = AscendTheme.type.callout, color = Tokens.Text.secondary)
}

/** The draft's figure, standing still. */
@Composable
private fun DraftFigure(draft: Profile, height: Int, description: String) {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        HeroCanvas(
            heroLook(draft), HeroState(),
            Modifier.height(height.dp),
            animate = false,
            description = description,
        )
    }
}

@Composable
private fun WelcomeStep(draft: Profile) {
    DraftFigure(draft, 260, "Your character")
    Text("WELCOME TO ASCEND", style = AscendTheme.type.display2)
    Text(
        "A strength programme built around you, and a character that grows as you train.",
        style = AscendTheme.type.body,
    )
    Text(
        "First a minute on you: your body, your look and where each exercise ladder starts. " +
            "Everything stays on this phone, and you can change it later from your character.",
        style = AscendTheme.type.callout, color = Tokens.Text.secondary,
    )
}

@Composable
private fun BodyStep(draft: Profile, onChange: (Profile) -> Unit) {
    // These keys must match the branches of the when below. Null means no sheet is open.
    var sheet by remember { mutableStateOf<String?>(null) }

    StepTitle("About your body", "Sets your starting bodyweight and your character's build. Stored on this phone only.")

    Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2), verticalAlignment = Alignment.Top) {
        // The age is nullable and shows a dash when unset.
        ValueTile("Age", draft.age?.toString() ?: "–", Modifier.weight(1f), "years") { sheet = "age" }
        ValueTile("Height", "${draft.heightCm}", Modifier.weight(1f), "cm") { sheet = "height" }
        ValueTile("Weight", draft.weightKg.clean(), Modifier.weight(1f), "kg") { sheet = "weight" }
    }

    // The profile keeps the figure's sex only, so the choice is male or female.
    Overline("Sex")
    FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
        for (sex in listOf(Sex.MALE, Sex.FEMALE)) {
            val female = sex == Sex.FEMALE
            ChoiceChip(sex.label, selected = draft.female == female) { onChange(draft.copy(female = female)) }
        }
    }

    Overline(if (draft.female) "Shape" else "Frame")
    FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
        for (frame in Frame.entries) {
            ChoiceChip(frame.labelFor(draft.female), selected = draft.frame == frame) { onChange(draft.copy(frame = frame)) }
        }
    }

    DraftFigure(draft, 200, "Your character's build")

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
private fun LookStep(draft: Profile, unlockLevel: Int, onChange: (Profile) -> Unit) {
    StepTitle("Your look", "Kit never changes your muscles: training does.")
    DraftFigure(draft, 240, "Your character with this look")

    Overline("Skin")
    Swatches("Skin tone", Palette.skins, draft.skin) { onChange(draft.copy(skin = it)) }

    Overline("Hair")
    FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
        Palette.hairStylesFor(draft.female).forEachIndexed { i, style ->
            ChoiceChip(style, selected = draft.hairStyle == i) { onChange(draft.copy(hairStyle = i)) }
        }
    }
    Swatches("Hair colour", Palette.hairColors, draft.hairColor) { onChange(draft.copy(hairColor = it)) }

    // The figure draws no beard on a female character.
    if (!draft.female) {
        Overline("Beard")
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
            Palette.beards.forEachIndexed { i, beard ->
                ChoiceChip(beard, selected = draft.beard == i) { onChange(draft.copy(beard = i)) }
            }
        }
    }

    // Outfit colours above the unlock level stay locked.
    val locked = { i: Int -> Palette.outfitLevel.getOrElse(i) { 1 } > unlockLevel }
    Overline("Top")
    Swatches("Top colour", Palette.topsFor(draft.female), draft.shirt, locked) { onChange(draft.copy(shirt = it)) }
    Overline(if (draft.female) "Bottoms" else "Shorts")
    Swatches("Bottoms colour", Palette.bottomsFor(draft.female), draft.shorts, locked) { onChange(draft.copy(shorts = it)) }
    Text(
        "More colours unlock as you level up. Tops and shorts show on the ASCEND tee and shorts.",
        style = AscendTheme.type.caption, color = Tokens.Text.tertiary,
    )
}

@Composable
private fun ChoiceChip(text: String, selected: Boolean, onClick: () -> Unit) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(text) },
        colors = FilterChipDefaults.filterChipColors(
            containerColor = Tokens.Bg.surface1,
            labelColor = Tokens.Text.primary,
            selectedContainerColor = Tokens.Accent.limeSoft,
            selectedLabelColor = Tokens.Accent.lime,
        ),
    )
}

/** A row of colour swatches; a locked one shows a lock and cannot be picked. */
@Composable
private fun Swatches(
    name: String,
    colors: List<Long>,
    selected: Int,
    locked: (Int) -> Boolean = { false },
    onPick: (Int) -> Unit,
) {
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
        verticalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
    ) {
        colors.forEachIndexed { i, c ->
            val isLocked = locked(i)
            val level = Palette.outfitLevel.getOrElse(i) { 1 }
            Box(
                Modifier
                    .size(Tokens.Size.touchMin)
                    .clip(CircleShape)
                    .background(Color(c))
                    .border(
                        if (selected == i) BorderStroke(3.dp, Tokens.Accent.lime) else BorderStroke(1.dp, Tokens.Border.default),
                        CircleShape,
                    )
                    .let {
                        if (isLocked) it else it.clickable(role = Role.RadioButton, onClickLabel = "Pick") { onPick(i) }
                    }
                    .semantics {
                        contentDescription = if (isLocked) "$name ${i + 1}, unlocks at level $level" else "$name ${i + 1}"
                        this.selected = selected == i
                    },
                contentAlignment = Alignment.Center,
            ) {
                if (isLocked) Icon(Icons.Filled.Lock, null, tint = Tokens.Text.primary, modifier = Modifier.size(18.dp))
            }
        }
    }
}

/**
 * Places ladders: a quick test of a common move, or the level-pick grid of every ladder grouped
 * by [LadderCategory]. A ladder the user leaves alone keeps its level.
 */
@Composable
private fun TestStep(exerciseNames: Map<String, String>, picks: SnapshotStateMap<String, Int>) {
    StepTitle(
        "Where do you start?",
        "Test a few moves, or tap the hardest level you can do for a clean set of " +
            "${EngineConfig().calibrationRungMinReps}. Anything you leave keeps its level.",
    )
    // ladderId -> rung -> name, from the "ladderId#rung" keys.
    val ladders = remember(exerciseNames) {
        exerciseNames.entries
            .mapNotNull { (k, name) ->
                val id = k.substringBeforeLast('#', "")
                val rung = k.substringAfterLast('#').toIntOrNull()
                if (id.isEmpty() || rung == null) null else Triple(id, rung, name)
            }
            .groupBy({ it.first }, { it.second to it.third })
            .mapValues { (_, rungs) -> rungs.sortedBy { it.first }.toMap() }
    }
    // Each list starts empty until the database emits.
    if (ladders.isEmpty()) {
        Text("Loading exercises…", style = AscendTheme.type.body)
        return
    }
    val order = Seed.ladders.associate { it.id to it.sortOrder }
    val titles = Seed.ladders.associate { it.id to it.name }

    Overline("Quick tests")
    // One test open at a time, keyed by the tested exercise.
    var open by remember { mutableStateOf<String?>(null) }
    for (test in quickTests) {
        val ladderId = test.key.substringBeforeLast('#')
        val rung = test.key.substringAfterLast('#').toIntOrNull() ?: continue
        val rungs = ladders[ladderId] ?: continue
        val name = rungs[rung] ?: continue
        key(test.exerciseId) {
            QuickTestCard(
                test, name, rungs, picks[ladderId],
                open = open == test.exerciseId,
                onOpen = { open = test.exerciseId },
            ) { placed ->
                picks[ladderId] = placed
                open = null
            }
        }
    }

    for (category in LadderCategory.entries) {
        val ids = ladders.keys.filter { LadderCategory.of(it) == category }
            .sortedWith(compareBy({ order[it] ?: Int.MAX_VALUE }, { it }))
        if (ids.isEmpty()) continue
        Overline(category.title, Modifier.padding(top = Tokens.Space.s2))
        for (id in ids) {
            val rungs = ladders.getValue(id)
            LevelGrid(titles[id] ?: rungs.values.first(), rungs, picks[id]) { rung ->
                // Tapping the picked level again leaves the ladder at its level.
                if (picks[id] == rung) picks.remove(id) else picks[id] = rung
            }
        }
    }
}

@Composable
private fun LevelGrid(title: String, rungs: Map<Int, String>, picked: Int?, onPick: (Int) -> Unit) {
    AscCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, style = AscendTheme.type.headline, modifier = Modifier.weight(1f))
            Text(
                if (picked == null) "Keeps its level" else "Level $picked",
                style = AscendTheme.type.caption,
                color = if (picked == null) Tokens.Text.tertiary else Tokens.Accent.lime,
            )
        }
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
        ) {
            for ((rung, name) in rungs) {
                ChoiceChip("$rung · $name", selected = picked == rung) { onPick(rung) }
            }
        }
    }
}

/**
 * One quick test: the reps of one all-out set and how the last rep felt. Zero reps starts the
 * level below; at least the calibration minimum felt easy starts the level above; anything else
 * starts the tested level.
 */
@Composable
private fun QuickTestCard(
    test: QuickTest,
    name: String,
    rungs: Map<Int, String>,
    picked: Int?,
    open: Boolean,
    onOpen: () -> Unit,
    onPlace: (Int) -> Unit,
) {
    var reps by remember { mutableStateOf(0) }
    var effort by remember { mutableStateOf<Effort?>(null) }
    AscCard {
        Text(test.title, style = AscendTheme.type.headline)
        if (name != test.title) Text(name, style = AscendTheme.type.callout, color = Tokens.Text.secondary)
        if (!open) {
            if (picked != null) {
                Text(
                    "Starts at level $picked · ${rungs[picked] ?: ""}",
                    style = AscendTheme.type.caption, color = Tokens.Accent.lime,
                )
            }
            AscSecondaryButton(if (picked == null) "Test ${test.title}" else "Test again", onOpen)
            return@AscCard
        }
        Text(test.how, style = AscendTheme.type.body)
        Stepper("Reps", if (reps == 0) test.zeroLabel else "$reps", { reps = (reps - 1).coerceAtLeast(0) }, { reps++ })
        if (reps > 0) {
            Overline("How did the last rep feel?")
            FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
                for (e in efforts) ChoiceChip(e.title, selected = effort == e) { effort = e }
            }
            effort?.let { Text(it.meaning, style = AscendTheme.type.caption, color = Tokens.Text.secondary) }
        }
        AscPrimaryButton(
            "Use this result",
            onClick = { onPlace(placeFromTest(test.key.substringAfterLast('#').toInt(), rungs.keys, reps, effort)) },
            enabled = reps == 0 || effort != null,
            large = false,
        )
    }
}

/**
 * Zero reps starts the level below (the lowest stays); at least the calibration minimum of reps
 * with an easy last rep (below RPE 8) starts the level above (the highest stays); anything else
 * starts the tested [rung].
 */
private fun placeFromTest(rung: Int, rungs: Set<Int>, reps: Int, effort: Effort?): Int = when {
    reps == 0 -> rungs.filter { it < rung }.maxOrNull() ?: rung
    reps >= EngineConfig().calibrationRungMinReps && effort != null && effort.rpe < 8.0 ->
        rungs.filter { it > rung }.minOrNull() ?: rung
    else -> rung
}

@Composable
private fun DoneStep(draft: Profile, placed: Int, tested: Boolean) {
    DraftFigure(draft, 240, "Your character")
    Text("YOU'RE SET", style = AscendTheme.type.display2)
    Text(
        "${draft.heightCm} cm · ${draft.weightKg.clean()} kg · ${draft.frame.labelFor(draft.female)} " +
            if (draft.female) "shape" else "frame",
        style = AscendTheme.type.body,
    )
    if (tested) {
        Text(
            when (placed) {
                0 -> "Every ladder keeps its starting level."
                1 -> "1 ladder placed; the rest keep their starting level."
                else -> "$placed ladders placed; the rest keep their starting level."
            },
            style = AscendTheme.type.callout, color = Tokens.Text.secondary,
        )
    }
    Text(
        "Next: your programme. Your goal, your kit and the days you train.",
        style = AscendTheme.type.callout, color = Tokens.Text.secondary,
    )
}
