/*
 * Holds day type, level and plan and history flags; defaults assume only set timestamps are
 * available, zero counters and an empty recent list.
 */
package app.ascend.rules

data class ChallengeContext(
    val dayType: DayType,
    val level: Int,
    val available: Set<ChallengeData> = setOf(ChallengeData.SET_TIMESTAMPS),
    val takingItEasy: Boolean = false,
    val painFlagInPlan: Boolean = false,
    val returning: Boolean = false,
    val planHasRpeRange: Boolean = false,
    val planHasHolds: Boolean = false,
    val recentRpeSessions: Int = 0,
    val priorSessions: Int = 0,
    val stepDays: Int = 0,
    val recent: List<String> = emptyList(),
)
