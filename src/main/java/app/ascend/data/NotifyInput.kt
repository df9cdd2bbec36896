/*
 * Bundles the clock, zone, settings, log and per-day activity into one value; days and trainedDays
 * use Long keys, and recentStarts defaults to empty.
 */
package app.ascend.data

import kotlinx.datetime.TimeZone

data class NotifyInput(
    val nowMillis: Long,
    val zone: TimeZone,
    val settings: NotifySettings,
    val log: NotifyLog,
    /** The programme's Day-1 date. */
    val programmeStartDay: Long?,
    val days: Map<Long, NotifyDay>,
    /** Every trained day. */
    val trainedDays: Set<Long>,
    val recentStarts: List<Long> = emptyList(),
)
