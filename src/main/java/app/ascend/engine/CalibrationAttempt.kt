package app.ascend.engine

import kotlinx.serialization.Serializable

/** One calibration attempt: an exercise id and the value recorded for it. */
@Serializable
data class CalibrationAttempt(val exerciseId: String, val value: SetValue)
