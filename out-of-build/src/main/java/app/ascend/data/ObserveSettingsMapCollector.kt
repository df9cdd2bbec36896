/*
 * Decodes each string emitted upstream into HabitSettings with logs.decode and passes it
 * downstream, one item per emission.
 */
package app.ascend.data

import kotlinx.coroutines.flow.FlowCollector

class ObserveSettingsMapCollector(
  private val downstream: FlowCollector<HabitSettings>,
  private val logs: DailyLogs,
) : FlowCollector<String> {
  override suspend fun emit(`value`: String) {
    downstream.emit(logs.decode(`value`))
  }
}
