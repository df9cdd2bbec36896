/*
 * Posts a JSON pack built from the repository, current profile and app version to the review
 * relay, then reports the outcome in the message.
 */
package app.ascend.ui

import androidx.compose.runtime.MutableState
import app.ascend.data.ProfileStore
import app.ascend.data.Repo
import app.ascend.data.ReviewRelay

suspend fun sendPack(platform: AppPlatform, repo: Repo, profiles: ProfileStore, message: MutableState<String>) {
    // Without a review HTTP client nothing is sent and the message stays unchanged.
    val http = platform.reviewHttp ?: return

    val result = runCatching {
        val profile = profiles.profile.value
        val version = platform.versionName
        val pack = packJson(repo, profile, version)
        http.post(ReviewRelay.URL, pack)
    }
    val response = result.getOrNull()
    val status = if (response != null) {
        // Any other reply is shown, cut to its first 120 characters.
        if (response.contains("\"ok\":true")) "Pack sent." else "Not sent: ${response.take(120)}"
    } else {
        "Not sent: ${result.exceptionOrNull()?.message}"
    }
    message.value = status
}
