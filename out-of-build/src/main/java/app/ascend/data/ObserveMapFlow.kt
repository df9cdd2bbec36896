/*
 * Makes a stream of possibly missing daily logs non-null: each collect wraps the collector so a
 * null becomes DailyLog(day).
 */
package app.ascend.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ObserveMapFlow(
  private val upstream: Flow<DailyLog?>,
  private val day: Long,
) : Flow<DailyLog> {
  override suspend fun collect(collector: FlowCollector<DailyLog>) {
    return upstream.collect(ObserveMapCollector(collector, day))
  }
}
