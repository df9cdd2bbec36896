package app.ascend.data

/** One planned notification that fires at [atMillis]. [folded] lists the notifications
 * batched under this one. */
data class PlannedNotification(
    val type: NotifyType,
    val key: String,
    val atMillis: Long,
    val day: NotifyDay? = null,
    val missedDay: Long? = null,
    val lapseDays: Int? = null,
    val folded: List<PlannedNotification> = emptyList(),
) {
    /** Every notification key this represents (the head plus any folded siblings). */
    fun allKeys(): List<String> = listOf(key) + folded.map { it.key }
}
