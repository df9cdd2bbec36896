package app.ascend.data

import kotlinx.serialization.Serializable

/** One log per day. */
@Serializable
data class DailyLog(
    val epochDay: Long,
    val waterMl: Int = 0,
    val firstWaterAt: Long? = null,
    val sleepHours: Double? = null,
    val bedtimeMin: Int? = null,        // minutes from midnight
    val wakeMin: Int? = null,           // minutes from midnight
    val sleepSource: String? = null,
    val steps: Int? = null,
    val stepsSource: String? = null,
    val mobilityMin: Int = 0,
    val mobilityAt: Long? = null,
    val breathingMin: Int = 0,
    val readiness: Int? = null,
    val sleepChecklist: Boolean = false,
    val reflection: String = "",
    val weeklyReviewOpened: Boolean = false,
    val nextSessionPreviewed: Boolean = false,
    val warmupDoneAt: Long? = null,
    val nextSessionAt: Long? = null,
    val ifThenPlan: String = "",
    val copingPlan: String = ""
)
