package app.ascend.rules

import app.ascend.engine.Region
import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer as LocalDateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Game event recording a detraining check on [date] for the given [plannedRegions].
 */
@Serializable
@SerialName("DetrainingCheck")
data class DetrainingCheck(
    override val id: String,
    @Serializable(with = LocalDateSerializer::class) override val date: LocalDate,
    val plannedRegions: Set<Region>,
) : GameEvent
