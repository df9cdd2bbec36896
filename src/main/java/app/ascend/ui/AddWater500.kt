/*
 * Records 500 through DailyLogs.addWater, so callers must run it inside a coroutine.
 */
package app.ascend.ui

import app.ascend.data.DailyLogs

suspend fun addWater500(daily: DailyLogs) = daily.addWater(500)
