/*
 * Exposes stored programme strings as rotated ActiveProgramme values; each collect call subscribes
 * to upstream afresh through a new TrainingObserveProgrammeCollector.
 */
package app.ascend.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TrainingObserveProgrammeFlow(
    private val upstream: Flow<String?>,
    private val training: Training,
) : Flow<ActiveProgramme?> {
    override suspend fun collect(collector: FlowCollector<ActiveProgramme?>) {
        upstream.collect(TrainingObserveProgrammeCollector(collector, training))
    }
}
