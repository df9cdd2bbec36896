package app.ascend.engine

import kotlinx.serialization.Serializable

/** One concrete pick on an engine template — pure logic output, no UI text. */
@Serializable
data class FilledSlot(
    val key: String,              // slot key within its block, e.g. "vertical_pull"
    val pattern: Pattern,
    val exerciseId: String?,      // null = unservable slot (gap)
    val primary: Boolean,
    val reason: Reason,
)
