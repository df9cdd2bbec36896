package app.ascend.domain

/** Headline progression stats. */
data class Stats(
    val xp: Int,
    val level: Int,
    val xpIntoLevel: Int,
    val xpForLevel: Int,
    val streakDays: Int,
    val totalSets: Int,
    val sessionsDone: Int,
    val promotions: Int,
    val gains: Gains,
    val badges: List<Badge>,
)
