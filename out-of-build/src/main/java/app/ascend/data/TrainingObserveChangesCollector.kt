/*
 * Decodes each upstream string via training.decodeChanges and forwards it; a null string forwards
 * an empty PlanChanges instead.
 */
package app.ascend.data

import kotlinx.coroutines.flow.FlowCollector

internal class TrainingObserveChangesCollector(
    private val downstream: FlowCollector<PlanChanges>,
    private val training: Training,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        downstream.emit(value?.let(training::decodeChanges) ?: PlanChanges())
    }
}
