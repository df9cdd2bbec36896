/*
 * Holds one ramp-up set as an exercise id paired with a load in kilograms.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * The annotation lets kotlinx.serialization encode and decode instances.
 */
@Serializable
data class RampUpSet(val exerciseId: String, val loadKg: Double)
