package app.ascend.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ascend.ui.figure.MyCharacter

internal object `ComposableSingletons$TodayScreenKt` {
  internal val `lambda$-825352982`: @Composable () -> Unit = composableLambdaInstance(
	key = -825352982,
	tracked = false,
	block = { ->
	  Icon(imageVector = Icons.Filled.Settings, contentDescription = "Settings")
	  Unit
	} as @Composable () -> Unit
  ) as @Composable () -> Unit

  /**
   * A null description marks the icon as decorative, so screen readers skip it.
   */
  internal val `lambda$550652897`: @Composable () -> Unit = composableLambdaInstance(
	key = 550652897,
	tracked = false,
	block = { ->
	  Icon(imageVector = Icons.Filled.PlayArrow, contentDescription = null)
	  Unit
	} as @Composable () -> Unit
  ) as @Composable () -> Unit

  /**
   * Renders nothing.
   */
  internal val `lambda$1585848191`: @Composable () -> Unit = composableLambdaInstance(
	key = 1585848191,
	tracked = false,
	block = { ->
	  Unit
	} as @Composable () -> Unit
  ) as @Composable () -> Unit

  /**
   * Padding comes before height, so the figure itself is 110dp tall and the padded slot is 114dp.
   */
  internal val `lambda$-1303772516`: @Composable () -> Unit = composableLambdaInstance(
	key = -1303772516,
	tracked = false,
	block = { ->
	  MyCharacter(Modifier.padding(2.dp).height(110.dp))
	  Unit
	} as @Composable () -> Unit
  ) as @Composable () -> Unit

  internal val `lambda$-1826651493`: @Composable ColumnScope.() -> Unit =
	composableLambdaInstance(
	key = -1826651493,
	tracked = false,
	block = { ->
	  Overline("New")
	  Text(text = "Build your programme", style = AscendTheme.type.headline)
	  Text(
	    text = "Your goal, kit, days and a quick strength check give you a " +
	      "programme that moves you up as you get stronger.",color = Tokens.Text.secondary,
	    style = AscendTheme.type.callout
	  )
	} as @Composable ColumnScope.() -> Unit
  ) as @Composable ColumnScope.() -> Unit

  internal val `lambda$1770864407`: @Composable () -> Unit = composableLambdaInstance(
	key = 1770864407,
	tracked = false,
	block = { ->
	  Canvas(modifier = Modifier.padding(12.dp),){
	    // Half the shorter side keeps the circle inside a non-square canvas; a 100 by 80 canvas
	    // gives r = 40.
	    val r = this@Canvas.size.minDimension / 2f

	    // The second circle's centre is offset (+18, −14) with radius 34 when r = 40, so it spills
	    // past the first and leaves only its lower-left edge showing.
	    drawCircle(color = Color(0xFF2ED3B7), radius = r)
	    // Smaller circle shifted up and right over the first one
	    drawCircle(color = Color(0xFF151B28),
	      radius = r * 0.85f,
	      center = Offset(center.x + r * 0.45f, center.y - r * 0.35f),)
	  }
	} as @Composable () -> Unit
  ) as @Composable () -> Unit
}
