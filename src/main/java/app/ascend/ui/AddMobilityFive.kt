/*
 * Asks DailyLogs to add five to the logged mobility minutes.
 */
package app.ascend.ui

import app.ascend.data.DailyLogs

suspend fun addMobilityFive(logs: DailyLogs) { logs.addMobility(5) }
