package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import app.ascend.engine.PrescribedSet
import app.ascend.timer.RestTimer
import kotlinx.coroutines.delay

/** Accessible description of one set row, e.g. "Set 2, <intent>, 8 reps at 60 kilograms, done". */
private fun SemanticsPropertyReceiver.setRowSemantics(
    set: PrescribedSet,
    intent: SetIntent,
    entry: Int,
    unit: String,
    kg: Double?,
    done: Boolean,
) {
    contentDescription = buildString {
        append("Set ${set.index}, ${intent.label}, $entry $unit")
        // The weight clause is left out when kg is null.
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
    val total by RestTimer.totalMs.collectAsState()
    var now by remember { mutableLongStateOf(nowMillis()) }
    // Ticks the clock every 100 ms so the countdown stays current.
    LaunchedEffect(endAt) {
        // The loop never exits by itself; it is cancelled when the card leaves composition or
        // endAt changes.
        while (true) {
            now = nowMillis(); delay(100)
        }
    }
    // Clamped so the ring and text hold at zero once endAt has passed.
    val remaining = (endAt - now).coerceAtLeast(0L)
    // Total is floored at 1 so a zero total never divides by zero; 30,000 ms left of 60,000 gives
    // 0.5.
    val progress = remaining / total.coerceAtLeast(1L).toFloat()
    AscCard(container = Tokens.Bg.surface2) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s4),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TimerRing(progress = progress, size = 120.dp, thickness = 10.dp) {
                // Adding 999 before dividing rounds up to whole seconds, so 1 ms left still shows
                // one second and zero shows only when the rest is over; 59,001 ms shows as 60 s.
                Text(minutesSeconds((remaining + 999) / 1000), style = AscendTheme.type.display2)
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
                horizontalAlignment = Alignment.Start,
            ) {
                Overline("Rest")
                Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
                    FilledTonalButton(onClick = { RestTimer.adjust(-15) }) { Text("−15s") }
                    FilledTonalButton(onClick = { RestTimer.adjust(+15) }) { Text("+15s") }
                }
                AscTextButton(
                    text = "Skip rest",
                    onClick = { RestTimer.cancel() },
                )
            }
        }
    }
}
