package app.ascend.ui.figure

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

/**
 * How a shape is filled: a flat color, a radial glow, or a dot pattern.
 */
sealed interface Ink {
    /**
     * Each variant is a data class, so inks with equal fields compare equal.
     */
    data class Solid(val color: Color) : Ink
    /**
     * Alpha is its own field, apart from the color.
     */
    data class Radial(val center: Offset, val radius: Float, val color: Color, val alpha: Float) : Ink
    data class Dots(val color: Color, val spacing: Float, val radius: Float) : Ink
}
