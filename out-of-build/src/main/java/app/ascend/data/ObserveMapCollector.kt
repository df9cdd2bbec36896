package app.ascend.data

import kotlinx.coroutines.flow.FlowCollector

/**
 * The day is fixed at construction, so every fallback log carries that day.
 */
class ObserveMapCollector(
  private val downstream: FlowCollector<DailyLog>,
  private val day: Long,
) : FlowCollector<DailyLog?> {
  // A day with no stored log is emitted as an empty log for that day.
  override suspend fun emit(`value`: DailyLog?) {
    downstream.emit(`value` ?: DailyLog(day))
  }
}
