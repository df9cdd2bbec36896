package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * What the athlete says is reachable. [dumbbellPairsKg] lists the available dumbbell
 * pair weights in kilograms.
 */
@Serializable
public data class EquipmentProfile(
    val id: String,
    val name: String,
    val items: Set<Item>,
    val dumbbellPairsKg: List<Double> = emptyList(),
)
