/*
 * Fits a fixed 240×400 figure space into the draw area and draws a hero's op list in it: paint
 * saves the canvas, translates and scales it, hands off to drawOps, then puts canvas and size
 * back. drawOps draws each op in list order. Before the first rim op it draws one shifted lime
 * pass of every rim shape in the list. Dotted fills go through a tile cache held by the object and
 * shared by every call.
 */
package app.ascend.ui.figure

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Draws a hero's [HeroOp] list. Dotted inks are filled with a repeating [ImageShader] over a small
 * dot tile, cached per color, spacing and radius.
 */
object HeroPainter {
    /**
     * Keyed by color plus the spacing and radius after scaling, so the same ink drawn at two pixel
     * scales makes two entries.
     */
    private val tiles = LinkedHashMap<Triple<Color, Float, Float>, ImageBitmap>()

    private fun tile(c: Color, spacing: Float, r: Float, scale: Float): ImageBitmap {
        // Spacing is floored at 2 device pixels. For example, spacing 6 at scale 3 gives s = 18,
        // an 18×18 tile with its dot centered at (9, 9). The dot radius is floored at 0.6.
        val s = max(2f, spacing * scale)
        val rr = r * scale
        return tiles.getOrPut(Triple(c, s, rr)) {
            // Rounds up, so s = 18.5 gives a 19-pixel tile.
            val dim = ceil(s).toInt().coerceAtLeast(2)
            ImageBitmap(dim, dim).also { img ->
                Canvas(img).drawCircle(Offset(dim / 2f, dim / 2f), max(0.6f, rr), Paint().apply { color = c })
            }
        }
    }

    /**
     * Solid inks become a flat color and radial inks fade from the ink color at its alpha to
     * transparent. Only dotted inks use the scale.
     */
    private fun brush(ink: Ink, scale: Float): Brush = when (ink) {
        is Ink.Solid -> SolidColor(ink.color)
        // The tile is in device pixels and is drawn under the figure scale, so the shader undoes
        // that scale once.
        is Ink.Dots -> ShaderBrush(ImageShader(tile(ink.color, ink.spacing, ink.radius, scale), TileMode.Repeated, TileMode.Repeated)
            .apply { setLocalMatrix(android.graphics.Matrix().apply { setScale(1f / scale, 1f / scale) }) })
            is Ink.Radial -> Brush.radialGradient(
                colors = listOf(ink.color.copy(alpha = ink.alpha), ink.color.copy(alpha = 0f)),
                center = ink.center,
                radius = ink.radius,
            )
    }

    /**
     * Fits the 240×400 figure space into the draw area with a uniform scale, centered, and draws [ops]
     * in that space.
     */
    fun paint(d: DrawScope, ops: List<HeroOp>, measurer: TextMeasurer) {
        // A uniform scale from the tighter axis, with the spare room split evenly. For example,
        // 480×1000 gives pixel = min(2, 2.5) = 2, tx = 0 and ty = (1000 − 800) / 2 = 100.
        val pixel = min(d.size.width / 240f, d.size.height / 400f)
        val tx = (d.size.width - 240f * pixel) / 2f
        val ty = (d.size.height - 400f * pixel) / 2f
        val canvas = d.drawContext
        // The draw context size before drawing, written back in finally so the scope leaves as it
        // came even if drawOps throws.
        val box = canvas.size
        // Paired with restore in finally, so the translate and scale do not leak to later drawing.
        canvas.canvas.save()
        try {
            canvas.transform.translate(tx, ty)
            canvas.transform.scale(pixel, pixel, Offset.Zero)
            drawOps(d, ops, measurer, pixel)
        } finally {
            canvas.canvas.restore()
            canvas.size = box
        }
    }

    fun drawOps(d: DrawScope, ops: List<HeroOp>, measurer: TextMeasurer?, pixel: Float) {
            // Makes the lime rim pass happen at most once per call.
            var rimDone = false
            for (op in ops) {
                // Before the first rim op, all rim shapes get a lime pass shifted to the right.
                if (op.rim && !rimDone) {
                    rimDone = true
                    d.translate(2.4f, 0f) {
                        // Covers rim shapes both before and after the current op. The 2.4 shift is
                        // in figure units, so it moves 2.4 × pixel device pixels.
                        for (o in ops.filterIsInstance<HeroOp.Shape>()) if (o.rim) {
                            if (o.fill != null) d.drawPath(o.path, HeroArt.LIME, alpha = o.alpha * 0.95f)
                            if (o.stroke != null) d.drawPath(o.path, HeroArt.LIME, alpha = o.alpha * 0.95f, style = Stroke(width = o.strokeWidth, cap = o.cap, join = o.join))
                        }
                    }
                }
                when (op) {
                    is HeroOp.Shape -> {
                        op.fill?.let {
                            // Dotted fills pass no style, which leaves drawPath's default of Fill.
                            if (it is Ink.Dots) d.drawPath(op.path, brush(it, pixel), alpha = op.alpha)
                            else d.drawPath(op.path, brush(it, pixel), alpha = op.alpha, style = Fill)
                        }
                        op.stroke?.let { d.drawPath(op.path, it, alpha = op.alpha, style = Stroke(width = op.strokeWidth, cap = op.cap, join = op.join)) }
                    }
                    is HeroOp.Label -> measurer?.let {
                        // The label's 2D affine transform (a, b, c, d, tx, ty) placed into a 4×4 matrix.
                        val anchored = op.transform
                        // Matrix() starts as identity. Compose stores it column-major, so 0/1 take
                        // a/b, 4/5 take c/d and 12/13 take the translation, while the z and w
                        // diagonal stay 1.
                        val m = Matrix()
                        m.values[0] = anchored[0].toFloat(); m.values[1] = anchored[1].toFloat()
                        m.values[4] = anchored[2].toFloat(); m.values[5] = anchored[3].toFloat(); m.values[12] = anchored[4].toFloat(); m.values[13] = anchored[5].toFloat()
                        val color = op.color
                        // Dividing by density turns a pixel size into sp: size 12 at density 3
                        // gives 4.sp, which is 12 px when the font scale is 1.
                        val sp = (op.size / d.density).sp
                        val letterSp = (op.spacing / d.density).sp
                        val g = if (op.serif) FontFamily.Serif else FontFamily.Default
                        // Serif labels use normal weight and all others use bold.
                        val fontWeight = if (op.serif) FontWeight.Normal else FontWeight.Bold
                        val style = TextStyle(color = color, fontSize = sp, fontWeight = fontWeight, fontFamily = g, letterSpacing = letterSp)
                        val layout = it.measure(op.text, style)
                        d.withTransform({ transform(m) }) {
                            // Centered horizontally on x, first baseline on y.
                            val left = op.x - layout.size.width / 2f
                            // For a 40-px-wide layout at x = 120, left is 100.
                            drawText(layout, topLeft = Offset(left, op.y - layout.firstBaseline))
                        }
                    }
                }
            }
    }
}
