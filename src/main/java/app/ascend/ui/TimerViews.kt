package app.ascend.ui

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ascend.timer.IntervalPlan
import app.ascend.timer.IntervalTimer
import app.ascend.timer.RestTimer
import kotlinx.coroutines.delay

/** The tag of intervals started from this screen; other screens' intervals leave its dial idle. */
internal const val TIMER_TOOLS_TAG = "timer-tools"

/** The tag of an AMRAP started from this screen, which the interval dial leaves idle. */
internal const val AMRAP_TAG = "timer-tools-amrap"

/** The two interval formats the tools offer, each with the plan it starts from. */
private enum class IntervalMode(val label: String, val plan: IntervalPlan) {
    EMOM("EMOM", IntervalPlan.emom(10)),
    TABATA("Tabata", IntervalPlan.TABATA),
}

/**
 * **Timers.** A rest countdown on its own (presets, −15 s/+15 s, cancel), the interval tools:
 * EMOM and Tabata with their rounds, work and rest set by −/+ steppers (the dial shows the running
 * phase), an AMRAP under a time cap with its tapped rounds, and a stopwatch. All but the stopwatch
 * run through [RestTimer] and [IntervalTimer], so the countdown also shows in the notification and
 * only one timer runs at a time.
 */
@Composable
fun TimerToolsScreen(onBack: () -> Unit) {
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
        }
        Column(
            Modifier.weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.Space.gutter),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
        ) {
            Overline("Tools")
            Text("TIMERS", style = AscendTheme.type.title1)
            RestTools()
            IntervalTools()
            AmrapTools()
            StopwatchTools()
            Spacer(Modifier.height(Tokens.Space.s4))
        }
    }
}

/** The rest countdown: the ring while a rest runs, ±15 s and cancel, and the presets. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun RestTools() {
    val endAt by RestTimer.endAt.collectAsState()
    val total by RestTimer.totalMs.collectAsState()
    // Ticks every 100 ms while a rest runs; restarts when the end moves.
    val now = tickingNow(endAt)
    AscCard {
        Overline("Rest")
        val end = endAt
        if (end != null) {
            // Clamped so the ring and text hold at zero once the rest is over.
            val remaining = (end - now).coerceAtLeast(0L)
            Row(
                horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s4),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TimerRing(progress = remaining / total.coerceAtLeast(1L).toFloat(), size = 120.dp, stroke = 10.dp) {
                    // Rounded up to whole seconds, so 1 ms left still shows 0:01.
                    Text(minutesSeconds((remaining + 999) / 1000), style = AscendTheme.type.display2)
                }
                Column(verticalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
                        FilledTonalButton(onClick = { RestTimer.adjust(-15) }) {
                            // Uses the typographic minus sign (U+2212) rather than a hyphen.
                            Text(text = "\u221215 s")
                        }
                        FilledTonalButton(onClick = { RestTimer.adjust(+15) }) {
                            Text(text = "+15 s")
                        }
                    }
                    AscTextButton(text = "Cancel", onClick = { RestTimer.cancel() })
                }
            }
        } else {
            Text(
                "Pick a rest to start the countdown. It keeps running in the notification.",
                style = AscendTheme.type.callout,
                color = Tokens.Text.secondary,
            )
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
            // One button per rest preset, in seconds
            for (preset in listOf(30, 45, 60, 90, 120, 180)) {
                // Each iteration captures its own preset, so every button starts the timer with the value
                // it shows.
                FilledTonalButton(onClick = { RestTimer.start(preset) }) {
                    // Presets under 60 show as plain seconds, e.g. 45 gives "45 s"; 60 and above, such as
                    // 90, go through minutesSeconds instead.
                    Text(text = if (preset < 60) "$preset s" else minutesSeconds(preset.toLong()))
                }
            }
        }
    }
}

/** EMOM and Tabata: pick the format, set rounds, work and rest, start or stop; the dial runs. */
@Composable
private fun IntervalTools() {
    val running by IntervalTimer.running.collectAsState()
    // Only intervals started here drive the dial.
    val run = running?.takeIf { it.tag == TIMER_TOOLS_TAG }
    var mode by rememberSaveable { mutableStateOf(IntervalMode.EMOM) }
    var rounds by rememberSaveable { mutableIntStateOf(mode.plan.rounds) }
    var work by rememberSaveable { mutableIntStateOf(mode.plan.workSec) }
    var rest by rememberSaveable { mutableIntStateOf(mode.plan.restSec) }
    val now = tickingNow(run)
    val plan = run?.plan ?: IntervalPlan(workSec = work, restSec = rest, rounds = rounds)
    val elapsed = if (run != null) now - run.startAt else 0L
    val state = if (run != null) plan.at(elapsed) else null
    // The dial goes back to idle once the last round is over; the notification ends on its own.
    LaunchedEffect(state?.done) {
        if (state?.done == true) IntervalTimer.dismiss()
    }

    AscCard {
        Overline("Intervals")
        Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
            for (m in IntervalMode.entries) {
                FilterChip(
                    selected = m == mode,
                    enabled = run == null,
                    onClick = {
                        mode = m
                        rounds = m.plan.rounds
                        work = m.plan.workSec
                        rest = m.plan.restSec
                    },
                    label = { Text(m.label) },
                )
            }
        }
        IntervalDial(
            plan = plan,
            state = state,
            roundsCompleted = if (run != null) plan.roundsWorked(elapsed) else 0,
            workLabel = "Work",
            restLabel = "Rest",
        )
        if (run == null) {
            PlanStepper("Rounds", "$rounds", onDown = { rounds = (rounds - 1).coerceAtLeast(1) }, onUp = { rounds = (rounds + 1).coerceAtMost(60) })
            PlanStepper("Work", "$work s", onDown = { work = (work - 5).coerceAtLeast(5) }, onUp = { work = (work + 5).coerceAtMost(600) })
            PlanStepper("Rest", "$rest s", onDown = { rest = (rest - 5).coerceAtLeast(0) }, onUp = { rest = (rest + 5).coerceAtMost(600) })
            AscPrimaryButton(
                text = "Start ${mode.label}",
                onClick = { IntervalTimer.start(IntervalPlan(workSec = work, restSec = rest, rounds = rounds), TIMER_TOOLS_TAG, mode.label) },
            )
        } else {
            AscSecondaryButton(text = "Stop", onClick = { IntervalTimer.stop() })
        }
    }
}

/**
 * AMRAP: the cap, set in minutes, runs down through [IntervalTimer] as one work period, so its end
 * is cued like any interval block; the user taps each round done.
 */
@Composable
private fun AmrapTools() {
    val running by IntervalTimer.running.collectAsState()
    val run = running?.takeIf { it.tag == AMRAP_TAG }
    var capMin by rememberSaveable { mutableIntStateOf(10) }
    var rounds by rememberSaveable { mutableIntStateOf(0) }
    val now = tickingNow(run)
    val capPlan = IntervalPlan(workSec = capMin * 60, restSec = 0, rounds = 1)
    val plan = run?.plan ?: capPlan
    val state = if (run != null) plan.at(now - run.startAt) else null
    // Back to idle once the cap is over; the rounds tapped stay on show until the next start.
    LaunchedEffect(state?.done) {
        if (state?.done == true) IntervalTimer.dismiss()
    }

    AscCard {
        Overline("AMRAP")
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            TimerRing(progress = if (state == null) 1f else state.leftSec / plan.workSec.toFloat(), size = 200.dp) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Overline(if (state == null) "Cap" else "Work", color = Tokens.Accent.lime)
                    Text(minutesSeconds((state?.leftSec ?: plan.workSec).toLong()), style = AscendTheme.type.display1)
                    Text(
                        if (rounds == 1) "1 round" else "$rounds rounds",
                        style = AscendTheme.type.caption,
                        color = Tokens.Text.secondary,
                    )
                }
            }
        }
        if (run == null) {
            PlanStepper("Cap", "$capMin min", onDown = { capMin = (capMin - 1).coerceAtLeast(1) }, onUp = { capMin = (capMin + 1).coerceAtMost(60) })
            AscPrimaryButton(
                text = "Start AMRAP",
                onClick = {
                    rounds = 0
                    IntervalTimer.start(capPlan, AMRAP_TAG, "AMRAP")
                },
            )
        } else {
            AscPrimaryButton(text = "Round done", onClick = { rounds++ })
            AscSecondaryButton(text = "Stop", onClick = { IntervalTimer.stop() })
        }
    }
}

/** A stopwatch on the screen alone: start, stop and reset, counting up in tenths of a second. */
@Composable
private fun StopwatchTools() {
    // The time of earlier runs, and the wall-clock start of the running one (null while stopped).
    var heldMs by rememberSaveable { mutableLongStateOf(0L) }
    var startedAt by rememberSaveable { mutableStateOf<Long?>(null) }
    val now = tickingNow(startedAt)
    val start = startedAt
    val elapsed = heldMs + if (start != null) (now - start).coerceAtLeast(0L) else 0L

    AscCard {
        Overline("Stopwatch")
        Text(
            "${minutesSeconds(elapsed / 1000)}.${elapsed % 1000 / 100}",
            style = AscendTheme.type.display1,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
            if (start == null) {
                AscPrimaryButton(text = "Start", onClick = { startedAt = nowMillis() }, modifier = Modifier.weight(1f))
            } else {
                AscPrimaryButton(
                    text = "Stop",
                    onClick = { heldMs += nowMillis() - start; startedAt = null },
                    modifier = Modifier.weight(1f),
                )
            }
            // A running stopwatch starts again from zero.
            AscSecondaryButton(
                text = "Reset",
                onClick = { heldMs = 0L; if (startedAt != null) startedAt = nowMillis() },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/** The wall clock, read every 100 ms while [running] is set; starts over when [running] changes. */
@Composable
private fun tickingNow(running: Any?): Long {
    var now by remember { mutableLongStateOf(nowMillis()) }
    LaunchedEffect(running) {
        while (running != null) {
            now = nowMillis(); delay(100)
        }
    }
    return now
}

/** A label with its value between a − and a + button. */
@Composable
private fun PlanStepper(label: String, text: String, onDown: () -> Unit, onUp: () -> Unit) {
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
    ) {
        Text(label, style = AscendTheme.type.body, modifier = Modifier.weight(1f))
        FilledTonalButton(onClick = onDown, modifier = Modifier.semantics { contentDescription = "Decrease $label" }) {
            // Reduce
            Text(text = "\u2212")
        }
        Text(
            text,
            style = AscendTheme.type.bodyStrong,
            textAlign = TextAlign.Center,
            modifier = Modifier.width(72.dp),
        )
        FilledTonalButton(onClick = onUp, modifier = Modifier.semantics { contentDescription = "Increase $label" }) {
            // Increase
            Text(text = "+")
        }
    }
}
