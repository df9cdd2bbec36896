package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer as LocalDateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Marks the end of a pause on the given date. */
@SerialName("PauseEnded")
@Serializable
data class PauseEnded(
    override val id: String,
    @Serializable(with = LocalDateSerializer::class)
    override val date: LocalDate,
) : GameEvent
