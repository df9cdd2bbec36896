package app.ascend.rules

import kotlinx.serialization.Serializable

/** The raw progress counts that drive the toning morph. Every field is a simple count. */
@Serializable
data class ToningInputs(
    val totalSessions: Int,
    val weeksOnTrack: Int,
    /** Sessions that targeted core and/or cardio — the abs channel. */
    val coreOrCardioSessions: Int,
    val armsOrUpperBackSessions: Int,
    val legsGlutesRingSessions: Int,
    val mobilityCooldowns: Int,
)
