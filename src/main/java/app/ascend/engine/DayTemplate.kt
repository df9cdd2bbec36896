package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * A day template: its modality (Family), a default slot skeleton, and flags for recovery,
 * circuit and EMOM days.
 */
@Serializable
data class DayTemplate(
    val key: String,
    val family: Family,
    val slots: List<SlotSpec>,
    val recovery: Boolean = false,
    val circuit: Boolean = false,
    val emom: Boolean = false,
)
