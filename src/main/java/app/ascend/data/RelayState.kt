package app.ascend.data

import kotlinx.serialization.Serializable

/** Record of the last contact with the relay. */
@Serializable
data class RelayState(
    val lastSentMillis: Long = 0,
    val lastFetchMillis: Long = 0,
    val lastAdjustments: String = "",
    val lastError: String = "",
)
