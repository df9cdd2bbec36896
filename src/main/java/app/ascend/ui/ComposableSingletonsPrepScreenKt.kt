package app.ascend.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Shared composable content for the prep screen. */
object ComposableSingletonsPrepScreenKt {
  /**
   * Auto-mirrored arrow flips in right-to-left layouts; screen readers announce "Back".
   */
  internal val lambda_2116800466: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "Back",
    )
  }
}
