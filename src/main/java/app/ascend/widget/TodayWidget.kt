package app.ascend.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent

class TodayWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Read before composing, and again on each refresh while the session runs. A null result
        // shows Missing instead of today's content.
        val first = snapshot(context)
        provideContent {
            val snap = rememberSnapshot(context, first)
            GlanceTheme {
                if (snap == null) Missing(context) else TodayContent(context, snap)
            }
        }
    }
}
