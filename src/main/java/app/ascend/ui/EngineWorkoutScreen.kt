package app.ascend.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.ascend.data.DailyLog
import app.ascend.data.Repo
import app.ascend.data.Session
import app.ascend.data.SetEntry
import app.ascend.engine.BodyArea
import app.ascend.timer.RestTimer
import kotlinx.coroutines.launch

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
    val sessionFlow = remember(sessionId) { repo.dao.sessionFlow(sessionId) }.collectAsState(null)
    val session: Session? by sessionFlow
    val setsFlow = remember(sessionId) { repo.dao.setsForSessionFlow(sessionId) }.collectAsState(emptyList())
    val sets: List<SetEntry> by setsFlow
    val logFlow = remember { repo.daily.observe() }.collectAsState(null)
    val log: DailyLog? by logFlow
    val endAt: Long? by RestTimer.endAt.collectAsState()
    // Index positions: -1 is the warmup, 0 until size are exercises, and size is the finisher.
    // Keyed on sessionId, so it resets for a new session and survives recreation.
    var index by rememberSaveable(sessionId) { mutableStateOf(-1) } // -1 warmup, exercises, then finisher
    var showPain by remember { mutableStateOf(false) }
    var showFinish by remember { mutableStateOf(false) }
    var skipped by rememberSaveable(sessionId) { mutableStateOf(emptySet<Int>()) }

    KeepScreenOn()
    val current = session
    // Rebuilt only when the stored prescription changes, not on every recomposition.
    val workoutSession = remember(current?.prescription) { current?.let { training.prescription(it) } }
    if (current == null || workoutSession == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }
    val uiExercises = workoutSession.exercises

    // Sets of an exercise are stored in the slot after its index.
    fun doneFor(i: Int): List<SetEntry> = sets.filter { it.slot == i + 1 }
    // A skipped exercise counts as complete, both for progress and for choosing the next exercise.
    fun complete(i: Int): Boolean = i in skipped || doneFor(i).size >= uiExercises[i].sets.size

    // Keyed on sets.isNotEmpty() rather than sets, so this runs once when the first stored set
    // arrives, not after every logged set. It resumes a reopened session at the first unfinished
    // exercise, or at the last one if all are complete.
    LaunchedEffect(workoutSession, sets.isNotEmpty()) {
        if (index == -1 && sets.isNotEmpty()) {
            val firstOpen = uiExercises.indices.firstOrNull { !complete(it) }
            index = firstOpen ?: uiExercises.lastIndex
        }
    }
    val totalSets = uiExercises.sumOf { it.sets.size }
    val circuit = workoutSession.circuit
    // Circuit sets use slots above 900, except 999.
    var logged = sets.count { it.slot > 900 && it.slot != 999 }

    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClose, Modifier.size(Tokens.Size.TouchWorkout)) { Text("Close") }
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // Falls back to startedAt when openedAt is null.
                SessionClock(current.openedAt ?: current.startedAt)
            }
            TextButton(onClick = { showFinish = true }) { Text("Finish") }
        }

        if (circuit != null) {
            // coerceAtLeast(1) guards against dividing by zero stations. For example, 7 logged
            // sets over 3 stations gives lap 2.
            val lap = logged / circuit.stations.coerceAtLeast(1)
            AscSegments(
                circuit.laps,
                lap.coerceAtMost(circuit.laps),
                if (index >= 0 && lap < circuit.laps) lap else null,
                Modifier.padding(horizontal = Tokens.Space.Gutter),
            )
        } else {
            AscSegments(
                uiExercises.size,
                uiExercises.indices.count { complete(it) },
                index.takeIf { it >= 0 && it < uiExercises.size },
                Modifier.padding(horizontal = Tokens.Space.Gutter),
            )
        }

        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.Space.Gutter, vertical = Tokens.Space.S3),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.S3),
        ) {
            when {
                index == -1 -> WarmupStep(
                    warmup = workoutSession.warmup, done = log?.warmupDoneAt != null,
                    onDone = { scope.launch { repo.daily.markWarmupDone() }; index = 0 },
                    onSkip = { index = 0 },
                )
                circuit != null -> CircuitStep(
                    repo, sessionId, circuit, uiExercises, logged, onOpenGuide,
                )
                index >= 0 && index < uiExercises.size -> {
                    val ex = uiExercises[index]
                    val partner = ex.supersetGroup?.let { group ->
                        uiExercises.indexOfFirst { it !== ex && it.supersetGroup == group }.takeIf { it >= 0 }
                    }
                    ExerciseBlock(
                        repo = repo,
                        sessionId = sessionId,
                        exerciseIndex = index,
                        totalExercises = uiExercises.size,
                        exercise = ex,
                        done = doneFor(index),
                        supersetPartner = partner,
                        onOpenGuide = onOpenGuide,
                        onSetLogged = { _, lastSet ->
                            if (lastSet) {
                                // `it != index` leaves out the current exercise because `sets` may
                                // not yet include the set just logged. If nothing is open and
                                // there is no finisher, index stays put.
                                val next = uiExercises.indices.firstOrNull { it != index && !complete(it) }
                                if (next != null) {
                                    index = next
                                } else if (workoutSession.finisher != null) {
                                    index = uiExercises.size
                                }
                            }
                        },
                    )
                }
                index == uiExercises.size && workoutSession.finisher != null ->
                    FinisherStep(
                        repo,
                        sessionId,
                        workoutSession.finisher!!,
                        sets.count { it.slot == uiExercises.size + 1 },
                    )
            }

            endAt?.let { RestCard(it) }
        }

        // Navigation row.
        Row(
            Modifier.fillMaxWidth().padding(Tokens.Space.Gutter),
            horizontalArrangement = Arrangement.spacedBy(Tokens.Space.S2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedButton(
                onClick = { showPain = true },
                modifier = Modifier.height(Tokens.Size.TouchWorkout),
                border = BorderStroke(2.dp, Tokens.Status.Danger),
            ) { Text("Pain") }
            if (index > -1) {
                OutlinedButton(
                    onClick = { index = index - 1 },
                    modifier = Modifier.height(Tokens.Size.TouchWorkout),
                ) { Text("Back") }
            }
            // A circuit has no per-exercise steps, so after the warmup (index 0) the primary
            // button becomes Finish.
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
        // Null during the warmup or finisher, since getOrNull finds no exercise there.
        val name = uiExercises.getOrNull(index)?.let { training.library.exercise(it.exerciseId) }?.name
        PainSheet(
            name = name,
            onDismiss = { showPain = false },
            onConfirm = { area: BodyArea, skip: Boolean ->
                showPain = false
                scope.launch { repo.logPain(area) }
                if (skip && index >= 0 && index < uiExercises.size) {
                    skipped = skipped + index
                    // Moves only forward to an unfinished exercise. Otherwise it goes to the
                    // finisher, or stays at the last exercise.
                    index = uiExercises.indices.firstOrNull { it > index && !complete(it) }
                        ?: if (workoutSession.finisher != null) uiExercises.size else uiExercises.lastIndex
                }
            },
        )
    }

    if (showFinish) {
        // slot <= size drops finisher sets (slot size + 1) and circuit sets (slots above 900).
        val counted = sets.filter { it.slot <= uiExercises.size }
        // Sets past the prescribed count are extras. With 3 prescribed sets, setIndex 4 is extra
        // and is left out of logged.
        val extra = counted.count { entry ->
            val ex = uiExercises.getOrNull(entry.slot - 1)
            ex != null && entry.setIndex > ex.sets.size
        }
        // Without a circuit, logged is recounted here from exercise slots only. With a circuit, it
        // keeps the circuit count.
        if (circuit == null) logged = counted.size - extra
        // Half or more counts as enough. With 10 prescribed sets, 5 logged is enough and 4 is not;
        // with 0 prescribed sets it is always enough.
        val enough = logged * 2 >= totalSets
        AlertDialog(
            onDismissRequest = { showFinish = false },
            confirmButton = {
                TextButton(onClick = { showFinish = false; onFinished(sessionId) }) { Text("Finish") }
            },
            dismissButton = { TextButton(onClick = { showFinish = false }) { Text("Cancel") } },
            title = { Text(if (enough) "Finish the workout?" else "Finish early?") },
            text = {
                Text(
                    (if (enough) "$logged of $totalSets sets logged."
                    else "$logged of $totalSets sets logged. Under half won't count as a completed session yet, but every set still counts.") +
                        (if (extra > 0) " Plus $extra extra." else "")
                )
            },
            containerColor = Tokens.Bg.Surface2,
        )
    }
}
