/*
 * Serializable event marking a planned session as missed, with an ISO-8601 date, its planned id,
 * and skipped defaulting to false.
 */
package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer as LocalDateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("SessionMissed")
data class SessionMissed(
    override val id: String,
    @Serializable(with = LocalDateSerializer::class) override val date: LocalDate,
    val plannedId: String,
    val skipped: Boolean = false,
) : GameEvent
