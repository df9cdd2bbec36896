package app.ascend.engine

/**
 * Per-exercise last-set data from the trailing 7d, carrying the resolved
 * variants of set 3. [loggedSets] is compared against [prescribedSets];
 * [extraVariants] holds the non-main variants performed.
 */
data class ReviewExercise(
    val exerciseId: String,
    val set3: SetValue?,
    val set3Variant: String? = null,
    val prescribedSets: Int,
    val loggedSets: Int,
    val variants: Set<String> = emptySet(),
    /** All non-main variants performed, kept apart from [variants]. */
    val extraVariants: Set<String> = emptySet(),
)
