/*
 * Exposes the current AscendType ramp from LocalAscendType inside composables.
 */
package app.ascend.ui

import androidx.compose.runtime.Composable

object AscendTheme {
    val type: AscendType @Composable get() = LocalAscendType.current
}
