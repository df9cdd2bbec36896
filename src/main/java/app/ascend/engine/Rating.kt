package app.ascend.engine

/**
 * When the last `ratingRepeatsToAct` ratings are all TOO EASY, progression is offered on the
 * exercise with the highest set-3 position. When they are all TOO HARD, the exercise with the
 * lowest set-3 position is eased. Any other rating combination means "about right": no action.
 */
object Rating {

    fun evaluate(
        ratings: List<SessionRating>,
        today: List<Set3Position>,
        config: EngineConfig = EngineConfig(),
    ): RatingAction {
        val n = config.ratingRepeatsToAct
        // Fewer than n ratings means no streak yet; an empty today list would make maxBy and minBy
        // throw.
        if (ratings.size < n || today.isEmpty()) return RatingAction.None
        // Only the most recent n ratings count; older ones are ignored.
        val lastN = ratings.takeLast(n)
        return when {
            lastN.all { it == SessionRating.TOO_EASY } ->
                RatingAction.OfferProgression(today.maxBy { it.position }.exerciseId)
            lastN.all { it == SessionRating.TOO_HARD } ->
                RatingAction.EaseHardest(today.minBy { it.position }.exerciseId)
            else -> RatingAction.None
        }
    }
}
