/*
 * Records one day's sleep-logged and water-goal flags as a serializable GameEvent, tagged by its
 * serial name in polymorphic output.
 */
package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer as LocalDateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The date is written and read as an ISO-8601 string.
 */
@Serializable
@SerialName("DashboardDay")
data class DashboardDay(
    override val id: String,
    @Serializable(with = LocalDateSerializer::class)
    override val date: LocalDate,
    val sleepLogged: Boolean,
    val waterGoalMet: Boolean,
) : GameEvent
