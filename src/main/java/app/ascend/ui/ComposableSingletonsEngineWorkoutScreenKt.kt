package app.ascend.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Capture-free `@Composable` lambdas used by the engine workout screen,
 * held as singletons.
 */
@Suppress("UNUSED_ANONYMOUS_PARAMETER", "FunctionName", "ObjectPropertyName")
internal object ComposableSingletonsEngineWorkoutScreenKt {

    /**
     * Screen readers announce this content description for the icon-only close control.
     */
    val lambda1561248267: @Composable () -> Unit =
        { Icon(Icons.Filled.Close, contentDescription = "Close workout") }

    val lambda1077284854: @Composable RowScope.() -> Unit =
        { Text("Finish", style = AscendTheme.type.bodyStrong) }

    /**
     * This is the only label here that sets a color, taken from the danger status token.
     */
    val lambda1875318710: @Composable RowScope.() -> Unit =
        { Text("Pain", color = Tokens.Status.danger, style = AscendTheme.type.bodyStrong) }

    val lambda1161555407: @Composable RowScope.() -> Unit =
        { Text("Back") }

    val lambda136375041: @Composable RowScope.() -> Unit =
        { Text("Finish") }

    val lambda1760604417: @Composable RowScope.() -> Unit =
        { Text("Keep going") }

    val lambda1737027943: @Composable () -> Unit =
        { Text("As planned") }

    /**
     * The label uses a typographic minus sign, not an ASCII hyphen, so a text search for "-15"
     * will not find it.
     */
    val lambda1651548085: @Composable RowScope.() -> Unit =
        { Text("−15 s") }

    val lambda1094633964: @Composable RowScope.() -> Unit =
        { Text("+15 s") }
}
