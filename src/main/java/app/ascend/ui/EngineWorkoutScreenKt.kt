package app.ascend.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ascend.engine.PrescribedSet
import app.ascend.engine.SetRole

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
    val intent = EngineText.intent(set.role)
    val shape = RoundedCornerShape(Tokens.Radius.md)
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
                // The row is described as one unit but keeps mergeDescendants off, so the load,
                // amount and tick stay separate focus targets with their own labels. The load is
                // spoken only when one is set.
                contentDescription = buildString {
                    append("Set ${set.index}, ${intent.name.lowercase()}, $amount $unit")
                    if (loadKg != null) append(", ${loadKg.clean()} kg")
                }
                stateDescription = if (done) "Done" else "Not done"
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This 3 dp bar takes the place of the 3 dp start padding that other rows get, so content
        // starts at the same x in both states. Its 72 dp height matches the row's minimum height.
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
            // The when is used as a value, so a new SetRole needs its own branch here. For
            // FAILURE, only the top of the RPE band is shown, and any max of 10 or more reads as
            // "RPE 10".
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
            // With no load, the load target is left out entirely and the amount sits alone.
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
            Box(contentAlignment = Alignment.Center) {
                // Both states draw the same check icon. Only the tint and the spoken label change.
                if (done) {
                    Icon(Icons.Filled.Check, "Done, tap to undo", tint = Tokens.Text.onAccent)
                } else {
                    Icon(Icons.Filled.Check, "Log set ${set.index}", tint = Tokens.Text.tertiary)
                }
            }
        }
    }
}
