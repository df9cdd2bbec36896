package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * The value a set records.
 */
@Serializable
data class SetValue(
    val reps: Int? = null,
    val holdSec: Int? = null,
    val loadKg: Double? = null,
)
