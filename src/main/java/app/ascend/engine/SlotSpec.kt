package app.ascend.engine

import kotlinx.serialization.Serializable

// A named capture slot: `pattern` (or one of `alternates`) is searched for
// within `region`, optionally preferring the listed ladders.
@Serializable
data class SlotSpec(
    val key: String,
    val pattern: Pattern,
    val region: Region,
    val alternates: List<Pattern> = emptyList(),
    val preferLadders: List<String> = emptyList(),
)
