/*
 * Maps a string flow to HabitSettings lazily: nothing runs until collect, which subscribes
 * upstream through ObserveSettingsMapCollector and decodes every string.
 */
package app.ascend.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ObserveSettingsMapFlow(
  private val upstream: Flow<String>,
  private val logs: DailyLogs,
) : Flow<HabitSettings> {
  override suspend fun collect(collector: FlowCollector<HabitSettings>) {
    return upstream.collect(ObserveSettingsMapCollector(collector, logs))
  }
}
