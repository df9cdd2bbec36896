package app.ascend.engine

/**
 * The recommender: commitment -> family. A pure decision function over days per week,
 * minutes per session, level and available equipment.
 */
object FamilyRecommender {

    fun recommend(days: Int, minutes: Int, level: Level, items: Set<Item>): Recommendation {
        val hasDumbbells = Item.DUMBBELLS in items

        // Minutes dominate days.
        if (minutes <= 10) {
            // Checked before days, so 5 days at 10 minutes gives DAILY_10, not COMBO.
            return Recommendation(Family.DAILY_10, reason = RecommendationReason.TEN_MINUTES)
        }

        // Must precede the days >= 4 branch, which would otherwise also take 7 or more days.
        if (days >= 7) {
            return Recommendation(Family.DAILY_10, reason = RecommendationReason.SEVEN_DAYS)
        }

        // 4-6 days: the combo, paired with a strength family.
        if (days >= 4) {
            return Recommendation(
                Family.COMBO,
                strengthFor(level, minutes, hasDumbbells),
                RecommendationReason.FOUR_TO_SIX_DAYS
            )
        }

        // 3 days.
        if (days == 3 && level == Level.BEGINNER) {
            return Recommendation(Family.FULL_BODY, reason = RecommendationReason.BEGINNER_THREE_DAYS)
        }
        // Beginners already returned above, so this matches strengthFor's split-3 rule for three
        // days.
        if (days == 3 && minutes >= 30 && hasDumbbells) {
            return Recommendation(Family.SPLIT_3, reason = RecommendationReason.THREE_DAYS_WITH_DUMBBELLS)
        }
        if (days == 3) {
            return Recommendation(Family.FULL_BODY, reason = RecommendationReason.THREE_DAYS_BODYWEIGHT)
        }

        // 1-2 days: full-body.
        if (days == 2) {
            return Recommendation(Family.FULL_BODY, reason = RecommendationReason.TWO_DAYS)
        }
        // Any days value below 2, including zero or negative, lands here.
        return Recommendation(Family.FULL_BODY, reason = RecommendationReason.ONE_DAY)
    }

    /** Split-3 for non-beginners with dumbbells and at least 30 minutes, otherwise full-body. */
    fun strengthFor(level: Level, minutes: Int, dumbbells: Boolean): Family {
        // The boundary is inclusive: a non-beginner with dumbbells at 29 minutes gets FULL_BODY.
        if (level != Level.BEGINNER && dumbbells && minutes >= 30) {
            return Family.SPLIT_3
        }
        return Family.FULL_BODY
    }
}
