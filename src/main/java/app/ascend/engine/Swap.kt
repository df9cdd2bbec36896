package app.ascend.engine

import kotlin.math.abs

/** Exercise swap. Stateless: results are returned, nothing is stored here. */
object Swap {

    /**
     * Ranked suggestions for [exerciseId], best first: regression → same pattern → same muscle
     * region. Excludes the exercise itself, `usedToday` ids and exercises with an identical name;
     * all pass the hard filters.
     */
    fun suggestions(
        exerciseId: String,
        ctx: FillContext,
        usedToday: Set<String> = emptySet(),
        limit: Int = ctx.config.swapSuggestions,
    ): List<SwapSuggestion> {
        val lib = ctx.library
        // An unknown id yields no suggestions rather than an error.
        val ex = lib.exercise(exerciseId) ?: return emptyList()
        fun ok(e: LibraryExercise): Boolean =
            e.id != ex.id && e.id !in usedToday && e.name != ex.name &&
                SlotFiller.passesHardFilters(e, ctx)

        val usable = lib.usable(ctx.includeProposed).filter(::ok)
        val out = mutableListOf<SwapSuggestion>()

        var reg = lib.regressionOf(ex.id)
        // Skips regressions that fail the filters and keeps going down the chain; null means there
        // is no usable regression.
        while (reg != null && usable.none { it.id == reg }) reg = lib.regressionOf(reg)
        if (reg != null) out += SwapSuggestion(reg, SwapRank.REGRESSION)

        for (e in near(ex, usable.filter { it.pattern == ex.pattern && it.primary.any(ex.primary::contains) }))
            // Skip ids already added, such as the regression, so each exercise appears only once,
            // at its best rank.
            if (out.none { it.exerciseId == e.id }) out += SwapSuggestion(e.id, SwapRank.SAME_PATTERN)

        for (e in near(ex, usable.filter { it.pattern != ex.pattern && it.primary.any(ex.primary::contains) }))
            if (out.none { it.exerciseId == e.id }) out += SwapSuggestion(e.id, SwapRank.SAME_REGION)

        // Trim after ranking, so the limit drops the weakest ranks first.
        return out.take(limit)
    }

    /**
     * Sorts by level distance: from ordinal 2, candidates at ordinals 0, 3 and 2 sort as 2, 3, 0.
     */
    private fun near(from: LibraryExercise, list: List<LibraryExercise>): List<LibraryExercise> =
        list.sortedBy { abs(it.level.ordinal - from.level.ordinal) }   // ties keep library order

    /** Apply a swap to the fill context: a too-hard swap within the same ladder moves the ladder
     *  rung to the new exercise, dislike blocks the swapped-out exercise. Other reasons change
     *  nothing here. */
    fun apply(reason: SwapReason, from: String, to: String, ctx: FillContext): FillContext =
        when (reason) {
            SwapReason.TOO_HARD -> {
                val lid = ctx.library.exercise(from)?.ladderId
                // The rung moves only when both exercises share the same ladder.
                if (lid != null && ctx.library.exercise(to)?.ladderId == lid)
                    ctx.copy(currentRungs = ctx.currentRungs + (lid to to)) else ctx
            }
            SwapReason.DONT_LIKE -> ctx.copy(disliked = ctx.disliked + from)
            SwapReason.EQUIPMENT_NOT_AVAILABLE, SwapReason.IT_HURTS, SwapReason.JUST_THIS_ONCE -> ctx
        }
}
