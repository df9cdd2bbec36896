/*
 * A serializable game event for a pause taken on one date and lasting until another, with both
 * dates encoded as ISO-8601 strings and tagged "PauseStarted".
 */
package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer as LocalDateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("PauseStarted")
data class PauseStarted(
    override val id: String,
    @Serializable(with = LocalDateSerializer::class) override val date: LocalDate,
    @Serializable(with = LocalDateSerializer::class) val until: LocalDate
) : GameEvent
