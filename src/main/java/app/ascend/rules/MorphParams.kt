package app.ascend.rules

import kotlinx.serialization.Serializable

/**
 * The 8 axes that drive the character morph.
 */
@Serializable
data class MorphParams(
    val faceRoundness: Double = 0.0,
    val waistTaper: Double = 0.0,
    val limbTone: Double = 0.0,
    val thighTone: Double = 0.0,
    val gluteLift: Double = 0.0,
    val hipCurve: Double = 0.0,
    val postureAlignment: Double = 0.0,
    val vitality: Double = 0.0,
)
