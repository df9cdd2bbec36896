package app.ascend.data

import app.ascend.engine.Decision

/** The decision reached for an exercise, with the exercise it moves on to, if any. */
data class ExerciseOutcome(
    val exerciseId: String,
    val name: String,
    val decision: Decision,
    /** The next exercise, if there is one. */
    val nextExerciseId: String? = null,
    val nextName: String? = null,
    /** True when a confidence report is needed for this outcome. */
    val needsConfidence: Boolean = false,
)
