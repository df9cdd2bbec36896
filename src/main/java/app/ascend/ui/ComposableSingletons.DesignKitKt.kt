package app.ascend.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Both bodies are empty: they fill a required slot and draw nothing.
 */
val designKitRowContent: @Composable RowScope.() -> Unit = {}

val designKitContent: @Composable () -> Unit = {}
