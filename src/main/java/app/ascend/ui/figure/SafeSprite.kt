package app.ascend.ui.figure

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Paints the hero's face into a bitmap, reusing the ops [HeroPainter] draws from [HeroArt].
 */
object SafeSprite {

    /**
     * Paints the hero's head for [pose] into a [px]×[px] bitmap.
     */
    fun head(look: HeroLook, pose: SafePose, px: Int): ImageBitmap {
        val bmp = ImageBitmap(px, px)
        val mood = HeroArt.head(look, pose.mood)
        val draw = CanvasDrawScope()
        // Density 1 keeps drawing units equal to bitmap pixels, so s alone sets the size.
        val density = Density(1f)
        val dir = LayoutDirection.Ltr
        draw.draw(density, dir, Canvas(bmp), Size(px.toFloat(), px.toFloat())) {
            // The head art spans 80 units around (120, 64); scale that square to fill the bitmap.
            val s = px / 80f
            val cx = 120f
            val cy = 64f
            // Applied inside-out: move (120, 64) to the origin, scale by s, then shift to the
            // bitmap centre. With px = 160, s = 2, so art x 80 lands at pixel 0.
            translate(px / 2f, px / 2f) {
                scale(s, s, Offset.Zero) {
                    translate(-cx, -cy) {
                        HeroPainter.drawOps(this, mood, null, s)
                    }
                }
            }
        }
        return bmp
    }
}
