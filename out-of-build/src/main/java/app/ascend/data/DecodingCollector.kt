package app.ascend.data

import kotlinx.coroutines.flow.FlowCollector

/** Decodes each upstream string into a ReviewState and passes it downstream. */
class DecodingCollector(
    private val collector: FlowCollector<ReviewState>,
    private val reviews: WeeklyReviews,
) : FlowCollector<String> {
    /**
     * Each value is decoded as it arrives; an exception from decode ends the collection.
     */
    override suspend fun emit(value: String) = collector.emit(reviews.decode(value))
}
