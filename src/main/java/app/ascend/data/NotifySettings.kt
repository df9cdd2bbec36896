package app.ascend.data

import kotlinx.serialization.Serializable

/**
 * What to notify and when. By default every category is on except the
 * review pack. Quiet hours default 10pm–8am.
 */
@Serializable
data class NotifySettings(
    val reminder: Boolean = true,
    /** Minutes after midnight for the daily reminder; null when not set. */
    val reminderMinute: Int? = null,
    val missed: Boolean = true,
    val weekly: Boolean = true,
    val comeback: Boolean = true,
    val quietStartMinute: Int = 22 * 60,
    val quietEndMinute: Int = 8 * 60,
    val reviewPack: Boolean = false,
) {
    fun on(t: NotifyType): Boolean = when (t) {
        NotifyType.REMINDER -> reminder
        NotifyType.MISSED -> missed
        NotifyType.WEEKLY -> weekly
        NotifyType.COMEBACK -> comeback
        NotifyType.REVIEW_PACK -> reviewPack
    }

    /** True when [minute] falls inside the quiet window. Handles ranges that wrap midnight. */
    fun inQuiet(minute: Int): Boolean {
        val start = quietStartMinute; val end = quietEndMinute
        // An equal start and end means an empty window, so no minute is ever quiet.
        if (start == end) return false
        // Start after end wraps midnight: 22:00–08:00 is 1320 and 480, so 1380 (23:00) and 420
        // (07:00) are quiet but 720 is not.
        return if (start > end) minute >= start || minute < end
        else minute in start until end
    }
}
