/*
 * Turns the updater's state flow into one dialog at a time. The dialog buttons call back into the
 * updater (later, update, dismiss, openInstallPermissionSettings). Each call changes the updater's
 * state, and the new state recomposes this function into the next dialog. Only Available and
 * Failed close on an outside tap. The Downloading, NeedsPermission and Installing dialogs pass an
 * empty onDismissRequest, so they leave only through their buttons or a state change.
 */
package app.ascend.update

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import app.ascend.update.UpdatePromptSlots as L

/**
 * The in-app update prompt: one dialog for each [UpdateState] of [Updater.shared], nothing while
 * Idle. Checks when first shown and on every resume (which also resumes an install once the
 * install-unknown-apps permission was granted in settings).
 */
@Composable
fun UpdatePrompt() {
    // Both effects below are keyed on this instance, so they restart only if a different updater
    // comes back for this context.
    val updater = Updater.shared(LocalContext.current)
    // Runs once each time the prompt enters composition, not on every recomposition.
    LaunchedEffect(updater) { updater.check() }
    // The block runs on every ON_RESUME, including the first one when the screen opens already
    // resumed. So a first show can call both check and onResume.
    LifecycleResumeEffect(updater) {
        updater.onResume()
        // LifecycleResumeEffect needs this as its last statement. There is nothing to undo on
        // pause.
        onPauseOrDispose {}
    }
    // collectAsState subscribes to the flow, and each new value recomposes here. Binding the value
    // to state gives each branch smart-cast access to release, progress and message.
    when (val state = updater.state.collectAsState().value) {
        UpdateState.Idle -> Unit
        is UpdateState.Available -> AlertDialog(
            onDismissRequest = updater::later,
            title = L.updateAvailableTitle,
            text = { Text(listOf("Version ${state.release.versionName}", state.release.notes).filter { it.isNotBlank() }.joinToString("\n\n")) },
            confirmButton = { TextButton(onClick = updater::update, content = L.updateButtonLabel) },
            dismissButton = { TextButton(onClick = updater::later, content = L.notNowButtonLabel) },
        )
        is UpdateState.Downloading -> AlertDialog(
            onDismissRequest = {},
            title = { Text("Downloading ${state.release.versionName}") },
            text = {
                Column {
                    // A null progress draws an indeterminate bar with no percentage. A value draws
                    // a determinate bar, a gap, then the percentage.
                    state.progress?.let { p ->
                        LinearProgressIndicator(progress = { p }, modifier = Modifier.fillMaxWidth())
                        Spacer(Modifier.height(8.dp))
                        // toInt truncates, so p = 0.437 gives 43.7, shown as "43%".
                        Text("${(p * 100).toInt()}%")
                    } ?: LinearProgressIndicator(Modifier.fillMaxWidth())
                }
            },
            confirmButton = { TextButton(onClick = updater::dismiss, content = L.cancelButtonLabel) },
        )
        is UpdateState.NeedsPermission -> AlertDialog(
            onDismissRequest = {},
            title = L.permissionTitle,
            text = L.permissionText,
            confirmButton = { TextButton(onClick = updater::openInstallPermissionSettings, content = L.openSettingsButtonLabel) },
            dismissButton = { TextButton(onClick = updater::later, content = L.laterButtonLabel) },
        )
        is UpdateState.Installing -> AlertDialog(
            onDismissRequest = {},
            title = { Text("Installing ${state.release.versionName}") },
            text = { LinearProgressIndicator(Modifier.fillMaxWidth()) },
            confirmButton = L.emptyContent,
        )
        is UpdateState.Failed -> AlertDialog(
            onDismissRequest = updater::dismiss,
            title = L.updateFailedTitle,
            text = { Text(state.message) },
            confirmButton = { TextButton(onClick = updater::dismiss, content = L.closeButtonLabel) },
            dismissButton = state.release?.let { { TextButton(onClick = updater::update, content = L.tryAgainButtonLabel) } },
        )
    }
}
