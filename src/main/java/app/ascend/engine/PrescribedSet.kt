/*
 * Serializable record of one prescribed set: index, role, target RPE range, and caps reasons
 * (empty by default).
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

@Serializable
data class PrescribedSet(val index: Int, val role: SetRole, val targetRpe: RpeRange,
                         val caps: List<Reason> = emptyList())
