package app.ascend.data

import app.ascend.engine.Suggestion
import kotlinx.serialization.Serializable

/**
 * Сохранённый совет: сообщение и предложения, построенные на выгрузке [basedOnExport].
 */
@Serializable
data class CoachState(
    val createdAt: String = "",
    val basedOnExport: String = "",
    val importedDay: Long = 0L,
    val validUntilDay: Long = 0L,
    val message: String = "",
    val suggestions: List<Suggestion> = emptyList(),
    /** ids предложений, от которых отказались. */
    val refused: List<String> = emptyList(),
)
