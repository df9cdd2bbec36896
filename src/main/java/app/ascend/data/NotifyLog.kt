package app.ascend.data

import kotlinx.serialization.Serializable

/**
 * What has already been sent, both to avoid repeats and to know when it's time to
 * step back.
 */
@Serializable
data class NotifyLog(
    /** Everything sent, so a message is never repeated for the same thing. */
    val sent: List<SentNotification> = emptyList(),
    /** When the app was last opened; a notification unanswered by reopening is how ignored is measured. */
    val lastOpenMillis: Long = 0,
) {
    /**
     * Keys of everything sent, duplicates collapsed; a candidate whose key is in this set is never
     * planned again.
     */
    fun keys(): Set<String> = sent.map { it.key }.toSet()

    /** How many notifications have gone by without the app being opened since. */
    fun ignoredInARow(): Int = sent.filter { it.atMillis > lastOpenMillis }.map { it.atMillis }.distinct().size
}
