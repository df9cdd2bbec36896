package app.ascend.rules

import app.ascend.engine.Region
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.serialization.Serializable
import kotlin.math.min

/** The date [n] days earlier. */
fun LocalDate.minusDays(n: Int): LocalDate = this.minus(DatePeriod(days = n))

/**
 * The [GameState] holds the hero and world: regions, XP, coins, level, conditions,
 * streaks, pauses, rewards, counters and achievements.
 *
 * It is an immutable value type; changes are made through [copy].
 */
@Serializable
data class GameState(
    /** ids that have already been processed */
    val processed: Set<String> = emptySet(),

    /** total earned XP */
    val xp: Int = 0,
    /** spendable currency */
    val coins: Int = 0,
    /** current level */
    val level: Int = 1,

    /** per-region state, keyed by region */
    val regions: Map<Region, RegionState> = emptyMap(),

    val neglectScore: Int = 0,
    val conditionStage: Int = 0,
    val stageRaisedOn: LocalDate? = null,
    val missedSinceLastCompleted: Int = 0,

    val conditionEnabled: Boolean = true,
    val streakWeeks: Int = 0,
    val bestStreakWeeks: Int = 0,
    val shields: Int = 1,
    val lastClosedWeek: LocalDate? = null,
    val lastPlannedOutcome: PlannedOutcome? = null,
    val lastCompleted: LocalDate? = null,
    val lastComeback: LocalDate? = null,

    /** date ranges during which the game is paused */
    val pauses: List<DateRange> = emptyList(),

    // dates of the last daily rewards and challenge
    val lastDaily10Reward: LocalDate? = null,
    val lastMobilityReward: LocalDate? = null,
    val lastDailyChallenge: LocalDate? = null,

    /** weekly challenge values, keyed by week */
    val weeklyChallenges: Map<LocalDate, Int> = emptyMap(),
    /** sets credited, keyed by week */
    val setsCreditedByWeek: Map<LocalDate, Int> = emptyMap(),
    /** extras rewarded, keyed by week */
    val extrasRewardedByWeek: Map<LocalDate, Int> = emptyMap(),

    /** progress counters */
    val counters: Counters = Counters(),
    /** achievement values, keyed by achievement id */
    val achievements: Map<String, Int> = emptyMap(),
) {
    /** missed days since the last completion, capped at 3 */
    val grime: Int get() = min(missedSinceLastCompleted, 3)

    /**
     * A region's growth size, computed by [Growth.size] from the region's total GP
     * (0 GP when the region has no state yet).
     */
    fun size(region: Region, config: GameConfig = GameConfig()): Double =
        Growth.size(regions[region]?.totalGp ?: 0.0, config)

    /** whether [d] falls inside any pause */
    fun paused(d: LocalDate): Boolean = pauses.any { it.contains(d) }

    /** days strictly after [from] through [to], not counting paused days */
    fun activeDaysBetween(from: LocalDate, to: LocalDate): Int =
        generateSequence(from.plus(DatePeriod(days = 1))) { it.plus(DatePeriod(days = 1)) }
            .takeWhile { it <= to }
            .count { !paused(it) }

    /**
     * Prefer initial over the bare constructor to start a game: it differs only in shields, which
     * the constructor fixes at 1 and initial takes from config.startShields. Everything else keeps
     * the field defaults: level 1, zero XP, coins, streaks and neglect, conditions enabled, and no
     * processed ids, pauses, regions or reward dates.
     */
    companion object {
        /** a fresh GameState starting with the configured number of shields */
        fun initial(config: GameConfig = GameConfig()) = GameState(shields = config.startShields)
    }
}
