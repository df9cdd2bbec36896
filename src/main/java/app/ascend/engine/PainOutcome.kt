package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * stopExercise and offers must be present when decoding; the other fields fall back to their
 * defaults if absent.
 */
@Serializable
data class PainOutcome(
    val stopExercise: Boolean,
    val offers: List<SwapSuggestion>,

    // Per-exercise substitutions for the rest of the session.
    // key = original exerciseId, value = suggested swap (null if nothing found)
    val restOfSession: Map<String, String?> = emptyMap(),

    // Epoch milliseconds; null = no exclusion.
    val excludeUntilMs: Long? = null,

    val adviseProfessional: Boolean = false,
)
