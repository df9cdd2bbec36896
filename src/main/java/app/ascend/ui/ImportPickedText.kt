package app.ascend.ui

import androidx.compose.runtime.MutableState
import app.ascend.data.CoachAdjustments
import app.ascend.data.ProfileStore
import app.ascend.data.Repo

suspend fun importPickedText(
    text: String, repo: Repo, profiles: ProfileStore,
    onOpenReview: () -> Unit, message: MutableState<String>,
) {
    // This screen only ever accepts a plan adjustments file; whole-backup restore lives under
    // Import data below.
    if (!CoachAdjustments.isAdjustments(text)) {
        message.value = "That isn't a plan adjustments file. To restore a backup, use Import data below."
        return
    }

    // The status is shown either way, but review opens only once the adjustments are applied.
    val (applied, status) = importAdjustments(repo, profiles, text)
    message.value = status
    if (applied) onOpenReview()
}
