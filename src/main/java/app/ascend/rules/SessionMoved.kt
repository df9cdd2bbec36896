package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer as LocalDateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A planned session was moved to another date. */
@SerialName("SessionMoved")
@Serializable
data class SessionMoved(
    override val id: String,
    @Serializable(LocalDateSerializer::class) override val date: LocalDate,
    val plannedId: String,
    @Serializable(LocalDateSerializer::class) val to: LocalDate,
) : GameEvent
