package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Muscle regions on which recovery debt accrues. The engine tracks recovery
 * per region, not per movement.
 */
@Serializable
enum class Region { CHEST, BACK, SHOULDERS, ARMS, CORE, LEGS, GLUTES }
