package app.ascend.rules

import kotlinx.serialization.Serializable

/** One derived toning look: the stage that was reached, plus the continuous [MorphParams] the view
 *  morphs along. Deterministic — same [ToningInputs] ⇒ same look. */
@Serializable
data class ToningLook(
    /** Number of confirmed milestones (0 = start). */
    val stage: Int,
    val params: MorphParams,
)
