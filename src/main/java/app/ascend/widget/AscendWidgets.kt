package app.ascend.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.updateAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Pushes fresh data to every placed widget. Widget types with no placed
 * instance are skipped, and a failed update is ignored.
 */
object AscendWidgets {
    /**
     * Counts the refreshes. A widget whose session is still running keeps its composition (an
     * update does not run provideGlance again), so it reads the snapshot again when this changes.
     */
    internal val refreshes = MutableStateFlow(0L)

    suspend fun refresh(context: Context) {
        refreshes.update { it + 1 }
        val manager = GlanceAppWidgetManager(context)
        // Fresh instances are enough here, because placed widgets are looked up and updated by
        // class.
        listOf(TodayWidget(), StreakWidget(), WeekWidget(), StatsWidget()).forEach { widget ->
            if (manager.getGlanceIds(widget::class.java).isNotEmpty()) {
                // A failed update is swallowed so the remaining widget types still get refreshed.
                runCatching { widget.updateAll(context) }
            }
        }
    }
}
