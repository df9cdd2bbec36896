package app.ascend.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.ascend.data.Repo
import app.ascend.data.SetEntry
import app.ascend.engine.CircuitPlan
import app.ascend.engine.SessionExercise
import app.ascend.timer.IntervalPlan
import app.ascend.timer.IntervalTimer
import app.ascend.timer.RestTimer
import app.ascend.ui.figure.ExerciseFigure
import app.ascend.ui.figure.Illustrations
import kotlinx.coroutines.delay
import kotlin.math.max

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
        IntervalPlan(plan.workSec, plan.restSec, plan.intervals)
    }

    val running by IntervalTimer.running.collectAsState()
    // Only a countdown tagged with this session drives the screen; any other running timer leaves
    // it idle.
    val activeRun = running?.takeIf { it.tag == "circuit-$sessionId" }
    var now by remember { mutableLongStateOf(nowMillis()) }
    // The loop ends when the effect is cancelled because activeRun changed, since the captured
    // value never becomes null inside it; ticks every 100 ms so the dial moves smoothly.
    LaunchedEffect(activeRun) {
        while (activeRun != null) {
            now = nowMillis()
            delay(100)
        }
    }
    val elapsed = if (activeRun == null) 0L else now - activeRun.startAt
    val activePlan = activeRun?.plan ?: structurePlan
    val timerState = activePlan.at(elapsed)
    // Idle means nothing completed, so the logging effect below never saves without a countdown.
    val completed = if (activeRun == null) 0 else activePlan.roundsWorked(elapsed)

    // Every finished interval that isn't saved yet is logged as one set: the set
    // number is 901 plus the station index, followed by the lap number.
    val phaseOffsetState = remember { mutableStateOf(initialLogs) }
    val phaseOffset by phaseOffsetState
    var savedIntervals by remember { mutableStateOf(initialLogs) }
    val phaseIntervals = completed
    val timerDone = timerState.done
    // Re-runs each time a round finishes or the timer ends, which is when new sets become
    // saveable.
    LaunchedEffect(phaseIntervals, timerDone) {
        if (activeRun == null) return@LaunchedEffect
        // Lap numbers are 1-based counts of saved intervals; starting past both counters keeps a
        // re-run from saving an interval twice.
        var nextLap = max(savedIntervals, initialLogs) + 1
        // Capped at the plan so extra rounds from a longer running plan are never logged.
        val upTo = minOf(phaseOffset + phaseIntervals, plan.intervals)
        while (nextLap <= upTo) {
            val interval = nextLap - 1
            // Example: 3 stations and interval 7 give station index 1, set number 902 and repVar 3
            // (third lap). Requires stations to hold at least plan.stations entries.
            val station = stations[interval % plan.stations]
            repo.saveSet(
                SetEntry(
                    sessionId = sessionId,
                    exerciseId = station.exerciseId,
                    ladderId = library.exercise(station.exerciseId)?.ladderId.orEmpty(),
                    setNumber = 901 + interval % plan.stations,
                    repVar = 1 + interval / plan.stations,
                    reps = emomReps,
                    seconds = if (plan.emomReps == null) plan.workSec else null,
                    loadKg = station.loadKg,
                    completedAt = nowMillis(),
                )
            )
            // Advanced after each save, so if the effect is cancelled mid-loop only unsaved
            // intervals are retried.
            savedIntervals = nextLap
            nextLap++
        }
        // Also stops once enough rounds are counted, even if the countdown's own plan would run
        // longer.
        if (timerDone || phaseOffset + phaseIntervals >= plan.intervals) {
            IntervalTimer.dismiss()
            // Classic circuit only: a rest before the next lap, unless all laps are done.
            if (emomReps == null &&
                phaseOffset + phaseIntervals < plan.intervals && plan.lapRestSec > 0
            ) {
                RestTimer.start(plan.lapRestSec)
            }
        }
    }
    // The exercise currently up, derived the same way whether started or idle.
    val currentInt = if (activeRun == null) {
        // Idle: the next interval is the number already logged, held to the last index once all
        // are done. Example: 6 logs with 3 stations give position 0, lap 3.
        minOf(initialLogs, plan.intervals - 1)
    } else {
        // Rounds are 1-based, hence the minus one.
        minOf(phaseOffset + timerState.round - 1, plan.intervals - 1)
    }
    val position = currentInt % plan.stations
    val lap = currentInt / plan.stations + 1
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
        // Between laps, a "LAP N DONE" note and a rest hint come before the next exercise.
        val nextRestingLabel = betweenLaps
        // True only while a countdown runs in its rest phase, so the label reads as the upcoming
        // exercise.
        val firstPlayIfRest = !(timerState.working || activeRun == null)
        if (nextRestingLabel) {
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
                if (firstPlayIfRest || nextRestingLabel) append("Next: ")
                // A missing library entry shows an empty name here, while the station list falls
                // back to the id.
                append((library.exercise(station.exerciseId)?.name ?: "").uppercase())
            },
            style = if (nextRestingLabel) AscendTheme.type.headline else AscendTheme.type.title1,
        )
        Text(
            if (emomReps != null) "Minute ${currentInt + 1} of ${plan.intervals} · $emomReps reps"
            else "Lap $lap of ${plan.laps} · exercise ${position + 1} of ${plan.stations}",
            style = AscendTheme.type.caption, color = Tokens.Text.tertiary,
        )
        // EMOM shows the plain structure dial; a circuit labels work and rest rounds.
        if (emomReps != null) {
            // EMOM always shows the structure plan, not the running plan, with no work or rest
            // labels.
            IntervalDial(
                structurePlan,
                timerState.takeIf { activeRun != null },
                minOf(initialLogs, plan.intervals),
            )
        } else {
            IntervalDial(
                activePlan,
                timerState.takeIf { activeRun != null },
                minOf(initialLogs, plan.intervals),
                "GO",
                "REST · MOVE ON",
                timerLabel = { round -> circuitStepLabel(plan, phaseOffsetState, round) },
            )
        }
        AscSecondaryButton(
            when {
                activeRun != null -> "Pause"
                nextRestingLabel -> "Start lap $lap"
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

    stations.forEachIndexed { i, station ->
        val ex = library.exercise(station.exerciseId)
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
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
                ex?.cues?.takeIf { it.isNotBlank() }?.let {
                    Text(it, style = AscendTheme.type.caption, color = Tokens.Text.secondary)
                }
            }
        }
    }
}
