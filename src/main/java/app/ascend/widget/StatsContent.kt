/*
 * Draws the stats widget inside the shared Frame, so a tap anywhere opens the app. The layout is
 * picked from the size Glance is composing for. Wide sizes put three Stat columns in a row and add
 * the optional best and close-to-next lines. Narrow sizes stack the same three numbers with
 * nothing else.
 */
package app.ascend.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.text.Text
import app.ascend.data.WidgetSnapshot

/**
 * The week's stats: minutes, sets and sessions done of planned. The wide size (250 dp) sets the
 * numbers side by side and adds the newest best and the exercise close to its next step.
 */
@Composable
fun StatsContent(context: Context, snapshot: WidgetSnapshot) {
    // LocalSize is the size this composition is laid out for. 250 dp or more picks the wide
    // layout, while 249 dp falls back to the stacked one.
    val wide = LocalSize.current.width >= 250.dp
    Frame(openApp()) {
        Text("THIS WEEK", style = W.label())
        Spacer(GlanceModifier.height(6.dp))
        if (wide) {
            // Each Stat gets defaultWeight, so the three columns share the row width equally.
            Row(modifier = GlanceModifier.fillMaxWidth()) {
                Stat("${snapshot.minutesThisWeek}", "minutes", GlanceModifier.defaultWeight())
                Stat("${snapshot.setsThisWeek}", "sets", GlanceModifier.defaultWeight())
                Stat("${snapshot.weekDone}/${snapshot.weekPlanned}", "sessions", GlanceModifier.defaultWeight())
            }
            // Shown only when the snapshot has a newest best. It is cut to one line to keep the
            // card height fixed.
            snapshot.newestBest?.let {
                Spacer(GlanceModifier.height(6.dp))
                Text("New best", style = W.label())
                Text(it, style = W.body(W.text), maxLines = 1)
            }
            // Skipped when null and allowed two lines, because this text is longer than a single
            // figure.
            snapshot.closeToNext?.let {
                Spacer(GlanceModifier.height(6.dp))
                Text(it, style = W.body(), maxLines = 2)
            }
        } else {
            // The narrow layout stacks the same three numbers vertically and leaves out the best
            // and close-to-next lines entirely.
            Stat("${snapshot.minutesThisWeek}", "minutes")
            Spacer(GlanceModifier.height(4.dp))
            Stat("${snapshot.setsThisWeek}", "sets")
            Spacer(GlanceModifier.height(4.dp))
            Stat("${snapshot.weekDone}/${snapshot.weekPlanned}", "sessions")
        }
    }
}

/** A number over its unit. */
@Composable
private fun Stat(value: String, unit: String, modifier: GlanceModifier = GlanceModifier) {
    // The caller's modifier goes on the column so the row's weight can apply. Without it the
    // default adds nothing.
    Column(modifier = modifier) {
        Text(value, style = W.title(20))
        Text(unit, style = W.body(size = 11))
    }
}
