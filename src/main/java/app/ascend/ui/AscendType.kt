package app.ascend.ui

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle

/** The AscendType ramp — every UI text style. */
@Immutable
data class AscendType(
    val mega: TextStyle,
    val display1: TextStyle,
    val display2: TextStyle,
    val title1: TextStyle,
    val title2: TextStyle,
    val headline: TextStyle,
    val body: TextStyle,
    val bodyStrong: TextStyle,
    val callout: TextStyle,
    val caption: TextStyle,
    val overline: TextStyle,
    val button: TextStyle,
)
