package app.ascend.ui.figure

import androidx.compose.ui.graphics.Color

/**
 * Display configuration for the hero figure.
 */
data class HeroLook(
    val female: Boolean = false,
    val build: Int = 1,
    val height: Int = 1,
    val skin: Int = 3,
    val hair: String = "buzzed",
    val hairColor: Color = Color(0xFF17110D),
    val beard: String = "fiveoclock",
    val pack: String = "starter",
    val topColor: Color? = null,      // jacket tint; null when not set
    val bottomColor: Color? = null,   // bottoms tint; null when not set
    val tattoos: Boolean = true,
    /** Complete outfit artwork, or null when none is chosen. */
    val outfit: HeroArt.Pack? = null,
)
