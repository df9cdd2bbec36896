/*
 * Bundles a progression decision with the exercise state it yields; lowConfidence is false unless
 * a caller sets it.
 */
package app.ascend.engine

data class ProgressionResult(
    val decision: Decision,
    val state: ExerciseState,
    val lowConfidence: Boolean = false,
)
