/*
 * Serializable set of twenty-two reward causes, each encoded by its constant name. They span sets,
 * sessions, growth, neglect, shields, challenges, achievements and purchases.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

/** Why a reward was granted. */
@Serializable
enum class RewardReason {
    WORKING_SETS,
    SESSION_COMPLETED,
    SESSION_FULL,
    DAILY_10,
    PERSONAL_BESTS,
    PROMOTION,
    COMEBACK,
    GROWTH,
    PROMOTION_GROWTH,
    DETRAINING,
    NEGLECT_MISSED,
    NEGLECT_COMPLETED,
    MOBILITY,
    WEEK_TARGET,
    SHIELD_USED,
    SHIELD_EARNED,
    LEVEL_UP,
    DAILY_CHALLENGE,
    WEEKLY_CHALLENGE,
    ACHIEVEMENT,
    PURCHASE,
    EXTRA_SESSION,
}
