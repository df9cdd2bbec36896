package app.ascend.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Top-level vals are created once, so every use shares one lambda instance.
 */
val logYourDayTitle: @Composable () -> Unit = { Text("Log your day") }

val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}

/**
 * The RowScope receiver fits Material 3 button content slots; the no-receiver lambdas above suit
 * title and icon slots.
 */
val addCup250Label: @Composable RowScope.() -> Unit = { Text("+250 ml") }

val addCup500Label: @Composable RowScope.() -> Unit = { Text("+500 ml") }

val subtract250Label: @Composable RowScope.() -> Unit = { Text("\u2212250") }

val clearLabel: @Composable RowScope.() -> Unit = { Text("Clear") }

val stepsTitle: @Composable () -> Unit = { Text("Steps") }

val saveLabel: @Composable RowScope.() -> Unit = { Text("Save") }

val addFiveMinLabel: @Composable RowScope.() -> Unit = { Text("+5 min") }

val addThreeMinLabel: @Composable RowScope.() -> Unit = { Text("+3 min") }

val resetLabel: @Composable RowScope.() -> Unit = { Text("Reset") }

val saveOutlinedLabel: @Composable RowScope.() -> Unit = { Text("Save") }

val savePlanLabel: @Composable RowScope.() -> Unit = { Text("Save plan") }

val connectLabel: @Composable RowScope.() -> Unit = { Text("Connect") }

val syncNowLabel: @Composable RowScope.() -> Unit = { Text("Sync now") }
