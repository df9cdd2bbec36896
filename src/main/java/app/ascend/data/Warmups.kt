package app.ascend.data

import app.ascend.engine.Drill
import app.ascend.engine.WarmupLibrary

/**
 * The warm-up drill library, re-exposed under the data package.
 */
object Warmups {

    /** The drills for the ladders [ladderIds]. */
    fun forLadders(ladderIds: List<String>): List<Drill> = WarmupLibrary.forLadders(ladderIds)

    /** One specific drill by id. */
    fun drill(id: String): Drill? = WarmupLibrary.drill(id)
}
