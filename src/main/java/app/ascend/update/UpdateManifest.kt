package app.ascend.update

import java.net.URI
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Self-hosted update manifest, parsed from JSON.
 *
 * [apkUrl] may be absolute or relative to the manifest URL.
 */
@Serializable
data class UpdateManifest(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val sha256: String? = null,
    val notes: String = "",
    val publishedAt: String? = null,
) {
    /** True only if this manifest advertises a strictly newer version than [installedVersionCode]. */
    fun isNewerThan(installedVersionCode: Int): Boolean = versionCode > installedVersionCode

    /**
     * Resolves [apkUrl] against [manifestUrl] — handles both an absolute URL
     * (used as-is) and a relative one living alongside the manifest.
     */
    fun resolvedApkUrl(manifestUrl: String): String = URI(manifestUrl).resolve(apkUrl.trim()).toString()

    companion object {
        // Unknown keys are ignored so a manifest carrying extra fields still parses; lenient mode
        // also accepts unquoted strings.
        private val json = Json { ignoreUnknownKeys = true; isLenient = true }
        // Throws if versionCode, versionName or apkUrl is missing or the JSON is malformed.
        fun parse(text: String): UpdateManifest = json.decodeFromString<UpdateManifest>(text)
    }
}
