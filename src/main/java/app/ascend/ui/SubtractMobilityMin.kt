/*
 * Adds the negative of the log's current mobilityMin, so a value of 8 becomes an add of -8.
 */
package app.ascend.ui

import androidx.compose.runtime.State
import app.ascend.data.DailyLog
import app.ascend.data.DailyLogs

suspend fun subtractMobilityMin(logs: DailyLogs, log: State<DailyLog>) {
    logs.addMobility(-log.value.mobilityMin)
}
