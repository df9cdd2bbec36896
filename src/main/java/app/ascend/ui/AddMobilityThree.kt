/*
 * Asks DailyLogs to add three to the logged mobility minutes.
 */
package app.ascend.ui

import app.ascend.data.DailyLogs

suspend fun addMobilityThree(logs: DailyLogs) { logs.addMobility(3) }
