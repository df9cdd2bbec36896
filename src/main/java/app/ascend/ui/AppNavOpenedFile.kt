package app.ascend.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import app.ascend.data.CoachAdjustments
import app.ascend.data.ProfileStore
import app.ascend.data.Repo

/**
 * Handles an [AppNav] `openedFile` hand-off (a file opened into Ascend).
 *
 *  - An Ascend adjustments file is imported directly; on success the **Review** screen opens.
 *  - Any other file is refused here and only gets a note pointing to Settings.
 *
 * The file is marked handled first; nothing is imported before onboarding is done.
 */
suspend fun handleOpenedFile(
    openedFile: String?,
    onFileHandled: () -> Unit,
    profiles: ProfileStore,
    repo: Repo,
    fileNote: MutableState<String>,
    nav: NavHostController,
) {
    val text = openedFile ?: return
    // Marked handled before the onboarding check, so a file opened during onboarding is dropped
    // rather than kept for later.
    onFileHandled()
    if (!profiles.profile.value.onboarded) return
    if (!CoachAdjustments.isAdjustments(text)) {
        fileNote.value =
            "To restore a backup, use Settings \u203a Import data. Opening a file here never replaces your data."
        return
    }
    val (imported, note) = importAdjustments(repo, profiles, text)
    if (imported) {
        // Navigation failures are swallowed so the import note below is still shown.
        runCatching { nav.navigate("review") { launchSingleTop = true } }
    }
    // Set on success and failure alike.
    fileNote.value = note
}
