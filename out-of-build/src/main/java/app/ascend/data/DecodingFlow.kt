package app.ascend.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each string of the upstream flow to its decoded ReviewState. */
class DecodingFlow(
    private val upstream: Flow<String>,
    private val reviews: WeeklyReviews,
) : Flow<ReviewState> {
    /**
     * Each collect call runs upstream again with its own DecodingCollector, so decoding repeats
     * per collector.
     */
    override suspend fun collect(collector: FlowCollector<ReviewState>) =
        upstream.collect(DecodingCollector(collector, reviews))
}
