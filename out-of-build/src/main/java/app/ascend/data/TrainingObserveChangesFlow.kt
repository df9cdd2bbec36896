package app.ascend.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Decodes the stored changes; a missing or undecodable value becomes an empty [PlanChanges]. */
internal class TrainingObserveChangesFlow(
    private val upstream: Flow<String?>,
    private val training: Training,
) : Flow<PlanChanges> {
    override suspend fun collect(collector: FlowCollector<PlanChanges>) {
        // Cold: every collect starts its own upstream collection with a fresh decoding collector.
        upstream.collect(TrainingObserveChangesCollector(collector, training))
    }
}
