package app.ascend.ui.figure

import androidx.compose.ui.graphics.Color
import kotlin.math.abs
import kotlin.math.round

/** The hero = fixed ink look + live state. */
data class Hero(val look: HeroLook = HeroLook(), val state: HeroState = HeroState())

/** Formats [x] rounded to two decimals, dropping trailing zeros; whole values print without a
 *  decimal point. A value that rounds to zero never reads "-0". */
internal fun n(x: Double): String {
    val value = round(x * 100.0) / 100.0
    val negative = value < 0.0
    val magnitude = abs(value)
    val whole = magnitude.toLong()
    // Rounding again absorbs float error, e.g. 2.05 gives frac 5, padded to "05"; 1.5 gives 50,
    // trimmed to "5".
    val frac = round((magnitude - whole) * 100.0).toLong()
    val body = if (frac == 0L) "$whole" else "$whole.${frac.toString().padStart(2, '0').trimEnd('0')}"
    return if (negative && (whole != 0L || frac != 0L)) "-$body" else body
}

/**
 * Alpha is always opaque; t = 0 yields a, t = 1 yields b.
 */
private fun mix(a: Color, b: Color, t: Double): Color {
    val tf = t.toFloat()
    return Color(a.red + (b.red - a.red) * tf, a.green + (b.green - a.green) * tf, a.blue + (b.blue - a.blue) * tf, 1f)
}
