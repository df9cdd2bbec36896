package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * A user-reported pain event. [exerciseId] optionally records which exercise surfaced it.
 */
@Serializable
data class PainReport(val area: BodyArea, val severity: PainSeverity, val reportedAtMs: Long, val exerciseId: String? = null)
