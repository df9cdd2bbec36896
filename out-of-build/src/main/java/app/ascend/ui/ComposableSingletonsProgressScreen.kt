/*
 * Holds fixed Compose UI pieces as values: a Progress top bar, the weekly review heading and
 * blurb, a ladder hint, a kg label, a Save label and a delete icon. None reads state, so each
 * value is one instance that can be passed unchanged on every recomposition.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

/**
 * The capture-free composable lambdas used by [ProgressScreen], held as singletons.
 */
internal object ComposableSingletonsProgressScreen {
    val topAppBar: @Composable () -> Unit = {
        TopAppBar(
            title = { Text("Progress") },
        )
    }

    /**
     * The ColumnScope receiver means this only fits a column content slot, where the headline and
     * callout texts stack.
     */
    val weeklyReviewContent: @Composable ColumnScope.() -> Unit = {
        Text("Weekly review", style = AscendTheme.type.headline)
        Text(
            "What your log says about your plan, with suggestions you accept or dismiss.",
            style = AscendTheme.type.callout,
            color = Tokens.Text.secondary,
        )
    }

    /**
     * Styled from MaterialTheme, unlike the weekly review text, which reads AscendTheme and
     * Tokens.
     */
    val ladderHintItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Tap a ladder to see how to do the exercise and every rung. Looking around never changes your plan. You're offered the next rung after hitting the top of your range twice in a row.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    val kgTodayText: @Composable () -> Unit = { Text("kg today") }

    /**
     * RowScope receiver matches the content slot of a Material3 Button.
     */
    val saveButtonContent: @Composable RowScope.() -> Unit = { Text("Save") }

    /**
     * The content description gives screen readers a label for this icon, which has no visible
     * text.
     */
    val deleteIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, contentDescription = "Delete")
    }
}
