/*
 * Serializable enum of eight body areas, from NECK down to ANKLE.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

@Serializable
enum class BodyArea { NECK, SHOULDER, ELBOW, WRIST, LOWER_BACK, HIP, KNEE, ANKLE }
