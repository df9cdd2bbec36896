/*
 * Holds a serializable pair of dates that bounds a range with the end included.
 */
package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer as LocalDateSerializer
import kotlinx.serialization.Serializable

/** Inclusive date range. */
@Serializable
data class DateRange(
    @Serializable(with = LocalDateSerializer::class)
    val start: LocalDate,
    @Serializable(with = LocalDateSerializer::class)
    val endInclusive: LocalDate,
) {
    /**
     * Both bounds count, so start and endInclusive themselves test true, while one day past
     * endInclusive tests false.
     */
    operator fun contains(d: LocalDate) = d >= start && d <= endInclusive
}
