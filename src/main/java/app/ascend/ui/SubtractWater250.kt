/*
 * Takes 250 off the water total by passing a negative amount to addWater.
 */
package app.ascend.ui

import app.ascend.data.DailyLogs

suspend fun subtractWater250(daily: DailyLogs) = daily.addWater(-250)
