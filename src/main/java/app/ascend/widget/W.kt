/*
 * Shared palette and text styles for the widgets: each color is wrapped once in a ColorProvider,
 * and the style functions build a new TextStyle from those colors on every call.
 */
package app.ascend.widget

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

/**
 * Fixed colors and text styles for the Glance widgets. Values in ARGB (0xAARRGGBB).
 */
internal object W {
    val bg = ColorProvider(Color(0xFF14161A))
    val surface = ColorProvider(Color(0xFF1C1F25))
    val lime = ColorProvider(Color(0xFFC8FF2E))
    val limeSoft = ColorProvider(Color(0xFF2B3A0C))
    val text = ColorProvider(Color(0xFFF4F5F0))
    val muted = ColorProvider(Color(0xFFA9AEB8))
    val faint = ColorProvider(Color(0xFF4A4F59))
    val onLime = ColorProvider(Color(0xFF0B0C0E))
    val track = ColorProvider(Color(0xFF262A32))

    /**
     * The default call gives a bold 16sp heading; title(20) changes only the size, and the color
     * stays text.
     */
    fun title(size: Int = 16) = TextStyle(color = text, fontSize = size.sp, fontWeight = FontWeight.Bold)
    fun body(color: ColorProvider = muted, size: Int = 12) = TextStyle(color = color, fontSize = size.sp)
    /**
     * The size stays 11sp and the weight Medium; only the color varies, lime unless another is
     * passed.
     */
    fun label(color: ColorProvider = lime) = TextStyle(color = color, fontSize = 11.sp, fontWeight = FontWeight.Medium)
}
