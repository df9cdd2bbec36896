package app.ascend.rules

import app.ascend.engine.Region
import kotlinx.serialization.Serializable

/**
 * Signals produced by the rules.
 */
@Serializable
sealed interface Signal {
    /** A rejection, with its reason. */
    @Serializable data class Rejected(val why: RejectReason) : Signal
    /** A region crossed a tier. */
    @Serializable data class TierCrossed(val region: Region, val tier: Int) : Signal
    /** Condition moved. */
    @Serializable data class ConditionChanged(val from: Int, val to: Int) : Signal
    /**
     * Payload-free singletons: every ShieldUsed, ShieldEarned or Comeback signal equals any other
     * of its kind.
     */
    @Serializable data object ShieldUsed : Signal
    @Serializable data object ShieldEarned : Signal
    @Serializable data object Comeback : Signal
    /** Current streak in weeks and the best one so far. */
    @Serializable data class StreakUpdated(val weeks: Int, val best: Int) : Signal
    @Serializable data class LevelReached(val level: Int) : Signal
    /**
     * An achievement, named by its id, unlocked at the given tier.
     */
    @Serializable data class AchievementUnlocked(val id: String, val tier: Int) : Signal
}
