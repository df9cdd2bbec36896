package app.ascend.engine

import kotlinx.serialization.Serializable

/** A ranked swap suggestion. */
@Serializable
data class SwapSuggestion(val exerciseId: String, val rank: SwapRank)
