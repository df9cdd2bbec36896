/*
 * Closed, serializable choice of action: two variants each name one exercise by id, while None
 * carries no data.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

@Serializable
sealed interface RatingAction {
    @Serializable
    data class EaseHardest(val exerciseId: String) : RatingAction

    @Serializable
    data class OfferProgression(val exerciseId: String) : RatingAction

    @Serializable
    data object None : RatingAction
}
