/*
 * Holds the fixed catalogue of achievements as one list, built when the object is first used;
 * getAll hands it out and byId searches it. Each entry pairs thresholds with a metric lambda that
 * reads counters, streak, level or per-region peak growth from a GameState. Achievement.tierFor
 * then counts how many thresholds that metric meets.
 */
package app.ascend.rules

import app.ascend.engine.Region

/**
 * The progress vault. Thirteen families: most count tiers (10/50/150 style), skills
 * are one-shot, growth-size is tiered off the region's peak growth.
 */
object Achievements {

    fun getAll(): List<Achievement> = all

    /**
     * Linear search in list order that returns the first entry with a matching id, or null when
     * none matches.
     */
    fun byId(id: String): Achievement? = all.firstOrNull { it.id == id }

    /**
     * Builds a single-threshold SKILL achievement whose metric is 1 once the skill is in the
     * state's skill counters and 0 otherwise, so its tier is 1 or 0.
     */
    private fun skill(id: String, k: Skill) = Achievement(id, AchievementCategory.SKILL, listOf(1)) { s, _ ->
        if (k in s.counters.skills) 1 else 0
    }

    /**
     * A region missing from the state's region map counts as peak growth 0.0. That value goes
     * through Growth.size with the config, then through Growth.tier, to give the region's tier.
     */
    private fun peakTier(s: GameState, c: GameConfig, r: Region): Int =
        Growth.tier(Growth.size(s.regions[r]?.peakGp ?: 0.0, c), c)

    /**
     * Tier example: a sessionsCompleted of 60 against thresholds 10, 50 and 150 meets two of them,
     * giving tier 2. region_tier takes the highest peak tier over all regions, while
     * balanced_build needs every region at tier 2 or more.
     */
    private val all = listOf(
        // CONSISTENCY
        Achievement("weekly_streak", AchievementCategory.CONSISTENCY, listOf(2, 6, 12)) { s, _ -> s.bestStreakWeeks },
        Achievement("sessions", AchievementCategory.CONSISTENCY, listOf(10, 50, 150)) { s, _ -> s.counters.sessionsCompleted },
        Achievement("daily10s", AchievementCategory.CONSISTENCY, listOf(10, 50, 150)) { s, _ -> s.counters.daily10Completed },

        // COMEBACK
        Achievement("comebacks", AchievementCategory.COMEBACK, listOf(1, 5, 15)) { s, _ -> s.counters.comebacks },

        // RECOVERY
        Achievement("mobility", AchievementCategory.RECOVERY, listOf(5, 20, 60)) { s, _ -> s.counters.mobilitySessions },
        Achievement("deloads", AchievementCategory.RECOVERY, listOf(1, 3, 6)) { s, _ -> s.counters.deloadWeeks },

        // STRENGTH
        Achievement("personal_bests", AchievementCategory.STRENGTH, listOf(5, 25, 100)) { s, _ -> s.counters.personalBests },
        Achievement("promotions", AchievementCategory.STRENGTH, listOf(1, 5, 15)) { s, _ -> s.counters.promotions },

        // SKILL
        skill("first_pushup", Skill.FULL_PUSHUP),
        skill("first_pullup", Skill.PULLUP),
        skill("first_dip", Skill.DIP),
        skill("first_pistol", Skill.PISTOL),
        skill("wall_handstand_30s", Skill.WALL_HANDSTAND_30S),
        skill("first_wall_hspu", Skill.WALL_HSPU),

        // BODY
        Achievement("region_tier", AchievementCategory.BODY, listOf(1, 2, 3)) { s, c ->
            Region.entries.maxOf { peakTier(s, c, it) }
        },
        Achievement("balanced_build", AchievementCategory.BODY, listOf(1)) { s, c ->
            if (Region.entries.all { peakTier(s, c, it) >= 2 }) 1 else 0
        },

        // VOLUME
        Achievement("working_sets", AchievementCategory.VOLUME, listOf(100, 1000, 5000)) { s, _ -> s.counters.workingSets },

        // LOGGING
        Achievement("rpe_sessions", AchievementCategory.LOGGING, listOf(5, 25, 75)) { s, _ -> s.counters.rpeSessions },

        // DASHBOARD
        Achievement("sleep_days", AchievementCategory.DASHBOARD, listOf(7, 30, 100)) { s, _ -> s.counters.sleepDays },
        Achievement("water_days", AchievementCategory.DASHBOARD, listOf(7, 30, 100)) { s, _ -> s.counters.waterDays },

        // FLEX
        Achievement("short_sessions", AchievementCategory.FLEX, listOf(3)) { s, _ -> s.counters.trimmedSessions },

        // EXPLORER
        Achievement("substitution", AchievementCategory.EXPLORER, listOf(1)) { s, _ -> s.counters.substitutions },

        // PLAN
        Achievement("moved_not_skipped", AchievementCategory.PLAN, listOf(1, 5)) { s, _ -> s.counters.moves },

        // LEVEL
        Achievement("level", AchievementCategory.LEVEL, listOf(10, 20, 30)) { s, _ -> s.level },
    )
}
