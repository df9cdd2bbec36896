package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Per-session input to the Progression engine.
 *
 * [endedAtMs] is the session end time. [regionSets] maps each region hit to this session's
 * set contribution. [daily10] marks a daily-10 session; it defaults to false and is only
 * serialized when set.
 */
@Serializable
data class TrainedSession(
    val endedAtMs: Long,
    val regionSets: Map<Region, Double>,
    val daily10: Boolean = false,
)
