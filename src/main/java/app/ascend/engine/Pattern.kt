/*
 * Defines the serializable set of movement-pattern families; kotlinx.serialization encodes each
 * entry by its name, so renaming or removing an entry stops previously saved values from decoding.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Movement-pattern families an exercise can belong to.
 */
@Serializable
enum class Pattern {
    HORIZONTAL_PUSH,
    VERTICAL_PUSH,
    HORIZONTAL_PULL,
    VERTICAL_PULL,
    SQUAT,
    HINGE,
    SINGLE_LEG,
    CALF,
    CORE_FLEXION,
    CORE_ANTI_EXTENSION,
    CORE_ANTI_ROTATION,
    HIP_ABDUCTION,
    HIP_ADDUCTION,
    ELBOW_FLEXION,
    ELBOW_EXTENSION,
    SHOULDER_ABDUCTION,
    CHEST_FLY,
    REAR_DELT,
    MOBILITY,
    CONDITIONING,
    CARRY,
    POWER,
}
