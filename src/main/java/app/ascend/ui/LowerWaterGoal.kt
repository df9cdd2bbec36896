/*
 * Lowers the water goal by one 250 step and saves a changed copy of the current settings.
 */
package app.ascend.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue

import app.ascend.data.DailyLogs
import app.ascend.data.HabitSettings

suspend fun lowerWaterGoal(
    daily: DailyLogs,
    settingsDelegate: State<HabitSettings>,
) {
    val settings by settingsDelegate
    // The floor is 1000, so 1100 becomes 1000 and not 850, and a goal already under 1000 is raised
    // to 1000.
    daily.saveSettings(settings.copy(waterGoalMl = (settings.waterGoalMl - 250).coerceAtLeast(1000)))
}
