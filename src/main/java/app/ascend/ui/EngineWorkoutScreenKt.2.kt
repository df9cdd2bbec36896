package app.ascend.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.ascend.data.Repo
import app.ascend.data.SetEntry
import app.ascend.engine.Finisher
import app.ascend.timer.IntervalPlan
import app.ascend.timer.IntervalTimer
import kotlinx.coroutines.delay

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
    val plan = remember(finisher) { IntervalPlan(finisher.workSec, finisher.restSec, finisher.rounds) }
    val tag = "finisher-$sessionId"
    val runningState = IntervalTimer.running.collectAsState()
    // Only a timer started under this session's tag counts, so a timer started under any other tag
    // leaves this step idle.
    val running = runningState.value?.takeIf { it.tag == tag }
    var now by remember { mutableLongStateOf(nowMillis()) }
    // Keyed on the running timer, so the 100 ms tick starts with it and is cancelled when it stops
    // or changes.
    LaunchedEffect(running) {
        while (running != null) {
            now = nowMillis()
            delay(100)
        }
    }
    val elapsed = if (running != null) now - running.startAt else 0L
    val state = plan.at(elapsed)
    val canCount = if (running != null) plan.roundsWorked(elapsed) else 0

    // Log each worked round as a SetEntry as it passes, once, idempotently.
    var saved by remember { mutableStateOf(roundsLogged) }
    // Reruns each time another round completes and once more when the plan finishes.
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
                    myoRepTier = 999,
                    miniSet = r,
                    durationSec = finisher.workSec,
                    loggedAt = nowMillis(),
                ),
            )
            // Updated per round, so a rerun cancelled mid-loop resumes after the last round
            // actually saved.
            saved = r
            r++
        }
        // Dismissed only after the final round is saved, so that round is not lost.
        if (state.done) IntervalTimer.dismiss()
    }

    Overline("Finisher \u00B7 5 minutes")
    Text(ex?.name.orEmpty().uppercase(), style = AscendTheme.type.title1)
    Text(
        "${finisher.rounds} rounds: ${finisher.workSec} s hard, then ${finisher.restSec} s rest (stop and breathe). Optional. The phone buzzes at each change.",
        style = AscendTheme.type.callout,
        color = Tokens.Text.secondary,
    )
    // Capped so the dial never shows more rounds than the plan has.
    IntervalDial(plan = plan, state = if (running != null) state else null, roundsCompleted = roundsLogged.coerceAtMost(finisher.rounds))
    if (roundsLogged >= finisher.rounds) {
        Text("Finisher done.", style = AscendTheme.type.bodyStrong, color = Tokens.Accent.lime)
    } else {
        AscSecondaryButton(if (running != null) "Stop" else "Start finisher", onClick = {
            if (running != null) IntervalTimer.stop() else IntervalTimer.start(plan, tag, "Finisher")
        })
    }
}
