package app.ascend.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ascend.engine.Drill
import app.ascend.ui.figure.ExerciseFigure
import app.ascend.ui.figure.Illustrations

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
                ExerciseFigure(Illustrations.forDrill(drill.id), Modifier.padding(2.dp), playing = open)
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
