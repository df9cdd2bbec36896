package app.ascend.data

import kotlinx.serialization.Serializable

/** Notification categories that can be scheduled. */
@Serializable
enum class NotifyType { REMINDER, MISSED, WEEKLY, COMEBACK, REVIEW_PACK }
