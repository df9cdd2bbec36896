package app.ascend.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Capture-free `@Composable` lambdas used by the exercise detail screen,
 * held as singletons.
 */
@Suppress("UNUSED_ANONYMOUS_PARAMETER", "FunctionName", "ObjectPropertyName")
internal object ComposableSingletonsExerciseDetailScreenKt {

    /**
     * Screen readers announce this description for the back icon.
     */
    val lambda1718830679: @Composable () -> Unit =
        { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }

    /**
     * The RowScope receiver lets this be passed to a Row-based content slot, such as a Material 3
     * button's content.
     */
    val lambda1523751489: @Composable RowScope.() -> Unit =
        { Text("Use this rung") }

    val lambda1593399363: @Composable RowScope.() -> Unit =
        { Text("Cancel") }
}
