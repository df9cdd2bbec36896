/*
 * Saves the typed step count; text that is not an integer or is out of Int range is passed as
 * null.
 */
package app.ascend.ui

import androidx.compose.runtime.MutableState
import app.ascend.data.DailyLogs

suspend fun saveSteps(logs: DailyLogs, text: MutableState<String>) {
    logs.setSteps(text.value.toIntOrNull())
}
