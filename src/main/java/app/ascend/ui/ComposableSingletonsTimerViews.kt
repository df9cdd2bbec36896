package app.ascend.ui

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import app.ascend.timer.RestTimer

/**
 * Holds composable lambdas that capture no state, so each is built once and reused on every
 * recomposition instead of being recreated.
 */
internal object `ComposableSingletons$TimerViewsKt` {
  internal val `lambda$1613491916`: @Composable () -> Unit = composableLambdaInstance(
	key = 1613491916,
	tracked = false,
	block = { ->
	  Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
	  Unit
	} as @Composable () -> Unit
  ) as @Composable () -> Unit

  internal val `lambda$414811666`: @Composable FlowRowScope.() -> Unit =
	composableLambdaInstance(
	key = 414811666,
	tracked = false,
	block = { ->
	  // One button per rest preset, in seconds
	  for (preset in listOf(30, 45, 60, 90, 120, 180)) {
	    // Each iteration captures its own preset, so every button starts the timer with the value
	    // it shows.
	    FilledTonalButton(onClick = { RestTimer.start(preset) }) {
	      // Presets under 60 show as plain seconds, e.g. 45 gives "45 s"; 60 and above, such as
	      // 90, go through minutesSeconds instead.
	      Text(text = if (preset < 60) "$preset s" else minutesSeconds(preset))
	    }
	  }
	} as @Composable FlowRowScope.() -> Unit
  ) as @Composable FlowRowScope.() -> Unit

  /**
   * Uses the typographic minus sign (U+2212) rather than a hyphen.
   */
  internal val `lambda$110876908`: @Composable RowScope.() -> Unit = composableLambdaInstance(
	key = 110876908,
	tracked = false,
	block = { ->
	  Text(text = "\u221215 s")
	  Unit
	} as @Composable RowScope.() -> Unit
  ) as @Composable RowScope.() -> Unit

  internal val `lambda$1551834019`: @Composable RowScope.() -> Unit = composableLambdaInstance(
	key = 1551834019,
	tracked = false,
	block = { ->
	  Text(text = "+15 s")
	  Unit
	} as @Composable RowScope.() -> Unit
  ) as @Composable RowScope.() -> Unit

  internal val `lambda$911652148`: @Composable RowScope.() -> Unit = composableLambdaInstance(
	key = 911652148,
	tracked = false,
	block = { ->
	  // Reduce
	  Text(text = "\u2212")
	  Unit
	} as @Composable RowScope.() -> Unit
  ) as @Composable RowScope.() -> Unit

  internal val `lambda$-1358373987`: @Composable RowScope.() -> Unit = composableLambdaInstance(
	key = -1358373987,
	tracked = false,
	block = { ->
	  // Increase
	  Text(text = "+")
	  Unit
	} as @Composable RowScope.() -> Unit
  ) as @Composable RowScope.() -> Unit
}
