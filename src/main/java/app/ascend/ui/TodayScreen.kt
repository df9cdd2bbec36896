package app.ascend.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ascend.data.AppClock
import app.ascend.data.DailyLog
import app.ascend.data.Exercise
import app.ascend.data.LadderState
import app.ascend.data.PlanChanges
import app.ascend.data.Repo
import app.ascend.data.Warmups
import app.ascend.domain.Prescription
import app.ascend.engine.Drill
import app.ascend.ui.figure.ExerciseFigure
import app.ascend.ui.figure.Illustrations
import app.ascend.ui.figure.MyCharacter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.datetime.isoDayNumber

/**
 * Home: the hero with level and streak, today's planned session from the programme (or the card
 * for building one), the old weekly routine's session with its warm-up when there is no
 * programme, and the links to the daily log, unwind, the weekly review and settings.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TodayScreen(
    repo: Repo,
    game: GameState,
    onOpenWorkout: (Long) -> Unit,
    onOpenExercise: (String) -> Unit,
    onOpenYou: () -> Unit,
    onOpenSettings: () -> Unit,
    planConfigured: Boolean,
    onOpenPlan: () -> Unit,
    onOpenDaily: () -> Unit,
    onOpenUnwind: () -> Unit,
    onOpenPrep: () -> Unit,
    onOpenEngine: (Long) -> Unit,
    onOpenProgrammePlan: () -> Unit,
    onRedoSetup: () -> Unit,
    onOpenReview: () -> Unit,
) {
    val t = repo.training
    val scope = rememberCoroutineScope()
    // Fixed for the life of the screen, like PrepScreen's, so the plan shown and the one prep
    // opens are for the same day.
    val today = remember { AppClock.System.today() }
    val todayDay = today.toEpochDays()
    // The first element turns true with the first emission, so the build card does not flash
    // while the stored programme is still loading.
    val (programmeKnown, programme) = remember { t.observeProgramme().map { true to it } }
        .collectAsState(false to null).value
    val changes by remember { t.observeChanges() }.collectAsState(PlanChanges())
    val todaySessions by remember { repo.dao.sessionsBetweenFlow(todayDay, todayDay) }
        .collectAsState(emptyList())
    val log by remember { repo.daily.observe() }.collectAsState(DailyLog(todayDay))
    val routine by remember { repo.dao.routineFlow() }.collectAsState(emptyList())
    val exercises by remember { repo.dao.exercisesFlow() }.collectAsState(emptyList())
    val ladderStates by remember { repo.dao.statesFlow() }.collectAsState(emptyList())
    val ladders by remember { repo.dao.laddersFlow() }.collectAsState(emptyList())

    // An engine session started today and not finished yet is resumed instead of prepared again.
    val liveEngine = todaySessions.firstOrNull { it.prescription != null && it.finishedAt == null }
    val finishedEngine = todaySessions.firstOrNull { it.prescription != null && it.finishedAt != null }
    val engineDone = finishedEngine != null
    // The routine's session: the day's non-manual session without a prescription.
    val routineSession = todaySessions.firstOrNull { it.prescription == null && !it.manual }

    // Today's session as the engine builds it, or the started (live, else finished) session's own
    // prescription.
    val startedEngine = liveEngine ?: finishedEngine
    var session by remember { mutableStateOf<app.ascend.engine.Session?>(null) }
    var sessionLoaded by remember { mutableStateOf(false) }
    LaunchedEffect(programme, changes, startedEngine?.id) {
        if (programme == null) return@LaunchedEffect
        session = startedEngine?.let { t.prescription(it) } ?: t.sessionFor(today, t.painAreas())
        sessionLoaded = true
    }
    var reviewDue by remember { mutableStateOf(false) }
    LaunchedEffect(programme) { reviewDue = repo.review.due() }

    var neglect by remember { mutableStateOf(false) }
    if (neglect) {
        NeglectSheet(repo, game.projection?.conditionEnabled ?: true) { neglect = false }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                actions = {
                    IconButton(onClick = onOpenSettings) {
                        Icon(imageVector = Icons.Filled.Settings, contentDescription = "Settings")
                    }
                },
            )
        },
    ) { pad ->
        Column(
            Modifier
                .padding(pad)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.Space.gutter),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
        ) {
            Overline("${dayName(today.dayOfWeek.isoDayNumber)} ${today.day} ${monthName(today)}")
            Text("TODAY", style = AscendTheme.type.display2)

            HeroCard(game) {
                // On the sofa the hero explains itself first; otherwise the card opens the
                // character page.
                if (game.hero.state.pose == "sofa") neglect = true else onOpenYou()
            }

            // Nothing shows here until the stored programme has been read.
            if (programmeKnown && programme == null) {
                TapCard(onClick = onOpenProgrammePlan) {
                    Overline("New")
                    Text(text = "Build your programme", style = AscendTheme.type.headline)
                    Text(
                        text = "Your goal, kit, days and a quick strength check give you a " +
                            "programme that moves you up as you get stronger.",color = Tokens.Text.secondary,
                        style = AscendTheme.type.callout
                    )
                }
                // The old weekly routine still runs until a programme is built.
                val slots = routine.filter { it.dayOfWeek == today.dayOfWeek.isoDayNumber }.sortedBy { it.slot }
                AscCard {
                    Overline("Weekly routine · ${dayName(today.dayOfWeek.isoDayNumber)}")
                    if (slots.isEmpty()) {
                        Text("Rest day", style = AscendTheme.type.headline)
                        Text("Nothing in your routine today. Recovery is training too.",
                            color = Tokens.Text.secondary, style = AscendTheme.type.callout)
                    } else {
                        Text(slots.first().focus, style = AscendTheme.type.headline)
                        for (slot in slots) {
                            val ex = routineExercise(exercises, ladderStates, slot.ladderId)
                            ExerciseLine(
                                name = ex?.name ?: ladders.firstOrNull { it.id == slot.ladderId }?.name ?: slot.ladderId,
                                detail = Prescription.summary(slot),
                                onClick = ex?.let { e -> { onOpenExercise(e.id) } },
                            )
                        }
                        AscPrimaryButton(
                            if (routineSession != null) "Resume workout" else "Start workout",
                            { scope.launch { openWorkout(repo, onOpenWorkout) } },
                            leading = { Icon(imageVector = Icons.Filled.PlayArrow, contentDescription = null) },
                        )
                    }
                    AscTextButton(if (planConfigured) "Edit weekly plan" else "Build a weekly plan", onOpenPlan)
                }
                if (slots.isNotEmpty()) {
                    WarmupCard(
                        drills = Warmups.forLadders(slots.map { it.ladderId }),
                        done = log.warmupDoneAt != null,
                        onDone = { done -> scope.launch { setWarmupDone(repo, done) } },
                    )
                }
            } else if (programme != null) {
                val planned = t.plannedDay(programme, today, changes)
                val s = session
                AscCard {
                    when {
                        planned == null && liveEngine == null -> {
                            Overline("${EngineText.family(programme.programme.family)} · ${dayName(today.dayOfWeek.isoDayNumber)}")
                            Text("Rest day", style = AscendTheme.type.headline)
                            Text(
                                if (engineDone) "Done today. Nice work." else "Recovery is training too.",
                                color = Tokens.Text.secondary, style = AscendTheme.type.callout,
                            )
                        }
                        s == null -> {
                            Text(
                                if (sessionLoaded) "No session planned today. Rest is part of the plan." else "Loading today's session",
                                color = Tokens.Text.secondary, style = AscendTheme.type.callout,
                            )
                        }
                        else -> {
                            Overline("${EngineText.family(s.family)} · ${dayName(s.weekday)}" +
                                (if (s.deloadWeek) " · lighter week" else ""))
                            Text(EngineText.day(s.dayKey), style = AscendTheme.type.title2)
                            // Rounds up to whole minutes, as prep does.
                            Text(
                                "${(s.estimateSec + 59) / 60} min · ${s.exercises.size} exercises",
                                color = Tokens.Text.secondary, style = AscendTheme.type.callout,
                            )
                            for (ex in s.exercises) {
                                ExerciseLine(
                                    name = t.library.exercise(ex.exerciseId)?.name ?: ex.exerciseId,
                                    detail = "${ex.sets.size} sets",
                                    onClick = { onOpenExercise(ex.exerciseId) },
                                )
                            }
                            if (engineDone && liveEngine == null) {
                                Text("Done today. Nice work.", color = Tokens.Accent.lime,
                                    style = AscendTheme.type.bodyStrong)
                            } else {
                                AscPrimaryButton(
                                    if (liveEngine != null) "Resume workout" else "Start workout",
                                    {
                                        // A session already started today opens where it was left;
                                        // otherwise prep builds and starts it.
                                        scope.launch {
                                            val open = repo.dao.liveEngineSessionOnDay(todayDay)
                                            if (open != null) onOpenEngine(open.id) else onOpenPrep()
                                        }
                                    },
                                    leading = { Icon(imageVector = Icons.Filled.PlayArrow, contentDescription = null) },
                                )
                            }
                        }
                    }
                }
            }

            if (reviewDue) {
                TapCard(onClick = onOpenReview) {
                    Overline("Weekly review")
                    Text("Your week is ready to review", style = AscendTheme.type.headline)
                    Text("What went well, and what to change for next week.",
                        color = Tokens.Text.secondary, style = AscendTheme.type.callout)
                }
            }

            TapCard(onClick = onOpenDaily) {
                Text("Daily log", style = AscendTheme.type.headline)
                Text(
                    "Water ${log.waterMl} ml · Sleep ${log.sleepHours?.let { "${it.clean()} h" } ?: "not logged"}" +
                        " · Steps ${log.steps ?: "not logged"}",
                    color = Tokens.Text.secondary, style = AscendTheme.type.callout,
                )
            }

            TapCard(onClick = onOpenUnwind) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Surface(
                        modifier = Modifier.size(48.dp),
                        shape = CircleShape,
                        color = Tokens.Bg.surface2,
                    ) {
                        Canvas(modifier = Modifier.padding(12.dp),){
                          // Half the shorter side keeps the circle inside a non-square canvas; a 100 by 80 canvas
                          // gives r = 40.
                          val r = this@Canvas.size.minDimension / 2f

                          // The second circle's centre is offset (+18, −14) with radius 34 when r = 40, so it spills
                          // past the first and leaves only its lower-left edge showing.
                          drawCircle(color = Color(0xFF2ED3B7), radius = r)
                          // Smaller circle shifted up and right over the first one
                          drawCircle(color = Color(0xFF151B28),
                            radius = r * 0.85f,
                            center = Offset(center.x + r * 0.45f, center.y - r * 0.35f),)
                        }
                    }
                    Spacer(Modifier.width(Tokens.Space.s3))
                    Column(Modifier.weight(1f)) {
                        Text("Unwind", style = AscendTheme.type.headline)
                        Text("Slow breathing with rain, waves or soft tones.",
                            color = Tokens.Text.secondary, style = AscendTheme.type.callout)
                    }
                }
            }

            AscTextButton("Redo setup", onRedoSetup)
            Spacer(Modifier.height(Tokens.Space.s4))
        }
    }
}

/** The hero with its level, XP and weekly streak. */
@Composable
private fun HeroCard(game: GameState, onClick: () -> Unit) {
    val stats = game.stats
    TapCard(onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Surface(
                shape = RoundedCornerShape(Tokens.Radius.md),
                color = Tokens.Bg.surface2,
            ) {
                // Padding comes before height, so the figure itself is 110dp tall and the padded
                // slot is 114dp.
                MyCharacter(Modifier.padding(2.dp).height(110.dp))
            }
            Spacer(Modifier.width(Tokens.Space.s4))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Overline("Level")
                Text("${stats.level}", style = AscendTheme.type.display2)
                AscBar(
                    if (stats.xpForLevel > 0) stats.xpIntoLevel.toFloat() / stats.xpForLevel else 0f,
                    label = "XP to level ${stats.level + 1}",
                )
                Text(
                    "${stats.xpIntoLevel} / ${stats.xpForLevel} XP",
                    color = Tokens.Text.secondary, style = AscendTheme.type.caption,
                )
                val weeks = game.streakWeeks
                Text(
                    when (weeks) {
                        0 -> "Train this week to start a streak"
                        1 -> "1-week streak"
                        else -> "$weeks-week streak"
                    },
                    color = if (weeks > 0) Tokens.Accent.lime else Tokens.Text.secondary,
                    style = AscendTheme.type.bodyStrong,
                )
            }
        }
    }
}

/** One exercise of today's session; a tap opens its guide when there is one. */
@Composable
private fun ExerciseLine(name: String, detail: String, onClick: (() -> Unit)?) {
    Row(
        Modifier
            .fillMaxWidth()
            .let { if (onClick != null) it.clickable(onClick = onClick) else it }
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(name, style = AscendTheme.type.body, modifier = Modifier.weight(1f))
        Text(detail, color = Tokens.Text.secondary, style = AscendTheme.type.caption)
    }
}

/**
 * The exercise a routine slot's ladder is on: the one at the ladder's current rung, rung 1 when
 * no state is stored.
 */
private fun routineExercise(
    exercises: List<Exercise>,
    ladderStates: List<LadderState>,
    ladderId: String,
): Exercise? {
    val rung = ladderStates.firstOrNull { it.ladderId == ladderId }?.rung ?: 1
    return exercises.firstOrNull { it.ladderId == ladderId && it.rung == rung }
}

// Starts today's workout (or resumes the open one) and hands its id to the caller.
internal suspend fun openWorkout(repo: Repo, onOpenWorkout: (Long) -> Unit) {
    // Navigation happens only after the repository call returns the id.
    onOpenWorkout(repo.startOrResumeToday())
}

// Records the warm-up tick for the default date.
internal suspend fun setWarmupDone(
    repo: Repo,
    done: Boolean,
) {
    repo.daily.setWarmupDone(done)
}

/** Save the body-changes flag. */
suspend fun saveBodyChanges(repo: Repo, v: Boolean) {
    // Suspends, so call it from a coroutine; v is passed through unchanged.
    repo.setBodyChanges(v)
}

/**
 * The warm-up for today's exercises: a list of drills, each with steps and
 * purpose, and a single "done" checkbox.
 */
@Composable
fun WarmupCard(
    drills: List<Drill>,
    done: Boolean,
    onDone: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(modifier = modifier.fillMaxWidth(), shape = MaterialTheme.shapes.large) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Taking the spare width keeps the checkbox at the trailing edge.
                Column(Modifier.weight(1f)) {
                    Text("Warm-up \u00b7 about 4 minutes",
                        style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    Text(
                        "Picked for today's exercises. Go easy: this should feel like movement, not work. Tap a drill for how-to.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // The checkbox shows only the caller's done value; a tap just reports the new
                // value through onDone, and it won't change until the caller passes it back.
                Checkbox(checked = done, onCheckedChange = onDone)
            }
            // Dividers go only between rows, never above the first; an empty list leaves only the
            // header.
            drills.forEachIndexed { idx, drill ->
                if (idx > 0) HorizontalDivider()
                DrillRow(idx + 1, drill)
            }
        }
    }
}

@Composable
private fun DrillRow(i: Int, drill: Drill) {
    // Keyed by drill.id, so the expanded state survives recreation and starts collapsed again when
    // a different drill takes this position. Every row starts collapsed.
    var open by rememberSaveable(drill.id) { mutableStateOf(false) }
    // The whole row, figure included, toggles expansion, so the demo starts and stops with the
    // steps.
    Column(
        Modifier
            .fillMaxWidth()
            .clickable { open = !open }
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // mini-demo of the drill; it plays while the row is expanded
            Surface(
                modifier = Modifier.size(56.dp),
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colorScheme.surfaceVariant,
            ) {
                ExerciseFigure(Illustrations.forDrill(drill.id), Modifier.padding(2.dp), animate = open)
            }
            Column(Modifier.weight(1f)) {
                Text("$i. ${drill.name}", style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold)
                Text(drill.dose, style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.primary)
            }
            // The spoken label follows the state, so accessibility services announce what a tap
            // will do.
            Icon(
                if (open) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                contentDescription = if (open) "Hide steps" else "Show steps",
            )
        }
        AnimatedVisibility(visible = open) {
            Column(Modifier.padding(start = 4.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Steps are numbered from 1; with no steps only the why text shows.
                drill.steps.forEachIndexed { s, step ->
                    Text("${s + 1}. $step", style = MaterialTheme.typography.bodyMedium)
                }
                Text(drill.why, style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
