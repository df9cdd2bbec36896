package app.ascend.data

import app.ascend.engine.Item
import app.ascend.engine.Level
import app.ascend.engine.Programme
import kotlinx.serialization.Serializable

/** The programme the user is currently on. */
@Serializable
data class ActiveProgramme(
    val programme: Programme,
    val startEpochDay: Long,
    val minutes: Int,
    val items: Set<Item>,
    val dumbbellPairsKg: List<Double> = emptyList(),
    val blockLevel: Level,
)
