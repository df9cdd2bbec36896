/*
 * Shortens the sleep goal by half an hour and saves the updated settings.
 */
package app.ascend.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue

import app.ascend.data.DailyLogs
import app.ascend.data.HabitSettings

suspend fun shortenSleepGoal(
    daily: DailyLogs,
    settingsDelegate: State<HabitSettings>,
) {
    val settings by settingsDelegate
    // For example, 7.0 becomes 6.5, 6.5 becomes 6.0 and 6.0 becomes null, while an unset goal
    // stays unset.
    daily.saveSettings(
        settings.copy(
            // At or below 6 hours the sleep goal is cleared.
            sleepGoalHours = settings.sleepGoalHours?.let { if (it <= 6.0) null else it - 0.5 }
        )
    )
}
