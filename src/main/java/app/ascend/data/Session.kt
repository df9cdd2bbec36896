package app.ascend.data

import kotlinx.serialization.Serializable

/**
 * A single training day, keyed by [epochDay].
 *
 * A null [finishedAt] means the session is still in progress.
 */
@Serializable
data class Session(
    val id: Long = 0,
    val epochDay: Long,
    val dayOfWeek: Int,
    val startedAt: Long,
    val finishedAt: Long? = null,
    val manual: Boolean = false,
    val sleep: Int? = null,
    val soreness: Int? = null,
    val energy: Int? = null,
    val note: String = "",
    // When the day was opened; null if it was never opened this way.
    val openedAt: Long? = null,
    // How it went, and the answer to the pain question.
    val rating: Int? = null,
    val painAnswer: String? = null,
    // The exercise prescription in force on this day.
    val prescription: String? = null,
    // Marks a calibration day.
    val calibration: Boolean = false,
)
