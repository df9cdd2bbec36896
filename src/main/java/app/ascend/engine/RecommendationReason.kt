/*
 * Reason codes stored in Recommendation; declaration order sets each constant's ordinal.
 */
package app.ascend.engine

enum class RecommendationReason {
    TEN_MINUTES,
    TWO_DAYS,
    BEGINNER_THREE_DAYS,
    THREE_DAYS_WITH_DUMBBELLS,
    THREE_DAYS_BODYWEIGHT,
    FOUR_TO_SIX_DAYS,
    SEVEN_DAYS,
    ONE_DAY,
}
