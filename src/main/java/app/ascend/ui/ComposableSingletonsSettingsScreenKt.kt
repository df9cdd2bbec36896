package app.ascend.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas for the settings screen that capture no state.
 */
internal object ComposableSingletonsSettingsScreenKt {
    /**
     * Each lambda is an object property, so it is created once and callers pass the same instance
     * on every recomposition.
     */
    internal val settingsTitle: @Composable () -> Unit = {
        Text("Settings")
    }

    /**
     * The auto-mirrored arrow flips in right-to-left layouts; contentDescription gives screen
     * readers a label.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
        )
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so these can be passed
     * directly as button content.
     */
    internal val exportDataText: @Composable RowScope.() -> Unit = {
        Text("Export data")
    }

    internal val importDataText: @Composable RowScope.() -> Unit = {
        Text("Import data")
    }

    internal val openBatterySettingsText: @Composable RowScope.() -> Unit = {
        Text("Open battery settings")
    }

    internal val replaceText: @Composable RowScope.() -> Unit = {
        Text("Replace")
    }

    internal val cancelDialogText: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val replaceDataTitle: @Composable () -> Unit = {
        Text("Replace your data?")
    }

    internal val importWarningText: @Composable () -> Unit = {
        Text(
            "Importing replaces all sessions, goals and bodyweight " +
                "entries with the file's contents, and your profile " +
                "and avatar if the file has them. Export first if " +
                "unsure."
        )
    }

    internal val openNotificationSettingsText: @Composable RowScope.() -> Unit = {
        Text("Open notification settings")
    }

    internal val useAutomaticText: @Composable RowScope.() -> Unit = {
        Text("Use automatic")
    }

    internal val setText: @Composable RowScope.() -> Unit = {
        Text("Set")
    }

    /**
     * Same text as cancelDialogText but a separate value, so editing one label leaves the other
     * unchanged.
     */
    internal val cancelSetText: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }
}
