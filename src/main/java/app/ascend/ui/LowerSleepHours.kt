/*
 * Lowers sleep by 0.5 hours, floored at zero; null starts at 7.5, saving 7.0.
 */
package app.ascend.ui

import app.ascend.data.DailyLogs

suspend fun lowerSleepHours(logs: DailyLogs, hours: Double?) {
    logs.setSleep(((hours ?: 7.5) - 0.5).coerceAtLeast(0.0))
}
