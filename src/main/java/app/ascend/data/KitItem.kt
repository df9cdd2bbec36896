/*
 * Describes one wearable item: its id, slot, display name, style key, optional colour and print
 * text, rarity and free flag.
 */
package app.ascend.data

import app.ascend.rules.Rarity

data class KitItem(
    val id: String,
    val slot: KitSlot,
    val name: String,
    val style: String,
    val color: Long? = null,
    val print: String? = null,
    val printSub: String? = null,
    val rarity: Rarity? = null,
    val free: Boolean = false,
    /** Alternate colour for the female variant. */
    val femaleColor: Long? = null,
)
