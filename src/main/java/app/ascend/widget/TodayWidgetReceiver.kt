/*
 * Broadcast receiver that routes home-screen widget updates to TodayWidget, which renders today's
 * snapshot or Missing.
 */
package app.ascend.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class TodayWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = TodayWidget()
}
