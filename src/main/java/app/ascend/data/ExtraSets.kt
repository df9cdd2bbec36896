/*
 * Serializable record that pairs a variant name with a count of sets.
 */
package app.ascend.data

import kotlinx.serialization.Serializable

@Serializable
data class ExtraSets(val variant: String, val sets: Int)
