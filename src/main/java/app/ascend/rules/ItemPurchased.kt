/*
 * Records an item purchase as a serializable game event holding the item's id and integer price.
 */
package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer as LocalDateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When serialized as a GameEvent, this fixed serial name is the type tag, whatever the Kotlin
 * class is called.
 */
@Serializable
@SerialName("ItemPurchased")
data class ItemPurchased(
    override val id: String,
    @Serializable(with = LocalDateSerializer::class)
    override val date: LocalDate,
    val itemId: String,
    val price: Int,
) : GameEvent
