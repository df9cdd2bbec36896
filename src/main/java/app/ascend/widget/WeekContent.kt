/*
 * Renders the body of the week widget inside a Frame that opens the app: a header with the done
 * and planned counts, one column per entry of snapshot.days, a progress bar and an optional line
 * about what comes next. All the data comes from the WidgetSnapshot passed in. WeekContent builds
 * the layout and hands each day to DayDot, which turns the day's status into a fill colour and a
 * mark.
 */
package app.ascend.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.LinearProgressIndicator
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.size
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import app.ascend.data.WidgetSnapshot

/** The week: each day's state from Monday to Sunday, the week's progress and what comes next. */
@Composable
fun WeekContent(context: Context, snapshot: WidgetSnapshot) {
    Frame(openApp()) {
        Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // defaultWeight makes the title take all the width the count leaves, which pushes the
            // count to the right edge.
            Text("THIS WEEK", style = W.label(), modifier = GlanceModifier.defaultWeight())
            Text("${snapshot.weekDone}/${snapshot.weekPlanned}", style = W.body(W.text))
        }
        Spacer(GlanceModifier.height(8.dp))
        Row(modifier = GlanceModifier.fillMaxWidth()) {
            // Each day gets a column of equal weight, so seven days split the width evenly; the
            // row draws exactly as many columns as the list holds.
            snapshot.days.forEach { day ->
                Column(
                    modifier = GlanceModifier.defaultWeight(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    DayDot(day)
                    Spacer(GlanceModifier.height(2.dp))
                    // Only today's label is highlighted, and every other status uses the muted
                    // colour, so today stands out even beside done days.
                    Text(day.label, style = W.body(if (day.status == WidgetSnapshot.Status.TODAY) W.lime else W.muted, 11))
                }
            }
        }
        Spacer(GlanceModifier.height(8.dp))
        // weekFraction goes to the indicator unchanged, so it has to be a fraction from 0 to 1,
        // which is the range LinearProgressIndicator draws; the counts in the header are shown
        // separately.
        LinearProgressIndicator(
            progress = snapshot.weekFraction,
            modifier = GlanceModifier.fillMaxWidth(),
            color = W.lime,
            backgroundColor = W.track,
        )
        // The next line and its spacer appear only when next is non-null; with null the column
        // ends at the bar.
        snapshot.next?.let {
            Spacer(GlanceModifier.height(6.dp))
            Text("Next: $it", style = W.body(W.muted, 11), maxLines = 1)
        }
    }
}

/** One day's mark: done filled lime, today ringed in soft lime, timed and planned days on the track, rest faint. */
@Composable
private fun DayDot(day: WidgetSnapshot.Day) {
    // The when has no else branch, so it must cover every Status; adding a status fails to compile
    // until it gets a colour and a mark here.
    val (fill, mark) = when (day.status) {
        WidgetSnapshot.Status.DONE -> W.lime to "✓"
        WidgetSnapshot.Status.TODAY -> W.limeSoft to "•"
        WidgetSnapshot.Status.TIMED -> W.track to "⏱"
        WidgetSnapshot.Status.PLANNED -> W.track to ""
        WidgetSnapshot.Status.REST -> W.surface to ""
    }
    // A corner radius of 11dp is half the 22dp side, which draws the box as a circle.
    Box(
        modifier = GlanceModifier.size(22.dp).background(fill).cornerRadius(11.dp),
        contentAlignment = Alignment.Center,
    ) {
        // PLANNED and REST have an empty mark and show only their fill; the mark's colour changes
        // only on DONE, where it has to contrast with the lime fill.
        Text(
            mark,
            style = TextStyle(
                color = if (day.status == WidgetSnapshot.Status.DONE) W.onLime else W.lime,
                fontSize = W.label().fontSize,
                textAlign = TextAlign.Center,
            ),
        )
    }
}
