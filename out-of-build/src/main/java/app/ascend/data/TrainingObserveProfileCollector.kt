/*
 * Decodes each upstream string via training.decodeProfile and forwards it; a null string forwards
 * null, with no default.
 */
package app.ascend.data

import kotlinx.coroutines.flow.FlowCollector

internal class TrainingObserveProfileCollector(
    private val downstream: FlowCollector<FitnessProfile?>,
    private val training: Training,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        downstream.emit(value?.let(training::decodeProfile))
    }
}
