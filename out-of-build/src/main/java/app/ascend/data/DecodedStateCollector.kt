package app.ascend.data

import app.ascend.rules.GameState

import kotlinx.coroutines.flow.FlowCollector

/** Decodes each raw state string and passes the result on; a null string becomes a null state. */
class DecodedStateCollector<T>(private val downstream: FlowCollector<GameState?>) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Decoding runs inside emit, once per value, on the coroutine that is collecting.
        downstream.emit(value?.let { GameStore.decodeState(it) })
    }
}
