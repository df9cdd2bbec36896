package app.ascend.data

import kotlin.collections.Grouping

/** Each ladder groups under its own id. */
internal class TrainingLadderViewsGrouping(
    private val source: Iterable<String>,
) : Grouping<String, String> {
    override fun sourceIterator() = source.iterator()
    /**
     * Identity key: duplicate ids share one group, so eachCount counts repeats.
     */
    override fun keyOf(element: String) = element
}
