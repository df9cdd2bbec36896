/*
 * Raises the saved sleep goal by 0.5 hours, capped at 9.5; an unset goal starts at 6.5, so it
 * saves 7.0.
 */
package app.ascend.ui

import androidx.compose.runtime.State
import app.ascend.data.DailyLogs
import app.ascend.data.HabitSettings

suspend fun raiseSleepGoal(logs: DailyLogs, settingsState: State<HabitSettings>) {
    val s = settingsState.value
    val cur = settingsState.value.sleepGoalHours ?: 6.5
    logs.saveSettings(s.copy(sleepGoalHours = (cur + 0.5).coerceAtMost(9.5)))
}
