/*
 * A closed set of event records, so a when over Moment must handle each variant; most carry the
 * numbers describing the event, while Comeback carries none.
 */
package app.ascend.data

import app.ascend.engine.Region

sealed interface Moment {
    data class SessionDone(
        val counted: Boolean,
        val xp: Int,
        val coins: Int,
        val prs: Int,
    ) : Moment
    data class Promotion(val count: Int) : Moment
    data class Achievement(val id: String, val tier: Int) : Moment
    data object Comeback : Moment
    data class TierUp(val region: Region, val tier: Int) : Moment
    data class LevelUp(val level: Int) : Moment
}
