/*
 * Holds fixed text and icon content for the plan screen as lambdas created once, when the object
 * is first accessed, so callers pass the same instance on every recomposition instead of
 * allocating new ones. Lambdas without a receiver fit plain slots such as titles and icons, while
 * those with a RowScope receiver fit slots that lay content out in a row, such as button content.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Static composable lambdas shared by the plan screen.
object ComposableSingletonsPlanScreenKt {
    internal val planTitleLambda: @Composable () -> Unit = { Text("Your plan") }
    /**
     * The second argument is the content description read by accessibility services, and the
     * auto-mirrored arrow flips direction in right-to-left layouts.
     */
    internal val backIconLambda: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
    internal val restoreOldRoutineLambda: @Composable RowScope.() -> Unit = { Text("Restore old routine") }
    internal val addExerciseLambda: @Composable RowScope.() -> Unit = { Text("+ Add exercise") }
    internal val swapExerciseLambda: @Composable RowScope.() -> Unit = { Text("Swap exercise") }
    internal val easyHardMaxLambda: @Composable () -> Unit = { Text("Easy, hard, max") }
    internal val repRangeLambda: @Composable () -> Unit = { Text("Rep range") }
    internal val removeLambda: @Composable RowScope.() -> Unit = { Text("Remove") }
    internal val saveLambda: @Composable RowScope.() -> Unit = { Text("Save") }
    internal val minusLambda: @Composable RowScope.() -> Unit = { Text("\u2212") }
    internal val plusLambda: @Composable RowScope.() -> Unit = { Text("+") }
}
