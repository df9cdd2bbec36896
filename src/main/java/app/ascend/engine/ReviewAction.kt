package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * A guided correction the user can choose from Weekly Review. Serialized polymorphically as a sealed
 * hierarchy.
 */
@Serializable
sealed interface ReviewAction {
    /** Swap one exercise id for another. */
    @Serializable data class Swap(val fromId: String, val toId: String) : ReviewAction

    /** Make the coming week lighter; [days] is carried as given. */
    @Serializable data class LighterWeek(val days: Int) : ReviewAction

    /** Record a soreness entry for [area]. */
    @Serializable data class ReportPain(val area: BodyArea) : ReviewAction

    /** Clear a logged soreness area. */
    @Serializable data class ClearPain(val area: BodyArea) : ReviewAction

    /** Add an exercise to the listed days. */
    @Serializable data class AddExercise(val exerciseId: String, val dayKeys: List<String>) : ReviewAction

    /** Move a block from one weekday to another. */
    @Serializable data class MoveDay(val fromWeekday: Int, val toWeekday: Int) : ReviewAction

    /** Promote one exercise to another. */
    @Serializable data class Promote(val fromId: String, val toId: String) : ReviewAction

    /** Log a weight entry. */
    @Serializable data object WeighIn : ReviewAction

    /** Insert a light "Daily 10" block. */
    @Serializable data object Daily10WhenLow : ReviewAction

    /** Leave a note for next week. */
    @Serializable data object Note : ReviewAction

    /** Add extra working sets to an exercise in the given week variant. */
    @Serializable data class AddExtraSets(
        val exerciseId: String,
        val variant: String,
        val sets: Int,
    ) : ReviewAction
}
