package app.ascend.data

/** One day of health readings. Values that are not available are null. */
data class HealthDay(
    val epochDay: Long,
    val steps: Int? = null,
    val sleepHours: Double? = null,
    val bedtimeMin: Int? = null,
    val wakeMin: Int? = null,
    val weightKg: Double? = null,
)
