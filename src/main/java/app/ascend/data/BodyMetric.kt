package app.ascend.data

import kotlinx.serialization.Serializable

/** One bodyweight reading. [epochDay] is days since 1970-01-01. */
@Serializable
data class BodyMetric(val epochDay: Long, val weightKg: Double)
