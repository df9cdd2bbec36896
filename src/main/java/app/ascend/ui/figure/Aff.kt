package app.ascend.ui.figure

import androidx.compose.ui.graphics.Matrix
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

/** 2x3 affine ([a c e / b d f / 0 0 1]). */
data class Aff(val a: Double = 1.0, val b: Double = 0.0,
               val c: Double = 0.0, val d: Double = 1.0,
               val e: Double = 0.0, val f: Double = 0.0) {
    /** this ∘ o (o applied first). */
    operator fun times(o: Aff) = Aff(
        a * o.a + c * o.b,  b * o.a + d * o.b,
        a * o.c + c * o.d,  b * o.c + d * o.d,
        a * o.e + c * o.f + e, b * o.e + d * o.f + f)

    /** This affine as a Compose 4x4 matrix (identity outside the 2D part). */
    fun matrix(): Matrix {
        // Compose Matrix stores values column-major, so a,b fill the first column, c,d the second,
        // and e,f the translation slots 12 and 13.
        val m = Matrix()
        m.values[0] = a.toFloat()
        m.values[1] = b.toFloat()
        m.values[4] = c.toFloat()
        m.values[5] = d.toFloat()
        m.values[12] = e.toFloat()
        m.values[13] = f.toFloat()
        return m
    }

    companion object {
        fun translate(x: Double, y: Double) = Aff(e = x, f = y)
        fun scale(x: Double, y: Double = x) = Aff(a = x, d = y)
        fun rotate(deg: Double): Aff {
            // Degrees to radians. With y pointing down on screen, positive angles turn clockwise.
            val r = Math.PI * deg / 180
            return Aff(cos(r), sin(r), -sin(r), cos(r), 0.0, 0.0)
        }
        /**
         * tan diverges near ±90°, so the skew grows without bound there.
         */
        fun skewX(deg: Double) = Aff(c = tan(Math.PI * deg / 180))
        /** Transform about point (ox,oy). */
        fun about(ox: Double, oy: Double, m: Aff) =
            translate(ox, oy) * m * translate(-ox, -oy)
    }
}
