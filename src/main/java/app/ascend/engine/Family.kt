package app.ascend.engine

import kotlinx.serialization.Serializable

/** The program families the recommender chooses between. */
@Serializable
enum class Family { DAILY_10, SPLIT_3, FULL_BODY, COMBO }
