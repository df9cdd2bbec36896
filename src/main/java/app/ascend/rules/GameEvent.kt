package app.ascend.rules

import kotlinx.datetime.LocalDate
import kotlinx.serialization.Serializable

/** A dated game event, serialized polymorphically by its concrete class. */
@Serializable sealed interface GameEvent {
    /**
     * Each concrete event supplies an id and a calendar date with no time.
     */
    val id: String
    val date: LocalDate
}
