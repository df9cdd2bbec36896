/*
 * Raises the water goal by one 250 step and saves a changed copy of the current settings.
 */
package app.ascend.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue

import app.ascend.data.DailyLogs
import app.ascend.data.HabitSettings

suspend fun raiseWaterGoal(
    daily: DailyLogs,
    settingsDelegate: State<HabitSettings>,
) {
    val settings by settingsDelegate
    // The cap is 4000, so 3900 becomes 4000 and not 4150.
    daily.saveSettings(settings.copy(waterGoalMl = (settings.waterGoalMl + 250).coerceAtMost(4000)))
}
