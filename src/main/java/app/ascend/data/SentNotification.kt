/*
 * Serializable record of one notification's type, key and send time in milliseconds.
 */
package app.ascend.data

import kotlinx.serialization.Serializable

@Serializable
data class SentNotification(
    val type: NotifyType,
    val key: String,
    val atMillis: Long,
)
