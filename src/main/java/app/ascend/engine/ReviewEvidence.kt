/*
 * Bundles optional evidence fields into one serializable value; every field has a default, so
 * callers set only what applies.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Because each property has a default, kotlinx.serialization uses that default for any key missing
 * from decoded input.
 */
@Serializable
data class ReviewEvidence(
    val exerciseId: String? = null,
    val values: List<Int> = emptyList(),
    val loadKg: Double? = null,
    val patterns: List<Pattern> = emptyList(),
    val area: BodyArea? = null,
    val weekday: Int? = null,
    val variant: String? = null,
    val days: Int = 0,
    val since: Int? = null,
    val note: String? = null
)
