package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ascend.engine.BodyArea
import app.ascend.engine.SetValue

@Composable
private fun PainSheet(
    current: String?,
    onDismiss: () -> Unit,
    onReport: (BodyArea, Boolean) -> Unit,
) {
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
            // The buttons appear only after an area is picked. Skip is offered only when current
            // is set.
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
    // This also keeps maxOf below from throwing on an empty list.
    if (last.isEmpty()) return false
    // A missing load counts as 0.0 on both sides, so unloaded sets compare on reps or hold alone.
    val today = load ?: 0.0
    val lastMax = last.maxOf { it.loadKg ?: 0.0 }
    return when {
        // Any set at a heavier load than before wins by matching the top-load best. With last
        // 60kg×5 and 50kg×8, 65kg×5 beats it.
        today > lastMax -> amount >= last.filter { (it.loadKg ?: 0.0) == lastMax }.maxOf { it.reps ?: it.holdSec ?: 0 }
        else -> {
            // Heavier sets from last time are ignored. With the same history, 55kg needs 9 reps,
            // since 8 is the best at or below 55kg. If every set last time was heavier than today,
            // nothing is beaten.
            val lastBest = last.filter { (it.loadKg ?: 0.0) <= today }.maxOfOrNull { it.reps ?: it.holdSec ?: 0 } ?: return false
            amount > lastBest
        }
    }
}
