package app.ascend.ui.figure

import androidx.compose.ui.graphics.Color

/**
 * These defaults are the fallback avatar for LocalAvatar. avatarFrom recomputes every proportion
 * from the profile and gains.
 */
data class Avatar(
    val skin: Color = Color(0xFFE9B99A),
    val hair: Color = Color(0xFF4A2F1F),
    val hairStyle: Int = 0,
    val shirt: Color = Color(0xFF17191D),
    val shorts: Color = Color(0xFF2B2F38),
    /** Body proportions. */
    val chest: Float = 4.8f,
    val waist: Float = 3.8f,
    val upperArm: Float = 1.9f,
    val forearm: Float = 1.45f,
    val thigh: Float = 2.7f,
    val calf: Float = 1.9f,
    val neck: Float = 1.6f,
    val look: HeroLook = HeroLook(),
    /** Shadow tone for skin depth. */
    val skinShade: Color = Color(0xFF86553A),
    /** Wardrobe piece ids. */
    val top: String = "tee",
    val bottom: String = "shorts",
    /** Whether the outfit's shoes are flats. */
    val flats: Boolean = false,
)
