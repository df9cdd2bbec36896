package app.ascend.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent

/* Streak widget: shows the streak content, or a setup hint when there is no snapshot. */

class StreakWidget : GlanceAppWidget() {

    /**
     * No sizeMode override, so the default single-size mode applies.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Loaded before composition, and again on each refresh while the session runs. Null falls
        // back to the Missing setup hint.
        val first = snapshot(context)
        provideContent {
            val snap = rememberSnapshot(context, first)
            GlanceTheme {
                if (snap == null) Missing(context) else StreakContent(context, snap)
            }
        }
    }
}
