package app.ascend.engine

import kotlinx.serialization.Serializable

/** A suggested item with the patterns it opens, the regions it covers and its cost tier. */
@Serializable
public data class EquipmentSuggestion(
    val item: Item,
    val opens: List<Pattern>,
    val regions: Set<Region>,
    val costTier: Int,
)
