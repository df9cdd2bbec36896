/*
 * Holds plan settings in a StateFlow that is loaded once at construction. save writes JSON to the
 * store before publishing the new value, and update runs a transform on the current value and
 * passes the result to save.
 */
package app.ascend.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Persists the plan settings, including the previous routine, as one JSON blob in a [TextStore].
 */
class PlanStore(private val store: TextStore) {

    /**
     * Stored keys that PlanSettings lacks are skipped on decode.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    private val _settings = MutableStateFlow(load())
    val settings: StateFlow<PlanSettings> = _settings.asStateFlow()

    /**
     * Absent or undecodable text yields default settings instead of an error.
     */
    private fun load(): PlanSettings =
        store.read()?.let { runCatching { json.decodeFromString<PlanSettings>(it) }.getOrNull() }
            ?: PlanSettings()

    fun save(s: PlanSettings) {
        store.write(json.encodeToString(s))
        _settings.value = s
    }

    fun update(f: (PlanSettings) -> PlanSettings) = save(f(_settings.value))
}
