/*
 * Exposes stored profile strings as decoded profiles; each collect call subscribes to upstream
 * afresh through a new TrainingObserveProfileCollector.
 */
package app.ascend.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TrainingObserveProfileFlow(
    private val upstream: Flow<String?>,
    private val training: Training,
) : Flow<FitnessProfile?> {
    override suspend fun collect(collector: FlowCollector<FitnessProfile?>) {
        upstream.collect(TrainingObserveProfileCollector(collector, training))
    }
}
