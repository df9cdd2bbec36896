package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Why a Deload week happens. SCHEDULED = the level's regular rhythm.
 * REACTIVE = offered by the engine after sessions near failure with dropping exercises.
 */
@Serializable
enum class DeloadReason { SCHEDULED, REACTIVE }
