package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * regionWeights has only a getter and no backing field, so it is left out of serialization and
 * rebuilt on every access.
 */
@Serializable
data class LibraryExercise(
    val id: String,
    val name: String,
    val pattern: Pattern,
    val primary: Set<Region>,
    val secondary: Set<Region> = emptySet(),
    /** OR-groups: the exercise qualifies if any one group is fully owned. Empty = no gear needed. */
    val equipment: List<Set<Item>> = emptyList(),
    val level: Level,
    val kind: ExerciseKind,
    val unilateral: Boolean = false,
    val ladderId: String,
    val needsConfidence: Boolean = false,
    val noFailure: Boolean = false,
    val inverted: Boolean = false,
    val jointStress: Set<BodyArea> = emptySet(),
    val impact: Impact = Impact.NONE,
    /** Flat setup overhead in seconds. */
    val setupSec: Int = 10,
    /** Estimated seconds per rep. */
    val secPerRep: Double = 3.0,
    val cues: String = "",
    val review: Review = Review.CURRENT_BUILD,
    val origin: String = "",
    val toningOnly: Boolean = false,
) {
    /** Secondary regions weigh half of primary; a region in both counts as primary. */
    val regionWeights: Map<Region, Double>
        get() = secondary.associateWith { 0.5 } + primary.associateWith { 1.0 }

    /**
     * Each group must be owned in full. With equipment [{BAR, RACK}, {DUMBBELL}], owning
     * {DUMBBELL} qualifies but {BAR} alone does not.
     */
    fun availableWith(items: Set<Item>): Boolean =
        equipment.isEmpty() || equipment.any { items.containsAll(it) }
}
