/*
 * Records the close of a week as a serializable game event, storing its date as an ISO-8601 string
 * alongside the target, the earned count and a pause flag.
 */
package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer as LocalDateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data that lacks fullyPaused still decodes, taking false as the default.
 */
@Serializable
@SerialName("WeekClosed")
data class WeekClosed(
    override val id: String,
    @Serializable(with = LocalDateSerializer::class)
    override val date: LocalDate,
    val target: Int,
    /** How many of the target were earned. */
    val completed: Int,
    val fullyPaused: Boolean = false,
) : GameEvent
