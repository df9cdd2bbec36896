/*
 * Serializable weekly rotation: an ISO-8601-encoded week date, its item ids and an optional
 * comeback special id.
 */
package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer as LocalDateSerializer
import kotlinx.serialization.Serializable

@Serializable
data class Rotation(
    @Serializable(with = LocalDateSerializer::class)
    val week: LocalDate,
    val itemIds: List<String>,
    val comebackSpecialId: String?,
)
