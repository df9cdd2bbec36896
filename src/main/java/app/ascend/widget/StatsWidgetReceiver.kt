/*
 * Routes the system's app widget broadcasts for the stats widget to a StatsWidget instance, which
 * draws it.
 */
package app.ascend.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class StatsWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget = StatsWidget()
}
