package app.ascend.ui

import androidx.compose.runtime.State
import app.ascend.data.DailyLog
import app.ascend.data.DailyLogs

// Tapping the already selected level clears it
suspend fun setReadiness(logs: DailyLogs, i: Int, log: State<DailyLog>) {
    // i is zero-based, so index 0 stores readiness 1.
    val v = i + 1
    logs.setReadiness(if (log.value.readiness == v) null else v)
}
