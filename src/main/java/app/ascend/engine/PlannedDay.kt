package app.ascend.engine

import kotlinx.serialization.Serializable

/** One weekday's concrete plan. */
@Serializable
data class PlannedDay(
    val weekday: Int,
    val dayKey: String,
    val family: Family,
    val slots: List<FilledSlot>,
    val recovery: Boolean = false,
    val reserve: List<FilledSlot> = emptyList(),
)
