package app.ascend.data

import app.ascend.engine.Region
import app.ascend.rules.Achievements
import app.ascend.rules.GameConfig
import app.ascend.rules.GameState
import app.ascend.rules.Growth

/**
 * The celebration queue. Turns one session's before→after snapshots into the moments to play,
 * hard-capped at [MAX_FULL] full celebrations; the rest are `also`. Everything but [plan] is a
 * pure naming helper for the UI.
 */
object Celebrations {

    const val MAX_FULL = 3
    val TIER_NAMES = listOf("Untrained", "Toned", "Athletic", "Strong", "Beast")

    /**
     * [before]/[after] are the snapshots bracketing the session (either may be null),
     * [rewards] the ledger rows this session wrote,
     * [counted] whether the session counts toward the weekly streak.
     */
    fun plan(
        before: GameState?,
        after: GameState?,
        rewards: List<LedgerRow>,
        counted: Boolean,
        config: GameConfig = GameConfig(),
    ): CelebrationPlan {
        val moments = mutableListOf<Moment>()
        val reasons = rewards.map { it.reason }

        // Added before SessionDone so a comeback is always the first full celebration.
        if ("COMEBACK" in reasons) moments += Moment.Comeback
        moments += Moment.SessionDone(
            counted = counted,
            xp = rewards.sumOf { it.xp },
            coins = rewards.sumOf { it.coins },
            prs = reasons.count { it == "PERSONAL_BESTS" },
        )

        // Body regions grew a tier this session (highest new tier reached per region).
        if (before != null && after != null) {
            for (region in Region.entries) {
                val oldTier = Growth.tier(before.size(region, config), config)
                val newTier = Growth.tier(after.size(region, config), config)
                // One moment per region even if it jumped several tiers, carrying only the newest
                // tier.
                if (newTier > oldTier) moments += Moment.TierUp(region, newTier)
            }
        }

        val promotions = reasons.count { it == "PROMOTION" }
        // Several promotion rows collapse into one moment holding their count.
        if (promotions > 0) moments += Moment.Promotion(promotions)
        // A big all-at-once XP award can jump several levels — show the final one.
        if (before != null && after != null && after.level > before.level) {
            moments += Moment.LevelUp(after.level)
        }

        if (before != null && after != null) {
            for ((id, tier) in after.achievements) {
                // An id missing from the earlier snapshot counts as tier 0, so a newly unlocked
                // achievement is celebrated.
                if (tier > (before.achievements[id] ?: 0)) moments += Moment.Achievement(id, tier)
            }
        }

        // Insertion order is priority: only the first three moments play in full. SessionDone is
        // always added, so at most two other moments get full celebrations, or one when Comeback
        // is present. With five moments, three are full and two go to also; with fewer than three,
        // also is empty.
        return CelebrationPlan(full = moments.take(MAX_FULL), also = moments.drop(MAX_FULL))
    }

    /** Display title for an achievement id. */
    fun achievementTitle(id: String): String = when (id) {
        "sessions" -> "Sessions completed"
        "rpe_sessions" -> "Effort logged on every set"
        "weekly_streak" -> "Weekly streak"
        "level" -> "Reach level"
        "region_tier" -> "Body region tier"
        "promotions" -> "Ladder promotions"
        "comebacks" -> "Came back after a miss"
        "first_pushup" -> "First full push-up"
        "first_dip" -> "First dip"
        "first_pullup" -> "First pull-up"
        "wall_handstand_30s" -> "30 s wall handstand"
        "first_pistol" -> "First pistol squat"
        "first_wall_hspu" -> "First wall handstand push-up"
        "balanced_build" -> "Balanced build"
        "moved_not_skipped" -> "Moved, not skipped"
        "mobility" -> "Rest-day mobility"
        "short_sessions" -> "Short sessions done"
        "water_days" -> "Days with water goal met"
        "sleep_days" -> "Days with sleep logged"
        "personal_bests" -> "Personal bests"
        "deloads" -> "Completed a deload week"
        "substitution" -> "Tried a substitution"
        "daily10s" -> "Daily 10s completed"
        "working_sets" -> "Working sets logged"
        else -> id.replace('_', ' ').replaceFirstChar { it.uppercase() }
    }

    /** Label for an achievement tier. */
    fun tierName(achievementId: String, tier: Int): String {
        // Unknown ids get an empty label.
        val thresholds = Achievements.byId(achievementId)?.thresholds ?: return ""
        // Checked before region_tier, so any single-threshold achievement is labelled "Unlocked"
        // whatever the tier.
        if (thresholds.size == 1) return "Unlocked"
        if (achievementId == "region_tier") return TIER_NAMES.getOrElse(tier) { "" }
        // Tier 0 and tiers above 3 give an empty label.
        return listOf("", "Bronze", "Silver", "Gold").getOrElse(tier) { "" }
    }

    /** Threshold for the next tier, or null when there is none. */
    fun nextGoal(achievementId: String, tier: Int): Int? =
        Achievements.byId(achievementId)?.thresholds?.getOrNull(tier)
}
