package app.ascend.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import app.ascend.data.ProfileStore
import app.ascend.data.RelayResult
import app.ascend.data.Repo
import app.ascend.data.ReviewRelay

/**
 * No default value, so reading LocalPlatform without a provider throws. Because it is static,
 * changing the provided value recomposes everything under the provider.
 */
val LocalPlatform: ProvidableCompositionLocal<AppPlatform> = staticCompositionLocalOf<AppPlatform> {
    error("AppPlatform not provided")
}

//  Syncs the review pack with the relay through the platform's HTTP bridge.
suspend fun syncReview(repo: Repo, profiles: ProfileStore, http: ReviewHttp?, version: String): RelayResult {
    // Without an HTTP bridge there is nothing to sync.
    if (http == null) return RelayResult()
    // The pack is passed as a lambda, so it is built from the profile current at that call, not
    // here.
    return repo.relay.sync(ReviewRelay.URL, profiles.profile.value, { packJson(repo, profiles.profile.value, version) },
        post = { url, body -> http.post(url, body).orEmpty() },
        get  = { url -> http.get(url).orEmpty() })
}

//  Formats a number of seconds as m:ss.
fun minutesSeconds(totalSeconds: Long): String = "${totalSeconds / 60}:${(totalSeconds % 60).toString().padStart(2, '0')}"
