/*
 * Passes the given coping plan text to DailyLogs, from a coroutine.
 */
package app.ascend.ui

import app.ascend.data.DailyLogs

suspend fun saveCopingPlan(daily: DailyLogs, copingPlan: String) =
    daily.setCopingPlan(copingPlan)
