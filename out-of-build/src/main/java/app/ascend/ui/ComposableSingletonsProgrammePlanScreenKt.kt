/*
 * Provides the timers section's headline and secondary-coloured description as one ColumnScope
 * lambda, created once with the object.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Shared composable content for the programme plan screen. */
object ComposableSingletonsProgrammePlanScreenKt {
  /**
   * The two texts are emitted in order, so in a column the headline sits above the callout.
   */
  internal val lambda_1162248311: @Composable ColumnScope.() -> Unit = {
    Text(
      text = "Timers",
      style = AscendTheme.type.headline,
    )
    Text(
      text = "Rest, intervals (Tabata, EMOM, custom) and a stopwatch, without a session. Nothing is logged.",
      style = AscendTheme.type.callout,
      color = Tokens.Text.secondary,
    )
  }
}
