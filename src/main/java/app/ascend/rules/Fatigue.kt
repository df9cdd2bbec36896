package app.ascend.rules

import kotlinx.serialization.Serializable

/** A muscle's fatigue band, from fully recovered up to the second soreness stage. */
@Serializable
enum class Fatigue {
    /**
     * Declaration order runs from least to most fatigued, so ordinal rises with fatigue.
     */
    RECOVERED,
    PUMPED,
    SORE_1,
    SORE_2,
}
