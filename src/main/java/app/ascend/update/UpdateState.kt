package app.ascend.update

import java.io.File

/** State of one update check and install. */
sealed interface UpdateState {
    data object Idle : UpdateState
    data class Available(val release: UpdateManifest) : UpdateState
    /** [progress] is null when unknown. */
    data class Downloading(val release: UpdateManifest, val progress: Float?) : UpdateState
    /** Downloaded [apk], waiting for install permission. */
    data class NeedsPermission(val release: UpdateManifest, val apk: File) : UpdateState
    data class Installing(val release: UpdateManifest) : UpdateState
    /**
     * The nullable [release] lets a failure be reported even when no manifest has been parsed.
     */
    data class Failed(val release: UpdateManifest?, val message: String) : UpdateState
}
