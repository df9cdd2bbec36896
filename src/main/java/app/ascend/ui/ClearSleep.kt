/*
 * Clears the logged sleep value by passing null to setSleep.
 */
package app.ascend.ui

import app.ascend.data.DailyLogs

suspend fun clearSleep(logs: DailyLogs) { logs.setSleep(null) }
