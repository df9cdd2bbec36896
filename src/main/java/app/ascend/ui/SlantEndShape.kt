package app.ascend.ui

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.PI
import kotlin.math.tan

/**
 * A [Shape] whose right end is cut at a slant: the right edge leans inwards by [degrees] from
 * vertical towards the bottom, with the inset capped at the full width.
 */
class SlantEndShape(private val degrees: Float = 12f) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // For height 40 at 12°, shift is about 8.5. The cap keeps the bottom-right corner from
        // crossing the left edge.
        val shift = (size.height * tan(degrees * PI / 180.0)).toFloat().coerceAtMost(size.width)
        return Outline.Generic(Path().apply {
            moveTo(0f, 0f)
            lineTo(size.width, 0f)
            // Only the bottom-right corner moves inwards, so the top edge keeps the full width.
            lineTo(size.width - shift, size.height)
            lineTo(0f, size.height)
            close()
        })
    }
}
