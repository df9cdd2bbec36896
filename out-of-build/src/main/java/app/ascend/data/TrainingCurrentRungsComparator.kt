package app.ascend.data

import kotlin.comparisons.compareValues

/** Orders ladder ids by their last update time, oldest first; ids without one count as 0. */
internal class TrainingCurrentRungsComparator(
    private val updated: Map<String, Long>,
) : Comparator<String> {
    /**
     * A missing id ties with an explicit 0 and precedes any positive time.
     */
    override fun compare(a: String, b: String): Int = compareValues(updated[a] ?: 0L, updated[b] ?: 0L)
}
