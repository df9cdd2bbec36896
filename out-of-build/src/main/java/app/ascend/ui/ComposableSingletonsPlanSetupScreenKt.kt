/*
 * Holds fixed plan setup screen text as composable lambdas in a singleton object, so each lambda
 * is built once when the object initialises and the same instance is reused wherever it is passed.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shared composable content for the plan setup screen. */
object ComposableSingletonsPlanSetupScreenKt {
  /**
   * The RowScope receiver means this can only be invoked from a content slot that supplies a
   * RowScope, as can the lambda below.
   */
  internal val lambda_813522843: @Composable RowScope.() -> Unit = {
    Text(
      text = "Back",
    )
  }

  internal val lambda_1851805922: @Composable RowScope.() -> Unit = {
    Text(
      text = "Keep my current routine for now",
    )
  }

  /**
   * Takes no receiver, like the two after it, so it fits any plain composable slot.
   */
  internal val lambda_286004905: @Composable () -> Unit = {
    Text(
      text = "Nothing",
    )
  }

  internal val lambda_1637925376: @Composable () -> Unit = {
    Text(
      text = "Some",
    )
  }

  internal val lambda_1852754529: @Composable () -> Unit = {
    Text(
      text = "Full gym",
    )
  }

  internal val lambda_1990757538: @Composable ColumnScope.() -> Unit = {
    Text(
      text = "If you have a heart, lung or joint condition, an injury, or are pregnant, check with a doctor or physio before starting.",
      style = MaterialTheme.typography.bodySmall,
      modifier = Modifier.padding(all = 14.dp),
    )
  }
}
