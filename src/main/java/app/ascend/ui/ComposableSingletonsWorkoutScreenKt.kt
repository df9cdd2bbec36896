package app.ascend.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.ascend.ui.figure.MyCharacter

// Shared composable content slots used by the workout screen.
@Suppress("ObjectPropertyName")
public object `ComposableSingletons$WorkoutScreenKt` {
  /**
   * Each slot is built once when this object initialises and then reused, so callers always
   * receive the same instance. The icon is this slot's only content, so it keeps a description for
   * screen readers.
   */
  internal val `lambda$1740963446`: @Composable () -> Unit =
      { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }

  internal val `lambda$_1176052700`: @Composable RowScope.() -> Unit =
      { Text("Finish") }

  /**
   * The null description avoids announcing the icon alongside the text next to it. The icon,
   * spacer and text lie side by side in declaration order.
   */
  internal val `lambda$_367039067`: @Composable RowScope.() -> Unit =
      {
        Icon(Icons.Filled.Info, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text("How to do it")
      }

  internal val `lambda$_1577197898`: @Composable RowScope.() -> Unit =
      {
        Icon(Icons.Filled.Check, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text("Done \u00b7 +10 XP \u00b7 tap to update")
      }

  /**
   * Uses the Unicode minus sign rather than a hyphen, pairing with "+15".
   */
  internal val `lambda$1069191641`: @Composable RowScope.() -> Unit =
      { Text("\u221215") }

  internal val `lambda$_2078296382`: @Composable RowScope.() -> Unit =
      { Text("+15") }

  internal val `lambda$_107598798`: @Composable RowScope.() -> Unit =
      { Text("Skip rest") }

  internal val `lambda$_1427586804`: @Composable () -> Unit =
      { Text("Note (form, pain, how it felt)") }

  internal val `lambda$_1770215652`: @Composable RowScope.() -> Unit =
      { Text("Done") }

  internal val `lambda$_1955251979`: @Composable () -> Unit =
      { Text("Session complete") }

  internal val `lambda$_1311627580`: @Composable () -> Unit =
      { MyCharacter(Modifier.padding(4.dp).height(110.dp), "hyped", "flex") }

  internal val `lambda$_1921679051`: @Composable RowScope.() -> Unit =
      { Text("Move up") }

  internal val `lambda$1133708275`: @Composable RowScope.() -> Unit =
      { Text("Not yet") }

  internal val `lambda$_1795127848`: @Composable RowScope.() -> Unit =
      { Text("Repeat block") }
}
