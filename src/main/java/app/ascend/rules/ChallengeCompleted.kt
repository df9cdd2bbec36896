/*
 * Records a completed daily or weekly challenge as a serializable game event, tagged
 * "ChallengeCompleted" and storing its date as an ISO 8601 string.
 */
package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer as LocalDateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ChallengeCompleted")
data class ChallengeCompleted(
    override val id: String,
    @Serializable(with = LocalDateSerializer::class)
    override val date: LocalDate,
    val kind: ChallengeKind,
    val templateId: String,
) : GameEvent
