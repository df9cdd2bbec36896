package app.ascend.ui

import androidx.compose.runtime.saveable.Saver
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/** Saves a serializable value as its JSON text, so it outlives a recreated activity. */
internal fun <T> jsonSaver(serializer: KSerializer<T>): Saver<T, String> =
    Saver({ Json.encodeToString(serializer, it) }, { Json.decodeFromString(serializer, it) })
