/*
 * Draws the streak widget inside the shared Frame, so a tap opens the app. A large week count and
 * its unit sit above one line for the level and one for this week's sessions done of planned.
 */
package app.ascend.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.width
import androidx.glance.text.Text
import app.ascend.data.WidgetSnapshot

/** The streak: weeks in a row, the level, and this week's sessions done of planned. */
@Composable
fun StreakContent(context: Context, snapshot: WidgetSnapshot) {
    Frame(openApp()) {
        Text("STREAK", style = W.label())
        Spacer(GlanceModifier.height(4.dp))
        // Bottom alignment keeps the small unit level with the foot of the 32-size number, not its
        // top.
        Row(verticalAlignment = Alignment.Bottom) {
            Text("${snapshot.streakWeeks}", style = W.title(32))
            Spacer(GlanceModifier.width(6.dp))
            // Only exactly 1 reads "week". A streak of 0 reads "0 weeks".
            Text(if (snapshot.streakWeeks == 1) "week" else "weeks", style = W.body(W.text, 14))
        }
        Spacer(GlanceModifier.height(4.dp))
        Text("Level ${snapshot.level}", style = W.body())
        // Shows the same done/planned pair as the stats widget, e.g. "2/3 this week".
        Text("${snapshot.weekDone}/${snapshot.weekPlanned} this week", style = W.body())
    }
}
