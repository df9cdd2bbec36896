package app.ascend.data

/** One day's activity. */
data class NotifyDay(val dayKey: String, val minutes: Int, val strength: Boolean)
