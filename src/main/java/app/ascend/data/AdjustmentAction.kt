package app.ascend.data

import kotlinx.serialization.Serializable

/** Serializable adjustment action; only [type] is required, other fields are optional. */
@Serializable
data class AdjustmentAction(
    val type: String,
    val fromId: String? = null,
    val toId: String? = null,
    val exerciseId: String? = null,
    val dayKeys: List<String> = emptyList(),
    val variant: String? = null,
    val sets: Int? = null,
    val days: Int? = null,
    val fromWeekday: Int? = null,
    val toWeekday: Int? = null,
    val area: String? = null,
)
