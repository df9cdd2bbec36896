/*
 * Runs one stored workout session in Compose. EngineWorkoutScreen collects the session, its set
 * entries and the daily log from Repo, and rebuilds the engine prescription from them. It then
 * walks a saved step index from the warm-up (-1) through the exercises (0 until their count) to an
 * optional finisher (index equal to the count); a circuit session shows a single circuit step
 * instead. Every logged set is a SetEntry written through repo.saveSet, and all progress is read
 * back from the collected sets, keyed by slot: exercise i uses slot i + 1, circuit intervals use
 * 901 plus the station index, and finisher rounds use GameHistory.FINISHER_SLOT. A tick in
 * ExerciseBlock saves the set and then calls onSetLogged, which starts the shared RestTimer and
 * moves the index for supersets and finished exercises, while CircuitStep and FinisherStep drive
 * the shared IntervalTimer under a per-session tag.
 */
package app.ascend.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ascend.data.DailyLog
import app.ascend.data.ExtraSets
import app.ascend.data.GameHistory
import app.ascend.data.Repo
import app.ascend.data.Session
import app.ascend.data.SetEntry
import app.ascend.data.Training
import app.ascend.engine.BodyArea
import app.ascend.engine.CircuitPlan
import app.ascend.engine.ExerciseKind
import app.ascend.engine.Finisher
import app.ascend.engine.LibraryExercise
import app.ascend.engine.Pattern
import app.ascend.engine.PrescribedSet
import app.ascend.engine.SessionExercise
import app.ascend.engine.SetRole
import app.ascend.engine.SetValue
import app.ascend.engine.VariantEffect
import app.ascend.engine.Variations
import app.ascend.engine.Warmup
import app.ascend.timer.IntervalPlan
import app.ascend.timer.IntervalTimer
import app.ascend.timer.RestTimer
import app.ascend.ui.figure.ExerciseFigure
import app.ascend.ui.figure.HeroHead
import app.ascend.ui.figure.Illustrations
import app.ascend.ui.figure.LocalHero
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Drives one stored session from start to finish. onClose is wired only to the close icon.
 * onFinished gets sessionId only from the finish dialog's confirm button. onOpenGuide gets an
 * exercise id from titles, figures and station rows. Progress is derived from the collected sets
 * list, so a save or delete reaches the screen by recomposition rather than by local bookkeeping.
 */
@Composable
fun EngineWorkoutScreen(
    repo: Repo,
    sessionId: Long,
    onClose: () -> Unit,
    onFinished: (Long) -> Unit,
    onOpenGuide: (String) -> Unit,
) {
    val training = repo.training
    val scope = rememberCoroutineScope()
    // The flow is remembered per sessionId, so recomposition reuses one subscription. The state
    // starts at null, which keeps the spinner below showing until the first row arrives.
    val sessionFlow = remember(sessionId) { repo.dao.sessionFlow(sessionId) }.collectAsState(null)
    val session: Session? by sessionFlow
    // Starts as an empty list, so before the first emission every exercise looks unlogged, and the
    // resume effect below waits for a non-empty list.
    val setsFlow = remember(sessionId) { repo.dao.setsForSessionFlow(sessionId) }.collectAsState(emptyList())
    val sets: List<SetEntry> by setsFlow
    // Remembered without a key, so one subscription serves the whole screen; only its warmupDoneAt
    // is read, to mark the warm-up as done.
    val logFlow = remember { repo.daily.observe() }.collectAsState(null)
    val log: DailyLog? by logFlow
    // Non-null while a rest runs; it decides whether RestCard is shown under the current step.
    val endAt: Long? by RestTimer.endAt.collectAsState()
    // Saved per sessionId. The value -1 is the warm-up, 0 until the exercise count are exercises,
    // and the count itself is the finisher. The State object is also handed to onSetLogged, which
    // moves it from outside this function.
    val indexState = rememberSaveable(sessionId) { mutableStateOf(-1) }
    var index by indexState // -1 warmup, exercises, then finisher
    var showPain by remember { mutableStateOf(false) }
    var showFinish by remember { mutableStateOf(false) }
    // Indices skipped from the pain sheet. Skipped exercises count as complete for progress,
    // resume and advancing, and this State is passed to onSetLogged too.
    val skippedState = rememberSaveable(sessionId) { mutableStateOf(emptySet<Int>()) }
    var skipped by skippedState

    KeepScreenOn()
    val current = session
    // The engine prescription is rebuilt only when the stored prescription changes, not on every
    // logged set; it is null while the session is still loading.
    val workoutSession = remember(current?.prescription) { current?.let { training.prescription(it) } }
    // Everything after this return assumes both the stored session and its prescription exist.
    if (current == null || workoutSession == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }
    val uiExercises = workoutSession.exercises

    // Sets of an exercise are stored in the slot after its index.
    fun doneFor(i: Int): List<SetEntry> = sets.filter { it.slot == i + 1 }
    // An exercise is complete when it is skipped, or when its slot holds at least as many entries
    // as it has planned sets; entries are counted whatever their set index.
    fun complete(i: Int): Boolean = i in skipped || doneFor(i).size >= uiExercises[i].sets.size

    // Resumes a reopened session. The effect is keyed on whether any set exists, so it runs again
    // when the first entry arrives. It moves only an index still on the warm-up: to the first
    // incomplete exercise, or to the last one when all are complete. Example: with exercises 0 and
    // 1 fully logged and exercise 2 partly logged, the index becomes 2.
    LaunchedEffect(workoutSession, sets.isNotEmpty()) {
        if (index == -1 && sets.isNotEmpty()) {
            val firstOpen = uiExercises.indices.firstOrNull { !complete(it) }
            index = firstOpen ?: uiExercises.lastIndex
        }
    }
    // Planned sets over all exercises; extras, circuit entries and finisher entries are not part
    // of it. It is the denominator in the finish dialog.
    val totalSets = uiExercises.sumOf { it.sets.size }
    // Non-null for circuit and EMOM sessions. The logged count below covers circuit slots only;
    // for other sessions it is 0 here and is recomputed when the finish dialog shows.
    val circuit = workoutSession.circuit
    // Circuit sets use slots above 900, except 999.
    var logged = sets.count { it.slot > GameHistory.CIRCUIT_SLOT_BASE && it.slot != GameHistory.FINISHER_SLOT }

    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClose, Modifier.size(Tokens.Size.touchWorkout)) {
                Icon(Icons.Filled.Close, contentDescription = "Close workout")
            }
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // The clock counts from openedAt and falls back to startedAt when that is null.
                SessionClock(current.openedAt ?: current.startedAt)
            }
            TextButton(onClick = { showFinish = true }) { Text("Finish", style = AscendTheme.type.bodyStrong) }
        }

        // A circuit's bar has one segment per lap. Full laps are the logged circuit sets divided
        // by the station count, which is held at 1 or more so the division never divides by zero.
        // Example: 3 stations and 7 logged sets give lap 2, so two segments fill and index 2 is
        // marked current. No segment is current on the warm-up or after the last lap.
        if (circuit != null) {
            val lap = logged / circuit.stations.coerceAtLeast(1)
            AscSegments(
                circuit.laps,
                lap.coerceAtMost(circuit.laps),
                if (index >= 0 && lap < circuit.laps) lap else null,
                Modifier.padding(horizontal = Tokens.Space.gutter),
            )
        } else {
            // Without a circuit there is one segment per exercise, filled for each complete one.
            // The current mark is dropped on the warm-up (-1) and on the finisher (index equal to
            // the count).
            AscSegments(
                uiExercises.size,
                uiExercises.indices.count { complete(it) },
                index.takeIf { it >= 0 && it < uiExercises.size },
                Modifier.padding(horizontal = Tokens.Space.gutter),
            )
        }

        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.Space.gutter, vertical = Tokens.Space.s3),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
        ) {
            // Branch order matters. The warm-up shows for -1 in every session. A circuit session
            // shows CircuitStep for every other index. Only sessions without a circuit reach the
            // exercise and finisher branches. An index past all branches shows no step.
            when {
                // Done launches engineWarmupDone in the background and moves to the first exercise
                // without waiting for it; Skip only moves the index.
                index == -1 -> WarmupStep(
                    warmup = workoutSession.warmup, done = log?.warmupDoneAt != null,
                    onDone = { scope.launch { engineWarmupDone(repo) }; index = 0 },
                    onSkip = { index = 0 },
                )
                // The number of circuit sets already logged is passed in as initialLogs, so the
                // step resumes where the stored sets end.
                circuit != null -> CircuitStep(
                    repo, sessionId, circuit, uiExercises, logged, onOpenGuide,
                )
                index >= 0 && index < uiExercises.size -> {
                    val ex = uiExercises[index]
                    // The partner is the first other exercise with the same superset group. It is
                    // compared by identity so an exercise never pairs with itself, and it is null
                    // when the group has no other member.
                    val partner = ex.supersetGroup?.let { group ->
                        uiExercises.indexOfFirst { it !== ex && it.supersetGroup == group }.takeIf { it >= 0 }
                    }
                    ExerciseBlock(
                        repo = repo,
                        sessionId = sessionId,
                        i = index,
                        count = uiExercises.size,
                        exercise = ex,
                        logged = doneFor(index),
                        partner = partner,
                        onOpenGuide = onOpenGuide,
                        // The rest after the set, the superset order and the next exercise.
                        onLogged = { set, lastSet ->
                            onSetLogged(
                                ex, uiExercises, workoutSession, uiExercises.size, setsFlow,
                                indexState, skippedState, set, lastSet,
                            )
                        },
                    )
                }
                // The finisher shows only at the index one past the last exercise. Its logged
                // round count, taken from the finisher slot, lets FinisherStep resume without
                // saving a round twice.
                index == uiExercises.size && workoutSession.finisher != null ->
                    FinisherStep(
                        repo,
                        sessionId,
                        workoutSession.finisher!!,
                        // Finisher rounds are stored in slot 999 (FinisherStep).
                        sets.count { it.slot == GameHistory.FINISHER_SLOT },
                    )
            }

            // The rest card follows whatever step is shown, the warm-up included, whenever the
            // shared rest timer has an end time.
            endAt?.let { RestCard(it) }
        }

        // Navigation row.
        Row(
            Modifier.fillMaxWidth().padding(Tokens.Space.gutter),
            horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The pain button stays on every step; what it can skip depends on the index when the
            // sheet opens.
            OutlinedButton(
                onClick = { showPain = true },
                modifier = Modifier.height(Tokens.Size.touchWorkout),
                border = BorderStroke(2.dp, Tokens.Status.danger),
            ) {
                Text("Pain", color = Tokens.Status.danger, style = AscendTheme.type.bodyStrong)
            }
            // Back is hidden on the warm-up, and from exercise 0 it returns to the warm-up. Both
            // navigation buttons move by exactly one, whether or not the exercise is complete.
            if (index > -1) {
                OutlinedButton(
                    onClick = { index = index - 1 },
                    modifier = Modifier.height(Tokens.Size.touchWorkout),
                ) { Text("Back") }
            }
            // last is the highest index Next may reach: 0 for a circuit, the finisher index when a
            // finisher exists, else the last exercise. At or past it, the primary button finishes
            // instead. Example: 4 exercises and a finisher give last 4, so Next shows on indices
            // -1 to 3.
            val last = when {
                circuit != null -> 0
                workoutSession.finisher != null -> uiExercises.size
                else -> uiExercises.lastIndex
            }
            if (index < last) {
                AscPrimaryButton(if (index == -1) "Start" else "Next", { index = index + 1 }, Modifier.weight(1f))
            } else {
                AscPrimaryButton("Finish", { showFinish = true }, Modifier.weight(1f))
            }
        }
    }

    if (showPain) {
        // The current exercise's name, or null on the warm-up or the finisher; with null,
        // PainSheet offers no skip.
        val name = uiExercises.getOrNull(index)?.let { training.library.exercise(it.exerciseId) }?.name
        PainSheet(
            current = name,
            onDismiss = { showPain = false },
            onReport = { area: BodyArea, skip: Boolean ->
                showPain = false
                val reportedId = uiExercises.getOrNull(index)?.exerciseId
                scope.launch { reportPainAndLog(training, area, repo, reportedId.orEmpty()) }
                if (skip && index >= 0 && index < uiExercises.size) {
                    // Skipping marks the current exercise, then jumps to the first later one not
                    // complete; complete() already sees the updated skipped set. With none left,
                    // the finisher comes next, or else the last exercise. Example: on exercise 1
                    // of 0–3, with 2 complete, the index moves to 3.
                    skipped = skipped + index
                    index = uiExercises.indices.firstOrNull { it > index && !complete(it) }
                        ?: if (workoutSession.finisher != null) uiExercises.size else uiExercises.lastIndex
                }
            },
        )
    }

    // The counts are taken afresh each time the dialog composes, so they follow sets logged while
    // it is open.
    if (showFinish) {
        // slot <= size drops finisher sets (slot 999) and circuit sets (slots above 900).
        val counted = sets.filter { it.slot <= uiExercises.size }
        // An entry is an extra when its set index is past its exercise's planned count; a slot
        // with no matching exercise yields no extras.
        val extra = counted.count { entry ->
            val ex = uiExercises.getOrNull(entry.slot - 1)
            ex != null && entry.setIndex > ex.sets.size
        }
        // Example: exercise 1 has 3 planned sets and entries 1 to 4 in slot 1. That gives counted
        // 4, extra 1 and logged 3, and the text adds "Plus 1 extra."
        if (circuit == null) logged = counted.size - extra
        // Half the planned sets decides only the wording; both titles lead to the same buttons.
        // Example: 12 planned and 6 logged give "Finish the workout?", while 5 give "Finish
        // early?".
        val enough = logged * 2 >= totalSets
        // Confirming closes the dialog before onFinished is called with the session id; dismissing
        // and Keep going only close it.
        AlertDialog(
            onDismissRequest = { showFinish = false },
            confirmButton = {
                TextButton(onClick = { showFinish = false; onFinished(sessionId) }) { Text("Finish") }
            },
            dismissButton = { TextButton(onClick = { showFinish = false }) { Text("Keep going") } },
            title = { Text(if (enough) "Finish the workout?" else "Finish early?") },
            text = {
                Text(
                    (if (enough) "$logged of $totalSets sets logged."
                    else "$logged of $totalSets sets logged. Under half won't count as a completed session yet, but every set still counts.") +
                        (if (extra > 0) " Plus $extra extra." else "")
                )
            },
            containerColor = Tokens.Bg.surface2,
        )
    }
}

/**
 * Reads the saved step index; onSetLogged uses this and setCurrentIndex to read and move it
 * outside composition.
 */
private fun currentIndex(state: MutableState<Int>): Int = state.value

private fun setCurrentIndex(state: MutableState<Int>, i: Int) {
    state.value = i
}

private fun busy(state: MutableState<Boolean>): Boolean = state.value

private fun setBusy(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun restTimerActive(state: MutableState<Boolean>): Boolean = state.value

private fun setRestTimerActive(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The skipped-exercise set, read by exerciseComplete.
 */
private fun doneIndices(state: MutableState<Set<Int>>): Set<Int> = state.value

/**
 * Same slot rule as the screen's doneFor (exercise i in slot i + 1), but it reads the State's
 * value at call time, so a coroutine sees the latest emitted list.
 */
private fun setsDoneFor(
    state: androidx.compose.runtime.State<List<SetEntry>>,
    i: Int,
): List<SetEntry> = readSetEntries(state).filter { it.slot == i + 1 }

/**
 * Completion as judged after a set is logged. An exercise is complete when it is in the skipped
 * set, or when entries with planned set indices cover its planned count; extras beyond the plan do
 * not count here.
 */
private fun exerciseComplete(
    exercises: List<SessionExercise>,
    completed: MutableState<Set<Int>>,
    entries: androidx.compose.runtime.State<List<SetEntry>>,
    i: Int,
): Boolean {
    // unmarked is null exactly when i is skipped, which settles completion without looking at any
    // entries.
    val unmarked: Int? = i.takeIf { it !in doneIndices(completed) }
    return unmarked == null ||
        setsDoneFor(entries, i).count { it.setIndex <= exercises.get(i).sets.size } >= exercises.get(i).sets.size
}

private fun finishAndReset(
    scope: kotlinx.coroutines.CoroutineScope,
    repo: Repo,
    state: MutableState<Int>,
) {
    scope.launch { engineWarmupDone(repo) }
    setCurrentIndex(state, 0)
}

/**
 * Runs after tickSet has saved a set; lastSet is true when that set was the exercise's last open
 * planned set. It decides whether a rest starts and where the index goes. finisherIndex is the
 * exercise count, which the caller passes as uiExercises.size.
 */
private fun onSetLogged(
    exercise: SessionExercise,
    exercises: List<SessionExercise>,
    session: app.ascend.engine.Session,
    finisherIndex: Int,
    entries: androidx.compose.runtime.State<List<SetEntry>>,
    index: MutableState<Int>,
    completed: MutableState<Set<Int>>,
    set: SetEntry,
    lastSet: Boolean,
) {
    // Index of the other exercise in the same superset, if there is one.
    val memberIdx: Int? =
        exercise.supersetGroup?.let { g ->
            exercises.indexOfFirst { it !== exercise && it.supersetGroup == g }.takeIf { it >= 0 }
        }
    // First exercise of a superset pair: the partner comes later and still has open sets, so the
    // index jumps there with no rest. Example: with a pair at 2 and 3, logging a set at 2 moves to
    // 3.
    if (memberIdx != null &&
        setsDoneFor(entries, memberIdx).size < exercises.get(memberIdx).sets.size &&
        memberIdx > currentIndex(index)
    ) {
        setCurrentIndex(index, memberIdx)
    } else if (memberIdx != null && memberIdx < currentIndex(index)) {
        // Second exercise of the pair: the rest starts here, after both members. The index then
        // goes back to the partner while it still has open sets; once the partner is finished, the
        // index stays put.
        RestTimer.start(exercise.restSec)
        if (setsDoneFor(entries, memberIdx).size < exercises.get(memberIdx).sets.size) setCurrentIndex(index, memberIdx)
    } else if (lastSet) {
        // Reached with no partner, or with a later partner that is already finished. A last set
        // rests only if something follows, either a later exercise or a finisher. The final set of
        // the final exercise in a session without a finisher starts no rest.
        if (currentIndex(index) < exercises.size - 1 || session.finisher != null) RestTimer.start(exercise.restSec)
    } else {
        // Any other set starts the rest timer with the exercise's restSec.
        RestTimer.start(exercise.restSec)
    }
    // Go to the first later exercise not yet complete. If none is left, stay put without a
    // finisher, else go to finisherIndex.
    if (lastSet && memberIdx == null) {
        // Advancing applies only when there is no partner; pairs move by the jumps above. The
        // search uses exerciseComplete, so skipped exercises are passed over. Example: on exercise
        // 1 of 0–3, with 2 complete and 3 open, next is 3.
        val next =
            ((currentIndex(index) + 1) until exercises.size).firstOrNull {
                !exerciseComplete(exercises, completed, entries, it)
            }
        // With no open exercise left, the index stays where it is when there is no finisher, and
        // otherwise moves to the finisher index.
        setCurrentIndex(
            index,
            next ?: if (session.finisher == null) currentIndex(index) else finisherIndex,
        )
    }
}

private fun onAreaSelected(
    exercises: List<SessionExercise>,
    scope: kotlinx.coroutines.CoroutineScope,
    session: app.ascend.engine.Session,
    finisherIndex: Int,
    index: MutableState<Int>,
    training: Training,
    repo: Repo,
    completed: MutableState<Set<Int>>,
    busy: MutableState<Boolean>,
    area: BodyArea,
    skip: Boolean,
) {
    val exerciseId = exercises.getOrNull(currentIndex(index))?.exerciseId
    scope.launch { reportPainAndLog(training, area, repo, exerciseId.orEmpty()) }
    if (skip && (0 until exercises.size).contains(currentIndex(index))) {
        setDoneIndices(completed, doneIndices(completed) + currentIndex(index))
        // Advance by one, capped at the last index, or at finisherIndex when a finisher exists.
        setCurrentIndex(index, minOf(currentIndex(index) + 1, if (session.finisher == null) exercises.size - 1 else finisherIndex))
    }
    // Busy is cleared even when skip is false or the index is out of range.
    setBusy(busy, false)
}

private fun onRestTimerCancelled(function: (Long) -> Unit, l: Long, state: MutableState<Boolean>) {
    setRestTimerActive(state, false)
    RestTimer.cancel()
    function(l)
}

@Composable
private fun SessionClock(since: Long) {
    // A Compose long state, so each write recomposes the elapsed text.
    val now = remember { mutableLongStateOf(nowMillis()) }
    // Keyed on Unit, so the loop starts once and runs for as long as the clock stays in
    // composition, updating once a second.
    LaunchedEffect(Unit) {
        while (true) {
            setClockNow(now, nowMillis())
            delay(1000)
        }
    }
    // Whole seconds since `since`, floored at 0 when the start time lies ahead of the device
    // clock.
    Text(
        minutesSeconds(((clockNow(now) - since) / 1000).coerceAtLeast(0L)),
        style = AscendTheme.type.title2,
    )
}

private fun clockNow(state: MutableLongState): Long = state.longValue

@Composable
private fun WarmupStep(
    warmup: Warmup,
    done: Boolean,
    onDone: () -> Unit,
    onSkip: () -> Unit,
) {
    // Rounds seconds up to whole minutes: 61 s shows 2, and 60 s shows 1.
    Overline("Warm-up · about ${(warmup.estimateSec + 59) / 60} min")
    Text("GET WARM", style = AscendTheme.type.title1)
    Text(
        "Go easy: this should feel like movement, not work.",
        style = AscendTheme.type.callout,
        color = Tokens.Text.secondary,
    )
    warmup.drills.forEachIndexed { i, d ->
        AscCard {
            Text("${i + 1}. ${d.name}", style = AscendTheme.type.headline)
            Text(d.dose, style = AscendTheme.type.bodyStrong, color = Tokens.Accent.limeDim)
            for (seg in d.steps) Text("· $seg", style = AscendTheme.type.callout, color = Tokens.Text.secondary)
        }
    }
    // A load is named only when the warm-up has a ramp-up set.
    warmup.rampUp?.let { Text("Then one easy set of your first exercise at ${clean(it.loadKg)} kg.", style = AscendTheme.type.callout) }
    // Once the daily log holds a warm-up time, the button is replaced by a label; Skip stays
    // either way.
    if (done)
        Text("Warm-up done.", style = AscendTheme.type.bodyStrong, color = Tokens.Accent.lime)
    else AscSecondaryButton("Warm-up done", onDone)
    AscTextButton("Skip the warm-up", onSkip)
}

// This file shows part of the engine workout screen: small helpers that read and write
// Compose state holders for the session, rest, finisher, circuit, pain sheet and exercise views.
private fun readSetEntries(state: State<List<SetEntry>>): List<SetEntry> = state.value
private fun readDailyLog(state: State<DailyLog>): DailyLog = state.value
private fun readElapsedSeconds(state: State<Long?>): Long? = state.value
private fun setDoneIndices(state: MutableState<Set<Int>>, value: Set<Int>) { state.value = value }
private fun setClockNow(state: MutableLongState, value: Long) { state.longValue = value }
private fun readExerciseProgress(state: State<Float>): Float = state.value

private fun setSelectedPair(state: MutableState<Pair<Int, String>>, value: Pair<Int, String>) { state.value = value }
private fun setNote(state: MutableState<String>, value: String) { state.value = value }
private fun readExtraSets(state: State<ExtraSets>): ExtraSets = state.value

private fun setPendingChange(state: MutableState<Pair<String, Int?>>, value: Pair<String, Int?>) { state.value = value }
private fun readRestRemaining(state: State<Long>): Long = state.value
private fun setRestRemaining(state: MutableLongState, value: Long) { state.longValue = value }
private fun readFinisherTimer(state: State<IntervalTimer.Running>): IntervalTimer.Running = state.value
private fun setFinisherElapsed(state: MutableLongState, value: Long) { state.longValue = value }
private fun readCircuitTimer(state: State<IntervalTimer.Running>): IntervalTimer.Running = state.value
private fun setCircuitElapsed(state: MutableLongState, value: Long) { state.longValue = value }
private fun setSelectedArea(state: MutableState<BodyArea>, value: BodyArea) { state.value = value }

/**
 * One exercise's view: header, last-time summary, variation chips, a row per planned set, extras,
 * and the number pad and hold timer sheets. i is the exercise's index and is stored as slot i + 1
 * in every entry written here; logged holds the entries of that slot. State keyed on exerciseId
 * resets when the shown exercise changes. Logging goes through tickSet, which reports back through
 * onLogged.
 */
@Composable
private fun ExerciseBlock(
    repo: Repo,
    sessionId: Long,
    i: Int,
    count: Int,
    exercise: SessionExercise,
    logged: List<SetEntry>,
    partner: Int?,
    onOpenGuide: (String) -> Unit,
    onLogged: (SetEntry, Boolean) -> Unit
) {
    val training = repo.training
    val scope = rememberCoroutineScope()
    // The library entry may be null. The exercise is then neither timed nor loaded, and its id
    // stands in for the name.
    val libraryEntry = training.library.exercise(exercise.exerciseId)
    // Timed exercises record seconds in holdSec instead of reps, and the labels and pad title say
    // seconds.
    val isTimed = libraryEntry?.kind == ExerciseKind.BODYWEIGHT_HOLD ||
        libraryEntry?.kind == ExerciseKind.DURATION ||
        libraryEntry?.pattern == Pattern.MOBILITY
    // Load is shown, edited and saved only for loaded exercises; other exercises log a null load.
    val isLoaded = libraryEntry?.kind == ExerciseKind.LOADED
    val unit = if (isTimed) "s" else "reps"
    // The set and field ("amount" or "load") the number pad is open for.
    val padFor = remember { mutableStateOf<Pair<Int, String>?>(null) }
    // Values typed on the number pad, per set index: amount and load.
    val amountOverrides = remember(exercise.exerciseId) { mutableMapOf<Int, Pair<Int?, Double?>>() }
    // The typed values above live in a plain map, which Compose does not observe. Every pad
    // confirm bumps this counter, and reading it on the next line makes the block recompose so the
    // row shows the new value.
    val revision = remember { mutableStateOf(0) }
    readRevision(revision)
    // The set with a live hold timer.
    val holdForSet = remember(exercise.exerciseId) { mutableStateOf<Int?>(null) }
    // The variation the lifter picked for THEIR planned sets. Null means the plan.
    val variations = remember(exercise.exerciseId) { Variations.of(exercise.exerciseId) }
    // Seeded once per exercise from the latest logged set that carries a variant, so reopening
    // keeps the lifter's choice; sets logged afterwards do not reseed it.
    val variantFor = remember(exercise.exerciseId) {
        mutableStateOf(logged.lastOrNull { it.variant != null }?.variant)
    }
    // The weekly review's extra sets for this exercise.
    val extraSets = produceState<ExtraSets?>(null, exercise.exerciseId) {
        // Loaded once per exercise id, and null until the repository answers.
        value = repo.review.extrasFor(exercise.exerciseId)
    }
    // Ascend's small reaction beside the figure when a set lands, and a nod counter.
    val reaction = remember(exercise.exerciseId) { mutableStateOf<Pair<String, Int>?>(null) }
    // The nod count makes each reaction pair unique, so two nods in a row still restart the
    // clearing effect below.
    val nodTaps = remember(exercise.exerciseId) { mutableStateOf(0) }
    // The reaction clears after a beat: longest for a PR, then a strain, else a nod.
    LaunchedEffect(shownReaction(reaction)) {
        // The effect restarts whenever the pair changes. After the delay it clears the reaction
        // only if the same pair is still shown. Example: a PR stays 600 ms, a strain 500 ms and a
        // nod 300 ms.
        val shown = shownReaction(reaction) ?: return@LaunchedEffect
        delay(
            when (shown.first) {
                "pr" -> 600L
                "strain" -> 500L
                else -> 300L
            }
        )
        if (shownReaction(reaction) == shown) {
            setShownReaction(reaction, null)
        }
    }
    // Primary regions in plain words, separated by commas; null when the library has no entry,
    // which leaves the overline ending in an empty label.
    val label = libraryEntry?.primary
        ?.joinToString(", ") { EngineText.region(it) }
    Overline("Exercise ${i + 1} of $count · ${label ?: ""}")
    // Tapping the title opens the exercise guide.
    Text(
        (libraryEntry?.name ?: exercise.exerciseId).uppercase(),
        style = AscendTheme.type.title1,
        modifier = Modifier.clickable { onOpenGuide(exercise.exerciseId) }
    )
    if (partner != null) {
        Text(
            "Superset: one set of this, then the paired exercise, then rest.",
            style = AscendTheme.type.callout,
            color = Tokens.Accent.limeDim
        )
    }
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Lists each of last time's sets as its reps, else its hold seconds, plus its load when it
        // had one. Example: "Last time: 8 @ 60 kg, 7 @ 60 kg".
        val last = if (exercise.lastTime.isEmpty()) "First time. Take the first set easy."
            else "Last time: " + exercise.lastTime.joinToString(", ") { s ->
                "${s.reps ?: s.holdSec ?: ""}" + (s.loadKg?.let { " @ ${it.clean()} kg" } ?: "")
            }
        Text(last, style = AscendTheme.type.callout, color = Tokens.Text.secondary)
        Text(
            "Set 3 guide: ${exercise.guide.min}–${exercise.guide.max} $unit" +
                (exercise.loadKg?.let { " at ${it.clean()} kg" } ?: ""),
            style = AscendTheme.type.bodyStrong
        )
        // The reasons behind the engine's caps, in plain words.
        val reasons = exercise.sets.flatMap { it.caps }.distinct()
            .mapNotNull { EngineText.reason(it) }
        // A cap repeated across sets shows once, and caps that EngineText has no wording for are
        // left out.
        reasons.forEach { reason ->
            Text(reason, style = AscendTheme.type.caption, color = Tokens.Text.secondary)
        }
        }
        // The figure column opens the same guide as the title, with an accessibility click label
        // naming the exercise.
        Column(
            Modifier
                .width(96.dp)
                .clip(RoundedCornerShape(Tokens.Radius.sm))
                .background(Tokens.Bg.surface1)
                .clickable(onClickLabel = "How to do ${libraryEntry?.name ?: "it"}") {
                    onOpenGuide(exercise.exerciseId)
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(contentAlignment = Alignment.TopCenter) {
            // A one-beat shrink when the reaction is a nod.
            val nodPulse = animateFloatAsState(
                targetValue = if (reaction.value?.first == "nod") 0.93f else 1f,
                animationSpec = tween(Tokens.Motion.fast),
                label = "nod"
            )
            // The figure's scale follows the nod animation, shrinking to 0.93 and back.
            ExerciseFigure(
                illustration = Illustrations.forExercise(exercise.exerciseId),
                modifier = Modifier
                    .size(96.dp)
                    .graphicsLayer {
                        scaleX = nodPulse.value
                        scaleY = nodPulse.value
                    }
            )
            // A small face beside the figure, plus a chip for a new PR.
            when (reaction.value?.first) {
                "strain" -> {
                    // The face takes the current hero's look from the composition local.
                    val look = LocalHero.current.look
                    HeroHead(look, "strain", Modifier.size(36.dp).align(Alignment.TopEnd))
                }
                "pr" -> {
                    val look = LocalHero.current.look
                    HeroHead(look, "hyped", Modifier.size(36.dp).align(Alignment.TopEnd))
                    // The chip sits in a polite live region, so screen readers announce a new PR.
                    Text(
                        "NEW PR",
                        style = AscendTheme.type.overline,
                        color = Tokens.Bg.base,
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .background(Tokens.Accent.lime, RoundedCornerShape(Tokens.Radius.xs))
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                            .semantics { liveRegion = LiveRegionMode.Polite }
                    )
                }
                else -> Unit
            }
            }
            Text(
                "How",
                style = AscendTheme.type.caption,
                color = Tokens.Accent.lime,
                modifier = Modifier.padding(bottom = 6.dp)
            )
        }
    }
    // Variation chips: these change what the next set counts as. "As planned" is picked
    // unless the lifter says otherwise.
    if (variations.isNotEmpty()) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Picking "As planned" clears the choice, and the next set then logs a null variant.
            FilterChip(
                selected = pickedVariant(variantFor) == null,
                onClick = { setPickedVariant(variantFor, null) },
                label = { Text("As planned") }
            )
            variations.forEach { variation ->
                FilterChip(
                    selected = pickedVariant(variantFor) == variation.key,
                    onClick = { setPickedVariant(variantFor, variation.key) },
                    label = { Text(ReviewText.variant(variation.key)) }
                )
            }
        }
    }
    // Tell the lifter what this choice means for THEIR sets, against the plan.
    val chosen = pickedVariant(variantFor)
    // Nothing shows for the plan. Otherwise the wording follows Variations.effect for this
    // exercise and choice.
    if (chosen != null) {
        val lean = Variations.effect(exercise.exerciseId, chosen)
        Text(
            when (lean) {
                VariantEffect.HARDER ->
                    "Harder than planned: it counts, and the weekly review watches for moving you up."
                VariantEffect.EASIER ->
                    "Easier than planned: it counts as training, not towards moving up."
                VariantEffect.SAME -> "Counts the same as planned."
            },
            style = AscendTheme.type.caption,
            color = Tokens.Text.secondary
        )
    }
    // The first planned set with no entry of the same set index, or null when every planned set is
    // logged. It marks the current row, picks the hold timer set and gates the extra-set offers.
    val firstEmpty = exercise.sets
        .firstOrNull { logged.none { entry -> entry.setIndex == it.index } }?.index
    exercise.sets.forEach { planned ->
        val entry = logged.firstOrNull { it.setIndex == planned.index }
        // Last time's set at the same position, with set indices counted from 1: planned set 2
        // reads lastTime[1].
        val last = exercise.lastTime.getOrNull(planned.index - 1)
        // A value typed on the number pad wins over the logged and past ones.
        val override = amountOverrides[planned.index]
        val typedAmount = override?.first
        // Precedence: the typed value, then this session's reps or hold, then last time's reps or
        // hold, then the guide's minimum. Example: with nothing typed or logged and 8 reps last
        // time, the row shows 8.
        val shownAmount = typedAmount
            ?: entry?.reps ?: entry?.holdSec
            ?: last?.reps ?: last?.holdSec ?: exercise.guide.min
        val typedLoad = override?.second
        // Load precedence: typed, then logged, then prescribed, then last time; the prescribed
        // load wins over last time's.
        val shownLoad = typedLoad
            ?: entry?.loadKg ?: exercise.loadKg ?: last?.loadKg
        // The tick both logs and undoes: tickSet deletes the entry when the row is done. The
        // amount and load passed are what the row shows, so a typed amount becomes the logged one.
        SetRow(
            set = planned,
            amount = shownAmount,
            unit = unit,
            loadKg = if (isLoaded) shownLoad else null,
            onEditAmount = { padFor.value = Pair(planned.index, "amount") },
            onEditLoad = { padFor.value = Pair(planned.index, "load") },
            done = entry != null,
            current = firstEmpty != null && planned.index == firstEmpty,
            onTick = {
                tickSet(
                    entry, scope, planned, shownAmount, shownLoad, repo, exercise, isLoaded,
                    sessionId, libraryEntry, i, isTimed, onLogged, logged, nodTaps, reaction, variantFor
                )
            }
        )
    }
    // Timed exercises offer the hold timer for the next open set.
    val timeHere = firstEmpty?.let { idx -> exercise.sets.firstOrNull { it.index == idx } }
    // Only timed exercises with an open planned set offer the hold timer, and only for that first
    // open set.
    if (isTimed && timeHere != null) {
        AscSecondaryButton(
            "Time set ${timeHere.index} with the hold timer",
            onClick = { setHoldTimerSet(holdForSet, timeHere.index) }
        )
    }
    // Sets logged past the plan, each with its amount to correct and a × to remove it.
    val extras = logged.filter { it.setIndex > exercise.sets.size }
        .sortedBy { it.setIndex }
    extras.forEach { extra ->
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(Tokens.Radius.md))
                    .background(Tokens.Bg.surface1).padding(horizontal = 12.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(Modifier.weight(1f)) {
                    Text("Extra set ${extra.setIndex}", style = AscendTheme.type.bodyStrong)
                    extra.variant?.let {
                        Text(ReviewText.variant(it), color = Tokens.Text.secondary, style = AscendTheme.type.caption)
                    }
                }
                extra.loadKg?.let { load ->
                    NumberWithUnit(load.clean(), "kg", Modifier, false)
                }
                // Same correction the plan sets get: tap the number, fix it.
                Box(
                    Modifier.clickable(onClickLabel = "Change $unit") {
                        // Correcting an extra reuses the amount pad. confirmAmount then rewrites
                        // the logged entry with that set index.
                        setPadTarget(padFor, Pair(extra.setIndex, "amount"))
                    }.padding(4.dp)
                ) {
                    NumberWithUnit(
                        (extra.reps ?: extra.holdSec ?: 0).toString(),
                        unit,
                        Modifier,
                        false
                    )
                }
                // Removes the entry; the list updates when the sets flow emits again.
                IconButton(
                    onClick = { removeExtraSet(scope, repo, extra) }
                ) {
                    Icon(Icons.Filled.Close, contentDescription = "Remove extra set ${extra.setIndex}")
                }
            }
        }
    // Once every planned set is logged, offer extra sets.
    if (firstEmpty == null) {
        // The highest planned set logged supplies the amount and load offered for extras, and
        // extras themselves are ignored here. With no planned set logged, the guide's minimum is
        // used.
        val lastLogged = logged.filter { it.setIndex <= exercise.sets.size }.maxByOrNull { it.setIndex }
        val baseAmount = lastLogged?.let { it.reps ?: it.holdSec } ?: exercise.guide.min
        // The weekly review's extra sets, until enough of them are logged.
        val review = reviewExtras(extraSets)
        // The review card stays until extras with the review's variant reach its set count.
        // Example: the review asks for 2 sets and 1 is logged, so the card reads "1 done".
        if (review != null && extras.count { it.variant == review.variant } < review.sets) {
            AscCard {
                Overline("From your weekly review")
                Text(
                    "After your last set: ${review.sets} sets of " +
                        ReviewText.variant(review.variant)
                            .lowercase() + ". ${extras.count { it.variant == review.variant }} done.",
                    style = AscendTheme.type.callout
                )
                AscSecondaryButton(
                    "Log a set of " + ReviewText.variant(review.variant).lowercase(),
                    onClick = {
                        // At most five, with the last logged set's load.
                        logExtraSet(logged, exercise, sessionId, libraryEntry, i, isTimed,
                            isLoaded, scope, repo, baseAmount.coerceAtMost(5),
                            lastLogged?.loadKg ?: exercise.loadKg, review.variant)
                    }
                )
            }
        }
        // Name the chosen variation on the button.
        val chosenVariant = pickedVariant(variantFor)
        // The button names the chosen variation in lower case, or nothing for the plan.
        val naming = chosenVariant?.let {
            " (" + ReviewText.variant(it).lowercase() + ")"
        } ?: ""
        // Adds an extra at the last planned set's amount and load, tagged with the chosen
        // variation.
        AscTextButton(
            "Did more? Add a set$naming",
            onClick = {
            addExtraSet(baseAmount, lastLogged, exercise, variantFor,
                logged, sessionId, libraryEntry, i, isTimed, isLoaded, scope, repo)
        }
        )
    }
    // The hold timer sheet shows while a set index is held. Its range is the guide's min to max,
    // dismissing clears the index, and the held seconds go to logHeldSet.
    holdTimerSet(holdForSet)?.let { setIndex ->
        val timedSet = exercise.sets.first { it.index == setIndex }
        HoldTimerSheet(
            libraryEntry?.name ?: exercise.exerciseId,
            setIndex,
            exercise.guide.min..exercise.guide.max,
            { setHoldTimerSet(holdForSet, null) },
            { seconds ->
                logHeldSet(
                    timedSet, amountOverrides, setIndex, exercise, holdForSet, isLoaded, sessionId,
                    libraryEntry, i, isTimed, scope, onLogged, logged, nodTaps, reaction, variantFor,
                    repo, seconds
                )
            }
        )
    }
    // onFile is what was typed before for this set, kept so that confirming one field leaves the
    // other as it was.
    padTarget(padFor)?.let { (setIndex, which) ->
        val onFile = amountOverrides[setIndex] ?: Pair(null, null)
        // The amount pad takes whole numbers, with the guide's min and max as presets.
        if (which == "amount") {
            NumberPadSheet(
                title = if (isTimed) "Seconds" else "Reps",
                value = "",
                decimal = false,
                presets = listOf(Pair(exercise.guide.min.toString(), exercise.guide.min.toString()), Pair(exercise.guide.max.toString(), exercise.guide.max.toString())),
                onDismiss = { setPadTarget(padFor, null) },
                onConfirm = { typed ->
                    confirmAmount(amountOverrides, setIndex, onFile, scope, padFor, revision, repo, logged, isTimed, typed)
                }
            )
        } else {
            // The load pad takes decimals, with the prescribed load as its only preset when there
            // is one.
            NumberPadSheet(
                title = "Load (kg)",
                value = "",
                decimal = true,
                presets = listOfNotNull(exercise.loadKg?.let { Pair(it.clean(), it.clean()) }),
                onDismiss = { setPadTarget(padFor, null) },
                onConfirm = {
                    confirmLoad(amountOverrides, setIndex, onFile, scope, padFor, revision, repo, logged, it)
                }
            )
        }
    }
}

// The number pad's target: which set and which field ("amount" or "load") it is open for.
private fun padTarget(state: MutableState<Pair<Int, String>?>): Pair<Int, String>? = state.value

/**
 * Null closes the pad sheet.
 */
private fun setPadTarget(state: MutableState<Pair<Int, String>?>, value: Pair<Int, String>?) {
    state.value = value
}

// Reading the revision makes the block recompose when a typed value lands in the plain map.
private fun readRevision(state: MutableState<Int>): Int = state.value

// The set with a live hold timer, or null when the hold timer is closed.
private fun holdTimerSet(state: MutableState<Int?>): Int? = state.value

private fun setHoldTimerSet(state: MutableState<Int?>, value: Int?) {
    state.value = value
}

// The picked variation; null means "As planned".
private fun pickedVariant(state: MutableState<String?>): String? = state.value

private fun setPickedVariant(state: MutableState<String?>, value: String?) {
    state.value = value
}

// The weekly review's extra sets for the exercise, null until loaded or when there are none.
private fun reviewExtras(state: State<ExtraSets?>): ExtraSets? = state.value

// The reaction shown beside the figure: its kind and the nod count when it was set.
private fun shownReaction(state: MutableState<Pair<String, Int>?>): Pair<String, Int>? = state.value

private fun setShownReaction(state: MutableState<Pair<String, Int>?>, value: Pair<String, Int>?) {
    state.value = value
}

/**
 * The set row's tick. A done set is undone: its entry is removed. An open set is logged with the
 * amount and load the row shows and the chosen variation, the figure reacts (a PR when it beats
 * last time, a strain on a failure set, else a nod), and [onLogged] hears whether it was the last
 * open planned set.
 */
private fun tickSet(
    entry: SetEntry?,
    scope: CoroutineScope,
    planned: PrescribedSet,
    shownAmount: Int,
    shownLoad: Double?,
    repo: Repo,
    exercise: SessionExercise,
    isLoaded: Boolean,
    sessionId: Long,
    libraryEntry: LibraryExercise?,
    i: Int,
    isTimed: Boolean,
    onLogged: (SetEntry, Boolean) -> Unit,
    logged: List<SetEntry>,
    nodTaps: MutableState<Int>,
    reaction: MutableState<Pair<String, Int>?>,
    variantFor: MutableState<String?>,
) {
    // A done row's tick undoes the set: its entry is deleted and onLogged is not called, so no
    // rest and no navigation follow.
    if (entry != null) {
        scope.launch { deleteDoneSet(repo, entry) }
        return
    }
    // Sets of an exercise are stored in the slot after its index.
    val set = SetEntry(
        sessionId = sessionId,
        exerciseId = exercise.exerciseId,
        ladderId = libraryEntry?.ladderId.orEmpty(),
        slot = i + 1,
        setIndex = planned.index,
        reps = if (isTimed) null else shownAmount,
        holdSec = if (isTimed) shownAmount else null,
        loadKg = if (isLoaded) shownLoad else null,
        completedAt = nowMillis(),
        variant = pickedVariant(variantFor),
    )
    // The last open planned set: every other planned set already has an entry.
    val lastSet = exercise.sets.all { s -> s.index == planned.index || logged.any { it.setIndex == s.index } }
    // The counter goes up before the reaction is set, so the new pair differs from any earlier
    // one.
    nodTaps.value = nodTaps.value + 1
    // A PR wins over a strain. beatsLastTime compares the shown amount with the load actually
    // saved, which is null for unloaded exercises.
    val kind = when {
        beatsLastTime(exercise.lastTime, shownAmount, set.loadKg) -> "pr"
        planned.role == SetRole.FAILURE -> "strain"
        else -> "nod"
    }
    // The reaction shows before the save completes.
    setShownReaction(reaction, Pair(kind, nodTaps.value))
    // onLogged runs only after saveSet returns, in the same coroutine. lastSet was computed from
    // the entries known before this one: with planned sets 1–3 and sets 1 and 3 logged, ticking
    // set 2 gives true.
    scope.launch {
        repo.saveSet(set)
        onLogged(set, lastSet)
    }
}

/** Remove one extra set. */
private fun removeExtraSet(scope: CoroutineScope, repo: Repo, extra: SetEntry) {
    scope.launch { deleteDoneSet(repo, extra) }
}

/** Logs one set past the plan, numbered after the highest set logged so far. */
private fun logExtraSet(
    logged: List<SetEntry>,
    exercise: SessionExercise,
    sessionId: Long,
    libraryEntry: LibraryExercise?,
    i: Int,
    isTimed: Boolean,
    isLoaded: Boolean,
    scope: CoroutineScope,
    repo: Repo,
    amount: Int,
    loadKg: Double?,
    variant: String?,
) {
    // The new set is numbered after both the highest logged set and the planned count. Example: 3
    // planned sets with sets 1–4 logged give 5; with only the plan logged, it gives 4.
    val setIndex = maxOf(logged.maxOfOrNull { it.setIndex } ?: 0, exercise.sets.size) + 1
    val set = SetEntry(
        sessionId = sessionId,
        exerciseId = exercise.exerciseId,
        ladderId = libraryEntry?.ladderId.orEmpty(),
        slot = i + 1,
        setIndex = setIndex,
        reps = if (isTimed) null else amount,
        holdSec = if (isTimed) amount else null,
        loadKg = if (isLoaded) loadKg else null,
        completedAt = nowMillis(),
        variant = variant,
    )
    // Saved without calling onLogged, so extras start no rest and do not move the index.
    scope.launch { repo.saveSet(set) }
}

/** "Did more? Add a set": the last planned set's amount and load, as the chosen variation. */
private fun addExtraSet(
    baseAmount: Int,
    lastLogged: SetEntry?,
    exercise: SessionExercise,
    variantFor: MutableState<String?>,
    logged: List<SetEntry>,
    sessionId: Long,
    libraryEntry: LibraryExercise?,
    i: Int,
    isTimed: Boolean,
    isLoaded: Boolean,
    scope: CoroutineScope,
    repo: Repo,
) {
    // The load is the last planned set's load, else the prescribed load. The variation is the one
    // picked on the chips.
    logExtraSet(
        logged, exercise, sessionId, libraryEntry, i, isTimed, isLoaded, scope, repo,
        baseAmount, lastLogged?.loadKg ?: exercise.loadKg, pickedVariant(variantFor),
    )
}

/**
 * The hold timer's result: the held seconds become the set's amount, the sheet closes and the set
 * is logged as a tick would log it, with the load the row shows.
 */
private fun logHeldSet(
    timedSet: PrescribedSet,
    amountOverrides: MutableMap<Int, Pair<Int?, Double?>>,
    setIndex: Int,
    exercise: SessionExercise,
    holdForSet: MutableState<Int?>,
    isLoaded: Boolean,
    sessionId: Long,
    libraryEntry: LibraryExercise?,
    i: Int,
    isTimed: Boolean,
    scope: CoroutineScope,
    onLogged: (SetEntry, Boolean) -> Unit,
    logged: List<SetEntry>,
    nodTaps: MutableState<Int>,
    reaction: MutableState<Pair<String, Int>?>,
    variantFor: MutableState<String?>,
    repo: Repo,
    seconds: Int,
) {
    // Keeps any typed load and records the held seconds as the typed amount, so the row shows
    // them.
    val typedLoad = amountOverrides[setIndex]?.second
    amountOverrides[setIndex] = Pair(seconds, typedLoad)
    // The sheet closes before the set is logged.
    setHoldTimerSet(holdForSet, null)
    // Load for the set: the typed load, then the prescribed load, then last time's set at the same
    // position.
    val load = typedLoad ?: exercise.loadKg ?: exercise.lastTime.getOrNull(setIndex - 1)?.loadKg
    // Logs through tickSet, so the reaction, rest and navigation follow just as for a tick.
    tickSet(
        logged.firstOrNull { it.setIndex == setIndex }, scope, timedSet, seconds, load, repo, exercise,
        isLoaded, sessionId, libraryEntry, i, isTimed, onLogged, logged, nodTaps, reaction, variantFor,
    )
}

/**
 * The amount pad's confirm: the typed value shows on the row, the pad closes, and a set already
 * logged is corrected (reps, or hold seconds for a timed exercise).
 */
private fun confirmAmount(
    amountOverrides: MutableMap<Int, Pair<Int?, Double?>>,
    setIndex: Int,
    onFile: Pair<Int?, Double?>,
    scope: CoroutineScope,
    padFor: MutableState<Pair<Int, String>?>,
    revision: MutableState<Int>,
    repo: Repo,
    logged: List<SetEntry>,
    isTimed: Boolean,
    typed: String,
) {
    // A value that does not parse keeps the earlier typed amount. Example: confirming an empty pad
    // keeps what was on file for this set.
    amountOverrides[setIndex] = Pair(typed.toIntOrNull() ?: onFile.first, onFile.second)
    setPadTarget(padFor, null)
    // The bump makes the block recompose, since the map itself is not observed.
    revision.value = revision.value + 1
    scope.launch { updateLoggedReps(repo, logged, setIndex, typed, isTimed) }
}

/** The load pad's confirm: as the amount pad, for the load in kg. */
private fun confirmLoad(
    amountOverrides: MutableMap<Int, Pair<Int?, Double?>>,
    setIndex: Int,
    onFile: Pair<Int?, Double?>,
    scope: CoroutineScope,
    padFor: MutableState<Pair<Int, String>?>,
    revision: MutableState<Int>,
    repo: Repo,
    logged: List<SetEntry>,
    typed: String,
) {
    // The same rule for load: a blank or unparseable entry keeps the earlier typed load.
    amountOverrides[setIndex] = Pair(onFile.first, typed.toDoubleOrNull() ?: onFile.second)
    setPadTarget(padFor, null)
    revision.value = revision.value + 1
    scope.launch { updateLoggedWeight(repo, logged, setIndex, typed) }
}

/**
 * Corrects the logged entry of [setIndex], if the set has one: [reps] goes to the reps, or to the
 * hold seconds when [hold]; [weight] goes to the load. A value that did not parse (null) leaves
 * the entry as it is.
 */
suspend fun updateLogged(
    repo: Repo,
    logged: List<SetEntry>,
    setIndex: Int,
    reps: Int? = null,
    weight: Double? = null,
    hold: Boolean = false,
) {
    // With no entry for the set index nothing is written, so a typed value for an open set lives
    // only in the row until it is ticked.
    val entry = logged.firstOrNull { it.setIndex == setIndex } ?: return
    // Only one field changes per call, checked in order. A reps value wins over a weight, and hold
    // sends reps into holdSec.
    val fixed = when {
        reps != null && hold -> entry.copy(holdSec = reps)
        reps != null -> entry.copy(reps = reps)
        weight != null -> entry.copy(loadKg = weight)
        else -> return
    }
    repo.saveSet(fixed)
}

/** Accessible description of one set row, e.g. "Set 2, <intent>, 8 reps at 60 kilograms, done". */
private fun SemanticsPropertyReceiver.setRowSemantics(
    set: PrescribedSet,
    intent: SetIntent,
    amount: Int,
    unit: String,
    kg: Double?,
    done: Boolean,
) {
    contentDescription = buildString {
        append("Set ${set.index}, ${intent.label}, $amount $unit")
        if (kg != null) append(" at ${kg.clean()} kilograms")
        if (done) append(", done")
    }
}

/**
 * The rest countdown: a ring showing the time left until [endAt], buttons that shift the rest
 * by 15 seconds, and a button that cancels it.
 */
@Composable
private fun RestCard(endAt: Long) {
    // The full length of the current rest, used as the ring's denominator.
    val total by RestTimer.totalMs.collectAsState()
    var now by remember { mutableLongStateOf(nowMillis()) }
    // Ticks the clock every 100 ms so the countdown stays current.
    LaunchedEffect(endAt) {
        // Keyed on endAt, so an adjusted rest restarts the loop; it refreshes every 100 ms while
        // the card is shown.
        while (true) {
            now = nowMillis(); delay(100)
        }
    }
    // Never below 0 once the end time has passed.
    val remaining = (endAt - now).coerceAtLeast(0L)
    // The fraction of the rest left; total is held at 1 ms or more so the division never divides
    // by zero. Example: 30 s left of 90 s gives about 0.33.
    val progress = remaining / total.coerceAtLeast(1L).toFloat()
    AscCard(color = Tokens.Bg.surface2) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s4),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TimerRing(progress = progress, size = 120.dp, stroke = 10.dp) {
                // Rounds up to whole seconds, so 1,500 ms left shows as 2 seconds, and 0 shows
                // only once the end is reached.
                Text(minutesSeconds((remaining + 999) / 1000), style = AscendTheme.type.display2)
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
                horizontalAlignment = Alignment.Start,
            ) {
                Overline("Rest")
                Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
                    // adjust takes seconds, negative to shorten the rest.
                    FilledTonalButton(onClick = { RestTimer.adjust(-15) }) { Text("−15 s") }
                    FilledTonalButton(onClick = { RestTimer.adjust(+15) }) { Text("+15 s") }
                }
                // Skip rest cancels the shared rest timer.
                AscTextButton(
                    text = "Skip rest",
                    onClick = { RestTimer.cancel() },
                )
            }
        }
    }
}

// One circuit or EMOM step: the interval dial, set logging while the countdown runs,
// the current exercise and the list of stations.
@Composable
private fun CircuitStep(
    repo: Repo, sessionId: Long, plan: CircuitPlan,
    stations: List<SessionExercise>, initialLogs: Int,
    onOpenGuide: (String) -> Unit,
) {
    val library = repo.training.library
    // EMOM mode: this many reps at the start of every minute.
    val emomReps = plan.emomReps
    // The dial shows the set structure; a running countdown swaps in its own plan.
    val structurePlan = remember(plan) {
        // The full structure, one interval per station per lap. It is the dial's plan while idle
        // and the EMOM dial's plan throughout.
        IntervalPlan(plan.workSec, plan.restSec, plan.intervals)
    }

    val running by IntervalTimer.running.collectAsState()
    // Only a run tagged with this session's circuit counts; a finisher run or another session's
    // run leaves this step idle.
    val activeRun = running?.takeIf { it.tag == "circuit-$sessionId" }
    var now by remember { mutableLongStateOf(nowMillis()) }
    // While a run is active, the clock refreshes every 100 ms. Because the effect is keyed on the
    // run, the loop stops when the run ends.
    LaunchedEffect(activeRun) {
        while (activeRun != null) {
            now = nowMillis()
            delay(100)
        }
    }
    val elapsed = if (activeRun == null) 0L else now - activeRun.startAt
    // A running countdown covers only the rounds left when it was started, so its round 1 is the
    // interval just after phaseOffset.
    val activePlan = activeRun?.plan ?: structurePlan
    val timerState = activePlan.at(elapsed)
    // Rounds fully worked in the running plan, and 0 while idle.
    val completed = if (activeRun == null) 0 else activePlan.roundsWorked(elapsed)

    // Every finished interval that isn't saved yet is logged as one set: the slot
    // is 901 plus the station index, and the set index is the lap number.
    val phaseOffsetState = remember { mutableStateOf(initialLogs) }
    // The number of intervals logged when the current run started. The start button sets it, and
    // both the saving effect and the dial labels read it.
    val phaseOffset by phaseOffsetState
    // The highest interval number saved by this step; together with initialLogs, it keeps an
    // interval from being saved twice.
    var savedIntervals by remember { mutableStateOf(initialLogs) }
    val timerDone = timerState.done
    // Runs whenever another round finishes or the countdown ends, and saves nothing while idle.
    LaunchedEffect(completed, timerDone) {
        if (activeRun == null) return@LaunchedEffect
        // Resumes after whichever is higher, the intervals saved here or those already stored.
        // Example: offset 4 with 2 rounds worked gives upTo 6, so nextLap values 5 and 6 are
        // saved, which are intervals 4 and 5 counted from 0.
        var nextLap = max(savedIntervals, initialLogs) + 1
        // Never past the plan's total number of intervals.
        val upTo = minOf(phaseOffset + completed, plan.intervals)
        while (nextLap <= upTo) {
            val interval = nextLap - 1
            // Example: 3 stations and interval 7 give station index 1, slot 902 and setIndex 3
            // (third lap). Requires stations to hold at least plan.stations entries.
            val station = stations[interval % plan.stations]
            // An EMOM interval logs emomReps as its reps. A classic interval logs null reps and
            // workSec as its hold seconds. The station's loadKg goes with either.
            repo.saveSet(
                SetEntry(
                    sessionId = sessionId,
                    exerciseId = station.exerciseId,
                    ladderId = library.exercise(station.exerciseId)?.ladderId.orEmpty(),
                    slot = 901 + interval % plan.stations,
                    setIndex = 1 + interval / plan.stations,
                    reps = emomReps,
                    holdSec = if (plan.emomReps == null) plan.workSec else null,
                    loadKg = station.loadKg,
                    completedAt = nowMillis(),
                )
            )
            // savedIntervals moves after each save, so a restarted effect continues after the last
            // saved interval.
            savedIntervals = nextLap
            nextLap++
        }
        // The run ends when the timer is done or every interval is logged, and the timer is then
        // dismissed. A classic circuit with intervals still left starts the lap rest when
        // lapRestSec is positive.
        if (timerDone || phaseOffset + completed >= plan.intervals) {
            IntervalTimer.dismiss()
            // Classic circuit only: a rest before the next lap, unless all laps are done.
            if (emomReps == null &&
                phaseOffset + completed < plan.intervals && plan.lapRestSec > 0
            ) {
                RestTimer.start(plan.lapRestSec)
            }
        }
    }
    // The exercise currently up, derived the same way whether started or idle.
    val currentInterval = if (activeRun == null) {
        // Idle: the next interval is the number already stored, capped at the last one. Example: 3
        // stations with 4 stored give interval 4, position 1 and lap 2.
        minOf(initialLogs, plan.intervals - 1)
    } else {
        // Running: the running plan's round maps back onto the whole plan through phaseOffset,
        // capped at the last interval.
        minOf(phaseOffset + timerState.round - 1, plan.intervals - 1)
    }
    val position = currentInterval % plan.stations
    val lap = currentInterval / plan.stations + 1
    // Everything is done once the stored intervals reach the plan's total.
    val allDone = initialLogs >= plan.intervals
    // Classic circuit: a whole lap is logged and no countdown runs, so the user
    // rests before starting the next lap.
    val betweenLaps = emomReps == null && activeRun == null &&
            initialLogs > 0 && initialLogs % plan.stations == 0 && !allDone

    if (emomReps != null) {
        Overline("EMOM · ${plan.intervals} minutes · experimental")
        Text(
            "At the start of every minute, do $emomReps reps of the next " +
                "exercise, then rest for the rest of the minute. Aim to finish " +
                "with 15 s or more to spare. If you can't, do fewer reps for the " +
                "rest of the session. The phone buzzes at each new minute.",
            style = AscendTheme.type.callout, color = Tokens.Text.secondary,
        )
    } else {
        Overline("Circuit · ${plan.stations} exercises · ${plan.laps} laps")
        CircuitHowTo(plan)
    }
    if (!allDone) {
        val station = stations[position]
        // Counts as a rest phase only while a countdown runs and is outside a work phase; idle
        // does not count as resting.
        val inRestPhase = !(timerState.working || activeRun == null)
        // Between laps, a "LAP N DONE" note and a rest hint come before the next exercise.
        if (betweenLaps) {
            // lap already points to the next lap: 3 stations with 6 of 9 stored give lap 3, so the
            // note reads LAP 2 DONE.
            Text(
                "LAP ${lap - 1} DONE",
                style = AscendTheme.type.title1, color = Tokens.Accent.lime,
            )
            Text(
                "Rest up to ${CircuitText.restText(plan.lapRestSec)}: walk " +
                    "about, drink some water. Start lap $lap when your breathing " +
                    "has settled.",
                style = AscendTheme.type.callout, color = Tokens.Text.secondary,
            )
        }
        Text(
            buildString {
                // During a rest or between laps, the station shown is the one coming up, so its
                // name gets a "Next:" prefix.
                if (inRestPhase || betweenLaps) append("Next: ")
                append((library.exercise(station.exerciseId)?.name ?: "").uppercase())
            },
            style = if (betweenLaps) AscendTheme.type.headline else AscendTheme.type.title1,
        )
        Text(
            if (emomReps != null) "Minute ${currentInterval + 1} of ${plan.intervals} · $emomReps reps"
            else "Lap $lap of ${plan.laps} · exercise ${position + 1} of ${plan.stations}",
            style = AscendTheme.type.caption, color = Tokens.Text.tertiary,
        )
        // EMOM shows the plain structure dial; a circuit labels work and rest rounds.
        if (emomReps != null) {
            // EMOM: the dial keeps the full structure, and it receives the timer state only while
            // a run is active.
            IntervalDial(
                structurePlan,
                timerState.takeIf { activeRun != null },
                minOf(initialLogs, plan.intervals),
            )
        } else {
            // Classic circuit: the dial shows the running plan with work and rest captions, and
            // each round's label goes through circuitStepLabel.
            IntervalDial(
                activePlan,
                timerState.takeIf { activeRun != null },
                minOf(initialLogs, plan.intervals),
                "GO",
                "REST · MOVE ON",
                timerLabel = { round -> circuitStepLabel(plan, phaseOffsetState, round) },
            )
        }
        // The button pauses while running. Otherwise it starts the next lap, resumes after the
        // stored intervals, or starts fresh.
        AscSecondaryButton(
            when {
                activeRun != null -> "Pause"
                betweenLaps -> "Start lap $lap"
                initialLogs > 0 -> "Resume ${if (emomReps != null) "EMOM" else "circuit"}"
                else -> "Start ${if (emomReps != null) "EMOM" else "circuit"}"
            },
            {
                circuitStepButtonAction(
                    activeRun, initialLogs, emomReps, plan,
                    "circuit-$sessionId", lap, phaseOffsetState,
                )
            },
        )
    } else {
        Text(
            if (emomReps != null) "EMOM done. Nice work."
            else "Circuit done. Nice work.",
            style = AscendTheme.type.bodyStrong, color = Tokens.Accent.lime,
        )
    }

    // Station rows: the current one is highlighted until everything is done, and tapping any row
    // opens its guide.
    stations.forEachIndexed { i, station ->
        val ex = library.exercise(station.exerciseId)
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(Tokens.Radius.md))
                .background(if (i == position && !allDone) Tokens.Bg.surface2 else Tokens.Bg.surface1)
                .clickable { circuitStepStationClick(onOpenGuide, station) }
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
        ) {
            ExerciseFigure(
                Illustrations.forExercise(station.exerciseId),
                Modifier.size(48.dp),
                false,
            )
            Column(Modifier.weight(1f)) {
                Text("${i + 1}. ${ex?.name ?: station.exerciseId}", style = AscendTheme.type.bodyStrong)
                // Cues show only when they are not blank.
                ex?.cues?.takeIf { it.isNotBlank() }?.let {
                    Text(it, style = AscendTheme.type.caption, color = Tokens.Text.secondary)
                }
            }
        }
    }
}

// The dial's round line for a round of the running countdown, worded like the lap line above the
// dial. The running plan starts at the phase offset, so its round 1 is interval offset + 1.
private fun circuitStepLabel(plan: CircuitPlan, phaseOffset: MutableState<Int>, round: Int): String {
    // Example: offset 3 and round 2 give interval 4, which with 3 stations reads "Lap 2 · exercise
    // 2 of 3".
    val interval = phaseOffset.value + round - 1
    return "Lap ${interval / plan.stations + 1} · exercise ${interval % plan.stations + 1} of ${plan.stations}"
}

/**
 * Start, resume or pause the circuit. Pause stops the countdown; the intervals it finished are
 * already saved. Start runs the intervals not yet logged from [initialLogs] on: all remaining
 * minutes of an EMOM, or the rest of the current lap of a classic circuit, which rests between
 * laps when the countdown ends.
 */
private fun circuitStepButtonAction(
    activeRun: IntervalTimer.Running?,
    initialLogs: Int,
    emomReps: Int?,
    plan: CircuitPlan,
    tag: String,
    lap: Int,
    phaseOffset: MutableState<Int>,
) {
    // Pausing stops the countdown. Intervals already finished were saved by CircuitStep's effect
    // as they passed.
    if (activeRun != null) {
        IntervalTimer.stop()
        return
    }
    // An EMOM runs every minute still left; a classic circuit runs only the rest of the current
    // lap. Example: 3 stations with 4 stored give 2 rounds.
    val rounds = if (emomReps != null) plan.intervals - initialLogs
        else plan.stations - initialLogs % plan.stations
    // The offset is set before the run starts, so the run's first round maps to the right interval
    // when it is saved and labelled.
    phaseOffset.value = initialLogs
    IntervalTimer.start(
        IntervalPlan(plan.workSec, plan.restSec, rounds),
        tag,
        if (emomReps != null) "EMOM" else "Circuit · lap $lap",
    )
}

private fun circuitStepStationClick(onOpenGuide: (String) -> Unit, station: SessionExercise) {
    onOpenGuide(station.exerciseId)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PainSheet(
    current: String?,
    onDismiss: () -> Unit,
    onReport: (BodyArea, Boolean) -> Unit,
) {
    // No area is chosen when the sheet opens, and the report buttons appear only after one is
    // picked.
    var area by remember { mutableStateOf<BodyArea?>(null) }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Tokens.Bg.surface2) {
        Column(
            Modifier.padding(horizontal = Tokens.Space.gutter).navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
        ) {
            Text("Where does it hurt?", style = AscendTheme.type.headline)
            Text(
                "Stop the set. Sharp pain, or pain that lasts, is a reason to see a doctor or physiotherapist.",
                style = AscendTheme.type.callout, color = Tokens.Text.secondary,
            )
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // One chip per BodyArea entry; picking another chip replaces the choice.
                for (a in BodyArea.entries) {
                    FilterChip(
                        selected = area == a,
                        onClick = { area = a },
                        label = { Text(EngineText.area(a)) },
                    )
                }
            }
            Text(
                "For the next 2 weeks, exercises that load this area are left out or capped.",
                style = AscendTheme.type.caption, color = Tokens.Text.tertiary,
            )
            area?.let { a ->
                if (current != null) AscPrimaryButton("Skip $current", { onReport(a, true) })
                AscSecondaryButton("Report and carry on", { onReport(a, false) })
            }
            Spacer(Modifier.height(Tokens.Space.s4))
        }
    }
}

/** Did today's set beat the last time this exercise was trained?
    Above last time's top load, matching the best reps (or hold) at that top load is enough;
    otherwise it takes more than the best among last time's sets at or below today's load. */
fun beatsLastTime(last: List<SetValue>, amount: Int, load: Double?): Boolean {
    // With no history, nothing counts as a PR.
    if (last.isEmpty()) return false
    // A missing load counts as 0 kg, both today and in last time's sets.
    val today = load ?: 0.0
    val lastMax = last.maxOf { it.loadKg ?: 0.0 }
    return when {
        // Example: last time was 8 @ 60 and 6 @ 70, so the top load is 70 with a best of 6. Today,
        // 6 @ 72.5 is a PR.
        today > lastMax -> amount >= last.filter { (it.loadKg ?: 0.0) == lastMax }.maxOf { it.reps ?: it.holdSec ?: 0 }
        else -> {
            // With the same history, 8 @ 60 is not a PR but 9 @ 60 is. 10 @ 50 has no set at or
            // below its load to compare with, so it is not a PR.
            val lastBest = last.filter { (it.loadKg ?: 0.0) <= today }.maxOfOrNull { it.reps ?: it.holdSec ?: 0 } ?: return false
            amount > lastBest
        }
    }
}

/**
 * One set row: intent tag and RPE band, the load and the amount as tap targets
 * for editing, and a circular tick to log the set. The current set gets a
 * raised background, a lime border and a lime bar on its left edge.
 */
@Composable
private fun SetRow(
    set: PrescribedSet,
    amount: Int,
    unit: String,
    loadKg: Double?,
    done: Boolean,
    current: Boolean,
    onEditAmount: () -> Unit,
    onEditLoad: () -> Unit,
    onTick: () -> Unit,
) {
    // The intent labels both the row's tag and its accessibility text.
    val intent = EngineText.intent(set.role)
    val shape = RoundedCornerShape(Tokens.Radius.md)
    // The current row gets a raised background and a lime border. Its start padding is dropped
    // because the 3 dp bar below fills that space, keeping its content in line with the other
    // rows.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(if (current) Tokens.Bg.surface2 else Tokens.Bg.surface1)
            .then(
                if (current) Modifier.border(BorderStroke(Dp.Hairline, Tokens.Accent.lime), shape) else Modifier
            )
            .padding(start = if (current) 0.dp else 3.dp)
            .heightIn(min = 72.dp)
            .semantics(mergeDescendants = false) {
                contentDescription = buildString {
                    append("Set ${set.index}, ${intent.name.lowercase()}, $amount $unit")
                    if (loadKg != null) append(", ${loadKg.clean()} kg")
                }
                stateDescription = if (done) "Done" else "Not done"
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (current) {
            Box(
                Modifier
                    .width(3.dp)
                    .height(72.dp)
                    .background(Tokens.Accent.lime),
            )
        }
        Column(
            Modifier
                .weight(1f)
                .padding(12.dp, 8.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            IntentTag(intent)
            // The wording follows the set's role and its RPE band. A failure set with a top RPE of
            // 10 or more reads as going until form breaks; otherwise it reads as stopping one
            // short.
            val rpe = when (set.role) {
                SetRole.GROOVE -> "Easy-ish · RPE ${set.targetRpe.min.clean()}–${set.targetRpe.max.clean()}"
                SetRole.HARD   -> "2 left in the tank · RPE ${set.targetRpe.min.clean()}–${set.targetRpe.max.clean()}"
                SetRole.FAILURE ->
                    if (set.targetRpe.max >= 10.0) "Until form breaks · RPE 10"
                    else "Stop 1 short of failure · RPE ${set.targetRpe.max.clean()}"
            }
            Text(rpe, color = Tokens.Text.secondary, style = AscendTheme.type.caption)
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The load target appears only when a load is passed, which ExerciseBlock does only
            // for loaded exercises.
            loadKg?.let {
                Box(
                    Modifier
                        .clickable(onClickLabel = "Change load", onClick = onEditLoad)
                        .padding(4.dp)
                ) {
                    NumberWithUnit(it.clean(), "kg", Modifier, false)
                }
            }
            Box(
                Modifier.clickable(onClickLabel = "Change $unit", onClick = onEditAmount).padding(4.dp)
            ) {
                NumberWithUnit("$amount", unit, Modifier, false)
            }
        }
        // The log tick: a circular button, lime fill when done.
        Surface(
            onClick = onTick,
            modifier = Modifier
                .padding(end = 8.dp)
                .size(Tokens.Size.touchWorkout),
            shape = CircleShape,
            color = if (done) Tokens.Accent.lime else Tokens.Bg.base.copy(alpha = 0f),
            border = if (done) null else BorderStroke(2.dp, Tokens.Border.strong),
        ) {
            // The icon's description tells screen readers whether a tap logs the set or undoes it.
            Box(contentAlignment = Alignment.Center) {
                if (done) {
                    Icon(Icons.Filled.Check, "Done, tap to undo", tint = Tokens.Text.onAccent)
                } else {
                    Icon(Icons.Filled.Check, "Log set ${set.index}", tint = Tokens.Text.tertiary)
                }
            }
        }
    }
}

// Finisher: an optional interval block driven by the shared interval timer;
// each worked round is saved as a set.
@Composable
private fun FinisherStep(
    repo: Repo,
    sessionId: Long,
    finisher: Finisher,
    roundsLogged: Int,
) {
    val ex = repo.training.library.exercise(finisher.exerciseId)
    // Remembered per finisher, so the plan stays the same object across recompositions.
    val plan = remember(finisher) { IntervalPlan(finisher.workSec, finisher.restSec, finisher.rounds) }
    val tag = "finisher-$sessionId"
    val runningState = IntervalTimer.running.collectAsState()
    // Only the run tagged for this session's finisher counts; a circuit run leaves this step idle.
    val running = runningState.value?.takeIf { it.tag == tag }
    var now by remember { mutableLongStateOf(nowMillis()) }
    // The clock refreshes every 100 ms while the run lasts, and the loop stops when the run ends.
    LaunchedEffect(running) {
        while (running != null) {
            now = nowMillis()
            delay(100)
        }
    }
    val elapsed = if (running != null) now - running.startAt else 0L
    val state = plan.at(elapsed)
    // Rounds worked so far in the run, and 0 while idle.
    val canCount = if (running != null) plan.roundsWorked(elapsed) else 0

    // Log each worked round as a SetEntry as it passes, once, idempotently.
    var saved by remember { mutableStateOf(roundsLogged) }
    // Runs when another round is worked or the plan ends. Each round number becomes a set index in
    // the finisher slot, written with workSec as its hold seconds.
    LaunchedEffect(canCount, state.done) {
        if (running == null) return@LaunchedEffect
        // Restart-safe: resume counting from the highest round already logged so
        // reopening the workout never logs a duplicate round.
        var r = maxOf(saved, roundsLogged) + 1
        while (r <= canCount) {
            repo.saveSet(
                SetEntry(
                    sessionId = sessionId,
                    exerciseId = finisher.exerciseId,
                    ladderId = ex?.ladderId ?: "",
                    slot = GameHistory.FINISHER_SLOT,
                    setIndex = r,
                    holdSec = finisher.workSec,
                    completedAt = nowMillis(),
                ),
            )
            // saved moves with each write, so a restarted effect continues from the last saved
            // round.
            saved = r
            r++
        }
        // When the plan is done, the timer is dismissed.
        if (state.done) IntervalTimer.dismiss()
    }

    Overline("Finisher \u00B7 5 minutes")
    Text(ex?.name.orEmpty().uppercase(), style = AscendTheme.type.title1)
    Text(
        "${finisher.rounds} rounds: ${finisher.workSec} s hard, then ${finisher.restSec} s rest (stop and breathe). Optional. The phone buzzes at each change.",
        style = AscendTheme.type.callout,
        color = Tokens.Text.secondary,
    )
    // The dial gets a state only while running, and its completed count is capped at the round
    // total.
    IntervalDial(plan = plan, state = if (running != null) state else null, roundsCompleted = roundsLogged.coerceAtMost(finisher.rounds))
    // Once the stored rounds reach the plan's total, only a done label remains.
    if (roundsLogged >= finisher.rounds) {
        Text("Finisher done.", style = AscendTheme.type.bodyStrong, color = Tokens.Accent.lime)
    } else {
        // A single button either starts a run under this session's finisher tag or stops the
        // running one.
        AscSecondaryButton(if (running != null) "Stop" else "Start finisher", onClick = {
            if (running != null) IntervalTimer.stop() else IntervalTimer.start(plan, tag, "Finisher")
        })
    }
}
