/*
 * Stores the update prompt composable and a copy of it wrapped in AscendTheme, both created once.
 */
@file:Suppress("ktlint")

package app.ascend.update

internal object UpdatePromptHook {
  internal val updatePrompt = @androidx.compose.runtime.Composable { ->
    app.ascend.update.UpdatePrompt()
  }

  internal val themedUpdatePrompt = @androidx.compose.runtime.Composable { -> app.ascend.ui.AscendTheme(updatePrompt) }
}
