package app.ascend.rules

/**
 * A tiered achievement: the tier is the number of [thresholds] that the [metric]
 * reaches for a given state and config.
 */
class Achievement(
    val id: String,
    val category: AchievementCategory,
    val thresholds: List<Int>,
    val metric: (GameState, GameConfig) -> Int,
) {
    /**
     * With thresholds 10/50/150, a value of 60 gives tier 2 and a value of 0 gives tier 0.
     */
    fun tierFor(s: GameState, c: GameConfig): Int = metric(s, c).let { v -> thresholds.count { v >= it } }
}
