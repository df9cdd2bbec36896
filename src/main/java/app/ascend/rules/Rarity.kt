/*
 * Serializable three-value rarity enum, encoded by constant name.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

@Serializable
enum class Rarity { COMMON, RARE, EPIC }
