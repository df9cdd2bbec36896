package app.ascend.widget

import android.content.Context
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent

/**
 * The stats widget, laid out for a narrow and a wide size.
 */
class StatsWidget : GlanceAppWidget() {

    /**
     * Responsive mode renders the layout for each listed size, and the host shows whichever fits
     * the placed widget best.
     */
    override val sizeMode = SizeMode.Responsive(
        setOf(DpSize(110.dp, 180.dp), DpSize(250.dp, 180.dp))
    )

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Read before composition, and again on each refresh while the session runs. A null
        // snapshot shows the Missing hint instead of the stats.
        val first = snapshot(context)
        provideContent {
            val snap = rememberSnapshot(context, first)
            GlanceTheme {
                if (snap == null) Missing(context) else StatsContent(context, snap)
            }
        }
    }
}
