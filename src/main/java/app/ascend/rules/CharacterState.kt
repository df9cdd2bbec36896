/*
 * Serializable snapshot of a character's stats, with fatigue, size and tier kept per region in
 * maps.
 */
package app.ascend.rules

import app.ascend.engine.Region
import kotlinx.serialization.Serializable

@Serializable
data class CharacterState(
    val mood: Mood,
    val energy: Int,
    val fatigue: Map<Region, Fatigue>,
    val needs: List<Need>,
    val grime: Int,
    val condition: Int,
    val size: Map<Region, Double>,
    val tier: Map<Region, Int>,
)
