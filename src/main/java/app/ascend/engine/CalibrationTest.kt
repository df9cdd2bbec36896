/*
 * Names the five serializable test kinds a CalibrationStep can carry.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

@Serializable
enum class CalibrationTest { PUSH, SQUAT, PULL, CORE, HINGE }
