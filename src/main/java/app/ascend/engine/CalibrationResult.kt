package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * The typed output of calibration: [currentRungs] and [loads], each keyed by string.
 */
@Serializable
data class CalibrationResult(
    val currentRungs: Map<String, String>,
    val loads: Map<String, Double>,
)
