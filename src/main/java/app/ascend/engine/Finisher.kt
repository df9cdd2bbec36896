package app.ascend.engine

import kotlinx.serialization.Serializable

/** A short conditioning block at the end of a session: [rounds] of work then rest. */
@Serializable
data class Finisher(
    val exerciseId: String,
    val rounds: Int,
    val workSec: Int,
    val restSec: Int,
) {
    /** Time the finisher takes, in seconds. */
    val estimateSec: Int get() = rounds * (workSec + restSec)
}
