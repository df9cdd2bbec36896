package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer as LocalDateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Game event recording that a deload week was completed on [date].
 */
@Serializable
@SerialName("DeloadWeekCompleted")
data class DeloadWeekCompleted(
    override val id: String,
    @Serializable(with = LocalDateSerializer::class) override val date: LocalDate,
) : GameEvent
