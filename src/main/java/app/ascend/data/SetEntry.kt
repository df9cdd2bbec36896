/*
 * Serializable record of one completed set in a session; the nullable measures default to null, so
 * only the recorded ones need supplying.
 */
package app.ascend.data

import kotlinx.serialization.Serializable

@Serializable
data class SetEntry(
    val id: Long = 0,
    val sessionId: Long,
    val exerciseId: String,
    val ladderId: String,
    val slot: Int,
    val setIndex: Int,
    val reps: Int? = null,
    val holdSec: Int? = null,
    val loadKg: Double? = null,
    val rpe: Double? = null,
    val completedAt: Long,
    val variant: String? = null,
)
