package app.ascend.data

import app.ascend.rules.GameState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A flow of decoded states, mapped off a flow of raw state strings. */
class DecodedStateFlow(private val source: Flow<String?>) : Flow<GameState?> {
    override suspend fun collect(collector: FlowCollector<GameState?>) {
        // Each collect call starts a fresh collection of source, so every collector decodes values
        // again.
        source.collect(DecodedStateCollector<String?>(collector))
    }
}
