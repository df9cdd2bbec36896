/*
 * Saves the reflection text held in Compose state.
 */
package app.ascend.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue

import app.ascend.data.DailyLogs

suspend fun saveReflection(
    daily: DailyLogs,
    textState: MutableState<String>,
) {
    // The text is read once, at call time.
    val s by textState
    daily.setReflection(s)
}
