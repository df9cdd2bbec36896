/*
 * Serializable catalog record; comebackSpecial defaults to false and coinShop to true unless
 * given.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

@Serializable
data class CatalogItem(
    val id: String,
    val slot: String,
    val rarity: Rarity,
    val comebackSpecial: Boolean = false,
    val coinShop: Boolean = true,
)
