package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * One step of the calibration ladder.
 */
@Serializable
data class CalibrationStep(
    val test: CalibrationTest,
    val ladderId: String,
    val startId: String,
    val fallbackIds: List<String> = emptyList(),
    val loaded: Boolean = false,
    val stopAt: Int? = null,
)
