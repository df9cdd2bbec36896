/*
 * Raises sleep by 0.5 hours, capped at 16; null starts at 6.5, saving 7.0.
 */
package app.ascend.ui

import app.ascend.data.DailyLogs

suspend fun raiseSleepHours(logs: DailyLogs, hours: Double?) {
    logs.setSleep(((hours ?: 6.5) + 0.5).coerceAtMost(16.0))
}
