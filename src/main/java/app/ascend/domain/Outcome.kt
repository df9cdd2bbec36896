/*
 * Defines the four result kinds reported for a logged exercise. Each kind carries the ladder's id
 * and name, the exercise name and a display text, and because the interface is sealed, a when over
 * Outcome can cover all four cases without an else branch.
 */
package app.ascend.domain

/** What the app reports about an exercise after it has been logged. */
sealed interface Outcome {
    val ladderId: String
    val ladderName: String
    val exerciseName: String

    data class Baseline(
        override val ladderId: String, override val ladderName: String,
        override val exerciseName: String, val text: String,
    ) : Outcome

    /**
     * nextName is nullable, so a met goal need not name a following exercise.
     */
    data class GoalMet(
        override val ladderId: String, override val ladderName: String,
        override val exerciseName: String, val text: String,
        val nextName: String?,
        val needsConfidence: Boolean,
    ) : Outcome

    data class OnTrack(
        override val ladderId: String, override val ladderName: String,
        override val exerciseName: String, val text: String,
    ) : Outcome

    /** The block is done. */
    data class BlockEnded(
        override val ladderId: String, override val ladderName: String,
        override val exerciseName: String, val text: String,
    ) : Outcome
}
