package app.ascend.data

/** One day's activity. */
internal data class NotifyDay(val dayKey: String, val minutes: Int, val strength: Boolean)
