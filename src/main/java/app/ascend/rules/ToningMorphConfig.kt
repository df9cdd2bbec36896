/*
 * Serializable settings with defaults: stage thresholds by session and week counts, a session
 * count for channelSessionsForFull, and caps on four measurements.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

/**
 * Both default stage lists hold three ascending values, and each cap defaults to a fraction below
 * one.
 */
@Serializable
data class ToningMorphConfig(
    val stageSessions: List<Int> = listOf(12, 24, 36),
    val stageWeeks: List<Int> = listOf(4, 8, 12),
    val channelSessionsForFull: Int = 24,
    val maxWaistNarrowing: Double = 0.14,
    val maxHipFullness: Double = 0.05,
    val maxFaceRoundnessDrop: Double = 0.15,
    val maxThighNarrowing: Double = 0.04
)
