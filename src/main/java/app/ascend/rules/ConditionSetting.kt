/*
 * A game event, keyed by id, recording whether the condition setting is enabled on its date.
 */
package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer as LocalDateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Dates serialize as ISO-8601 strings.
 */
@Serializable
@SerialName("ConditionSetting")
data class ConditionSetting(
    override val id: String,
    @Serializable(with = LocalDateSerializer::class)
    override val date: LocalDate,
    val enabled: Boolean,
) : GameEvent
