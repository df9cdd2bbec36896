/*
 * Defines shared composable lambdas for a wardrobe screen: a back-arrow icon and two fixed button
 * labels.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The auto-mirrored arrow flips in right-to-left layouts, and the content description gives screen
 * readers a label.
 */
internal val WardrobeBackIcon: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
    )
}

/**
 * The RowScope receiver matches the content slot of Material 3 buttons, so these labels can be
 * passed as button content directly.
 */
internal val WardrobeBuyAndWearLabel: @Composable RowScope.() -> Unit = { Text("Buy and wear") }

internal val WardrobeNotNowLabel: @Composable RowScope.() -> Unit = { Text("Not now") }
