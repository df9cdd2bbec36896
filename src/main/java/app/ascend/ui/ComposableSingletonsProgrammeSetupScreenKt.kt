package app.ascend.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shared composable content for the programme setup screen. */
object ComposableSingletonsProgrammeSetupScreenKt {
  /**
   * Auto-mirrored back arrow, flipping for right-to-left layouts.
   */
  internal val lambda_2024736401: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "Back",
    )
  }

  /**
   * Fixed 18dp check mark; a null description marks it decorative, so screen readers skip it.
   */
  internal val lambda1301386858: @Composable () -> Unit = {
    Icon(
      modifier = Modifier.size(18.dp),
      imageVector = Icons.Filled.Check,
      contentDescription = null,
    )
  }
}
