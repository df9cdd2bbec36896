/*
 * Decodes each upstream string via training.decodeProgramme, passes it through
 * training.withRotation, and forwards it; a null string forwards null.
 */
package app.ascend.data

import kotlinx.coroutines.flow.FlowCollector

internal class TrainingObserveProgrammeCollector(
    private val downstream: FlowCollector<ActiveProgramme?>,
    private val training: Training,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        downstream.emit(value?.let(training::decodeProgramme)?.let { training.withRotation(it) })
    }
}
