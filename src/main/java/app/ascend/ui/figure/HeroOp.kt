package app.ascend.ui.figure

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin

/** One drawing layer of the figure. */
sealed interface HeroOp {
    /**
     * Every layer must declare this flag. Shape and Label both default it to false, so a layer has
     * it set only when the code building that layer passes true explicitly.
     */
    val rim: Boolean

    /** A filled, optionally outlined shape. */
    class Shape(
        val path: Path,
        val fill: Ink?,
        val stroke: Color? = null,
        val strokeWidth: Float = 0f,
        val alpha: Float = 1f,
        val cap: StrokeCap = StrokeCap.Butt,
        val join: StrokeJoin = StrokeJoin.Miter,
        override val rim: Boolean = false,
    ) : HeroOp

    /** Text painted onto the figure. [size] is the type height; [spacing] is extra letter-spacing. */
    class Label(
        val text: String,
        val x: Float,
        val y: Float,
        val size: Float,
        val spacing: Float,
        val color: Color,
        val serif: Boolean,
        override val rim: Boolean = false,
    ) : HeroOp {
        /** Affine transform (a,b,c,d,e,f); identity by default. */
        var transform: DoubleArray = doubleArrayOf(1.0, 0.0, 0.0, 1.0, 0.0, 0.0)
    }
}
