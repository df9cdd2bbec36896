package app.ascend.rules

import kotlinx.serialization.Serializable

/**
 * Tunable numbers for progression, with their default values. Every property is optional when
 * deserializing; missing ones fall back to the defaults below.
 */
@Serializable
data class GameConfig(
    val version: String = "2026-11-26.defaults",

    // ── Completion ─────────────────────────────────────────────────────────────
    /** Completion fraction at or above which a session counts as completed. */
    val completedFraction: Double = 0.50,
    /** Completion fraction at or above which a session counts as fully completed. */
    val fullCompletionFraction: Double = 0.80,
    /** Upper bound of the plan ratio. */
    val planCeiling: Double = 1.20,

    // ── XP ─────────────────────────────────────────────────────────────────────
    val xpPerSet: Int = 5,
    val xpSessionCompleted: Int = 20,
    val xpSessionFull: Int = 40,
    val xpDaily10: Int = 25,
    val xpPersonalBest: Int = 15,
    val maxPersonalBestsPerSession: Int = 3,
    val xpPromotion: Int = 150,
    val xpMobility: Int = 15,
    val mobilityMinMinutes: Int = 5,
    val xpWeekTarget: Int = 100,
    val xpDailyChallenge: Int = 15,
    val xpWeeklyChallenge: Int = 60,
    val maxWeeklyChallenges: Int = 2,
    val xpAchievementTier: List<Int> = listOf(25, 50, 100),
    /** Number of extra sessions per week that earn XP. */
    val maxRewardedExtrasPerWeek: Int = 1,
    /** Minimum number of credited sets an extra session needs. */
    val extraMinCreditedSets: Int = 6,

    // ── Coins ──────────────────────────────────────────────────────────────────
    val coinsSessionFull: Int = 20,
    val coinsSessionCompleted: Int = 10,
    val coinsDaily10: Int = 10,
    val coinsMobility: Int = 5,
    val coinsWeekTarget: Int = 50,
    val coinsComeback: Int = 40,
    val coinsDailyChallenge: Int = 10,
    val coinsWeeklyChallenge: Int = 40,
    val coinsAchievementTier: List<Int> = listOf(25, 50, 100),
    val coinsPerLevel: Int = 10,
    val maxLevelCoins: Int = 200,

    // ── GP ─────────────────────────────────────────────────────────────────────
    val gpPersonalBestMultiplier: Double = 1.5,
    val gpPromotionBonus: Double = 10.0,

    // ── Fitness model + detraining ─────────────────────────────────────────────
    val sizeK: Double = 400.0,
    val detrainAfterDays: Int = 28,
    val detrainFractionPerWeek: Double = 0.02,
    /** Detraining floor as a fraction of the peak level. */
    val detrainFloorOfPeak: Double = 0.80,
    val regainMultiplier: Double = 2.0,
    /** Lower bound of each tier, in ascending order. */
    val tierFloors: List<Int> = listOf(0, 10, 30, 55, 80),

    // ── NS + stages + shields + comeback ───────────────────────────────────────
    val nsMissed: Int = 1,
    val nsCompleted: Int = -2,
    val nsComebackFull: Int = -3,
    val nsCap: Int = 6,
    val stage1At: Int = 3,
    val stage2At: Int = 5,
    val stage2LeaveAt: Int = 3,
    val stage1LeaveAt: Int = 1,
    val stageRiseMinDays: Int = 7,
    val startShields: Int = 1,
    val shieldEveryWeeks: Int = 4,
    val maxShields: Int = 2,
    val comebackAfterDays: Int = 7,
    val comebackMinDaysBetween: Int = 7,
    val comebackXpMultiplier: Int = 2,
)
