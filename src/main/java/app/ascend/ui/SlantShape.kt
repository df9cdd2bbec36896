package app.ascend.ui

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** A shape filled from the left edge up to `progress` of the width plus the slant, with a slanted
 *  right edge. */
internal class SlantShape(private val progress: Float) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val slant = size.height * 0.2126f
        // Widening by slant lets progress 1 put the bottom corner exactly at the full width. At
        // progress 0 the bottom corner sits at -slant.
        val x = (size.width + slant) * progress
        return Outline.Generic(Path().apply {
            moveTo(0f, 0f); lineTo(x, 0f); lineTo(x - slant, size.height); lineTo(0f, size.height)
            close()
        })
    }
}
