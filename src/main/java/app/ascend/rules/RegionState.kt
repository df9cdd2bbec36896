package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.serialization.Serializable

/**
 * Per-region state. Every field has a default, so missing fields
 * deserialize to zero / null.
 */
@Serializable
data class RegionState(
    val totalGp: Double = 0.0,
    val peakGp: Double = 0.0,
    val lastEffectiveSet: LocalDate? = null,
    val detrainWeeksApplied: Int = 0,
)
