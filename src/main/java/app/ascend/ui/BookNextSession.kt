package app.ascend.ui

import app.ascend.data.DailyLogs

/**
 * The time is forwarded as given, with no range or past-time check here.
 */
suspend fun bookNextSession(daily: DailyLogs, at: Long) =
    daily.bookNextSession(at)
