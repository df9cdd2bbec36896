package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Mobility work of the given length in minutes, logged on a given date. */
@SerialName("RestDayMobility")
@Serializable
data class RestDayMobility(
    override val id: String,
    override val date: LocalDate,
    val minutes: Int,
) : GameEvent
