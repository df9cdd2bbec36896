/*
 * Keeps the fixed English texts about app updates and the install-source permission as composable
 * lambdas held in one object, so each is built once and the same instance goes to a slot on every
 * call. Titles and body text are plain no-argument composables, while button labels take a
 * RowScope receiver, which is the content type that Material3 buttons expect.
 */
@file:Suppress("ktlint")

package app.ascend.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object UpdatePromptSlots {
  internal val updateAvailableTitle = @androidx.compose.runtime.Composable { -> androidx.compose.material3.Text(
    text = "Update available"
  ) }

  // Content slot that draws nothing.
  internal val emptyContent = @androidx.compose.runtime.Composable { -> }

  internal val permissionTitle = @androidx.compose.runtime.Composable { -> androidx.compose.material3.Text(
    text = "One-time permission"
  ) }

  /**
   * Takes bodyMedium from whatever MaterialTheme encloses the caller, so the text follows that
   * theme's typography.
   */
  internal val permissionText = @androidx.compose.runtime.Composable { -> androidx.compose.material3.Text(
    text = "Android needs your OK before Ascend can install its own updates. Turn on \"Allow from this source\", then come back here.",
    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
  ) }

  /**
   * The explicit type is needed because an untyped lambda would not get the RowScope receiver that
   * a button content slot requires.
   */
  internal val cancelButtonLabel: @Composable RowScope.() -> Unit = { -> androidx.compose.material3.Text(
    text = "Cancel"
  ) }

  internal val updateButtonLabel: @Composable RowScope.() -> Unit = { -> androidx.compose.material3.Text(
    text = "Update"
  ) }

  internal val closeButtonLabel: @Composable RowScope.() -> Unit = { -> androidx.compose.material3.Text(
    text = "Close"
  ) }

  internal val openSettingsButtonLabel: @Composable RowScope.() -> Unit = { -> androidx.compose.material3.Text(
    text = "Open settings"
  ) }

  internal val laterButtonLabel: @Composable RowScope.() -> Unit = { -> androidx.compose.material3.Text(
    text = "Later"
  ) }

  internal val notNowButtonLabel: @Composable RowScope.() -> Unit = { -> androidx.compose.material3.Text(
    text = "Not now"
  ) }

  internal val tryAgainButtonLabel: @Composable RowScope.() -> Unit = { -> androidx.compose.material3.Text(
    text = "Try again"
  ) }

  internal val updateFailedTitle = @androidx.compose.runtime.Composable { -> androidx.compose.material3.Text(
    text = "Update didn't finish"
  ) }
}
