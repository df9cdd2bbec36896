package app.ascend.data

import app.ascend.engine.PainEvent
import kotlinx.serialization.Serializable

/**
 * User responses to the review.
 */
@Serializable
data class ReviewState(
    /** The review decisions answered so far. */
    val decided: Map<String, ReviewDecision> = emptyMap(),
    /** When the review screen was last opened. */
    val lastOpened: Long? = null,
    /**
     * Per-lift extras logged beyond the programmed sets, as [ExtraSets].
     */
    val extras: Map<String, ExtraSets> = emptyMap(),
    /**
     * Time until which working lighter is marked.
     */
    val lighterUntil: Long? = null,
    /** Whether the daily 10 applies when recovery is low. */
    val daily10WhenLow: Boolean = false,
    /**
     * The pain/niggle log, as engine [PainEvent] entries.
     */
    val pain: List<PainEvent> = emptyList(),
)
