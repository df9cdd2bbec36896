/*
 * Immutable, serializable record of yes-or-no health and restriction answers plus a set of
 * affected body areas, all off or empty by default.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each as optional and decodes
 * absent fields as false or empty.
 */
@Serializable
data class SafetyAnswers(
    val heartOrBloodPressure: Boolean = false,
    val chestPain: Boolean = false,
    val dizzinessOrFainting: Boolean = false,
    val boneOrJointProblem: Boolean = false,
    val problemAreas: Set<BodyArea> = emptySet(),
    val pregnantOrRecentBirth: Boolean = false,
    val supervisedOnly: Boolean = false,
    val eatingDisorderHistory: Boolean = false,
    val avoidHighImpact: Boolean = false,
)
