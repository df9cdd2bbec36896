/*
 * Defines six support areas as enum constants that kotlinx.serialization can encode.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

@Serializable
enum class SupportArea {
    LOWER_BACK, HIP_SUPPORT, POSTURE_UPPER_BACK, CORE_STABILITY,
    HIP_SHOULDER_MOBILITY, PELVIC_FLOOR
}
