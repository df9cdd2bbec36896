package app.ascend.update

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Checks for, downloads and installs Ascend's own updates.
 *
 * Installing a package always goes through Android's own installer screen
 * and the member always confirms it.
 *
 * @param installedVersionCode the version of the build that is running.
 */
class Updater(
    context: Context,
    /** The manifest's address (e.g. https://updates.example/update.json), from the system property
     *  `ascend.updates` (the README points it at the stand-in in stubs/update/); blank (unset)
     *  disables checking -- see [enabled]. */
    private val manifestUrl: String = System.getProperty("ascend.updates").orEmpty(),
    private val installedVersionCode: Int = 40,
) {
    private val app = context.applicationContext
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val prefs = app.getSharedPreferences("updates", Context.MODE_PRIVATE)

    private val _state = MutableStateFlow<UpdateState>(UpdateState.Idle)
    val state: StateFlow<UpdateState> = _state.asStateFlow()

    /** False in builds with no published manifest, e.g. a local run. */
    val enabled: Boolean get() = manifestUrl.isNotBlank()

    private var job: Job? = null
    private var receiverRegistered = false

    /**
     * Asks whether there is anything new. Safe to call on every start of the
     * app: it does nothing if there is already a check or download in
     * progress, and it will not hit the network more than once every
     * [CHECK_EVERY_MS] on its own.
     */
    fun check(force: Boolean = false) {
        if (!enabled) return
        if (job?.isActive == true) return
        if (_state.value !is UpdateState.Idle && !force) return

        val now = System.currentTimeMillis()
        if (!force && now - prefs.getLong(KEY_LAST_CHECK, 0) < CHECK_EVERY_MS) return

        job = scope.launch {
            val manifest = runCatching { withContext(Dispatchers.IO) { fetchManifest() } }
                .getOrNull()
            prefs.edit { putLong(KEY_LAST_CHECK, now) }
            if (manifest != null && manifest.isNewerThan(installedVersionCode)) {
                val snoozedUntil = prefs.getLong(KEY_SNOOZED_UNTIL, 0)
                val snoozedVersion = prefs.getInt(KEY_SNOOZED_VERSION, -1)
                val stillSnoozed = snoozedVersion == manifest.versionCode && now < snoozedUntil
                if (!stillSnoozed || force) {
                    _state.value = UpdateState.Available(manifest)
                }
            }
        }
    }

    /** “Not now” -- leaves the member alone about this version for a day. */
    fun later() {
        currentRelease()?.let { release ->
            prefs.edit {
                putInt(KEY_SNOOZED_VERSION, release.versionCode)
                putLong(KEY_SNOOZED_UNTIL, System.currentTimeMillis() + SNOOZE_MS)
            }
        }
        job?.cancel()
        _state.value = UpdateState.Idle
    }

    /** Dismiss a failure or a completed notice. */
    fun dismiss() {
        job?.cancel()
        _state.value = UpdateState.Idle
    }

    /** Download and hand off to the system installer. */
    fun update() {
        val release = currentRelease() ?: return
        job?.cancel()
        job = scope.launch {
            try {
                val apk = withContext(Dispatchers.IO) { download(release) }
                install(release, apk)
            } catch (e: CancellationException) {
                throw e
            } catch (e: UpdateException) {
                _state.value = UpdateState.Failed(release, e.message ?: "The update failed.")
            } catch (e: Exception) {
                _state.value = UpdateState.Failed(
                    release,
                    "Couldn't download the update. Check your connection and try again.",
                )
            }
        }
    }

    /**
     * Sends the member to the system settings page where "install unknown
     * apps" is granted to this app specifically.
     */
    fun openInstallPermissionSettings() {
        val intent = Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:${app.packageName}"),
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { app.startActivity(intent) }
    }

    /**
     * Called when the member comes back from the permission screen. If they
     * granted it, pick up where they left off without asking them to find the
     * update again; if not, just leave the prompt up.
     */
    fun onResume() {
        val state = _state.value
        if (state is UpdateState.NeedsPermission && app.packageManager.canRequestPackageInstalls()) {
            job = scope.launch { install(state.release, state.apk) }
            return
        }
        check()
    }

    // -- internals ------------------------------------------------------

    private fun currentRelease(): UpdateManifest? = when (val s = _state.value) {
        is UpdateState.Available -> s.release
        is UpdateState.Downloading -> s.release
        is UpdateState.NeedsPermission -> s.release
        is UpdateState.Installing -> s.release
        is UpdateState.Failed -> s.release
        UpdateState.Idle -> null
    }

    private fun fetchManifest(): UpdateManifest {
        val connection = open(manifestUrl)
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw UpdateException("Update check returned ${connection.responseCode}.")
            }
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            return UpdateManifest.parse(body)
        } finally {
            connection.disconnect()
        }
    }

    private suspend fun download(release: UpdateManifest): File {
        val dir = File(app.cacheDir, "updates").apply { mkdirs() }
        val target = File(dir, "ascend-${release.versionCode}.apk")

        // Anything not for this release is stale.
        dir.listFiles()?.forEach { if (it != target) it.delete() }

        // An earlier finished download of this same version is reused if its
        // hash still matches.
        if (target.exists() && matchesHash(target, release.sha256)) return target

        _state.value = UpdateState.Downloading(release, progress = null)
        val part = File(dir, target.name + ".part")

        val connection = open(release.resolvedApkUrl(manifestUrl))
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw UpdateException("The download returned ${connection.responseCode}. Try again later.")
            }
            val total = connection.contentLengthLong.takeIf { it > 0 }
            var done = 0L
            var lastReported = -1
            connection.inputStream.use { input ->
                FileOutputStream(part).use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total != null) {
                            // Report whole percentages only.
                            val percent = (done * 100 / total).toInt()
                            if (percent != lastReported) {
                                lastReported = percent
                                withContext(Dispatchers.Main) {
                                    _state.value =
                                        UpdateState.Downloading(release, percent / 100f)
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            connection.disconnect()
        }

        if (!matchesHash(part, release.sha256)) {
            part.delete()
            throw UpdateException("The download was damaged. Try again.")
        }
        if (!part.renameTo(target)) {
            throw UpdateException("Couldn't save the update.")
        }

        // The hash only proves the file is what the manifest described. Also
        // refuse an APK signed with a different key than the installed app.
        if (signedByDifferentKey(target)) {
            target.delete()
            throw UpdateException(
                "This update isn't signed with Ascend's key, so it can't replace " +
                    "your app. Nothing was changed.",
            )
        }
        return target
    }

    private suspend fun install(release: UpdateManifest, apk: File) {
        if (!app.packageManager.canRequestPackageInstalls()) {
            _state.value = UpdateState.NeedsPermission(release, apk)
            return
        }
        _state.value = UpdateState.Installing(release)

        try {
            val installer = app.packageManager.packageInstaller
            val params = PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL,
            ).apply {
                setAppPackageName(app.packageName)
                setSize(apk.length())
            }

            val sessionId = installer.createSession(params)
            try {
                installer.openSession(sessionId).use { session ->
                    withContext(Dispatchers.IO) {
                        apk.inputStream().use { input ->
                            session.openWrite("ascend.apk", 0, apk.length()).use { output ->
                                input.copyTo(output)
                                session.fsync(output)
                            }
                        }
                    }

                    registerResultReceiver()
                    session.commit(
                        PendingIntent.getBroadcast(
                            app,
                            sessionId,
                            Intent(ACTION_INSTALL_RESULT).setPackage(app.packageName),
                            PendingIntent.FLAG_UPDATE_CURRENT or
                                (if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0),
                        ).intentSender,
                    )
                }
            } catch (e: Exception) {
                runCatching { installer.abandonSession(sessionId) }
                throw e
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _state.value = UpdateState.Failed(release, "Android couldn't start the install. Try again.")
        }
    }

    private fun registerResultReceiver() {
        if (receiverRegistered) return
        receiverRegistered = true
        ContextCompat.registerReceiver(
            app,
            object : BroadcastReceiver() {
                override fun onReceive(ctx: Context, intent: Intent) = onInstallResult(intent)
            },
            IntentFilter(ACTION_INSTALL_RESULT),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    private fun onInstallResult(intent: Intent) {
        val release = currentRelease()
        when (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                @Suppress("DEPRECATION")
                val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                if (confirm != null) {
                    runCatching { app.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                        .onFailure {
                            _state.value = UpdateState.Failed(
                                release, "Couldn't open Android's installer. Try again.",
                            )
                        }
                }
            }

            PackageInstaller.STATUS_SUCCESS -> {
                // Installed; nothing left to offer.
                _state.value = UpdateState.Idle
            }

            PackageInstaller.STATUS_FAILURE_ABORTED -> {
                _state.value =
                    if (release != null) UpdateState.Available(release) else UpdateState.Idle
            }

            PackageInstaller.STATUS_FAILURE_STORAGE -> {
                _state.value = UpdateState.Failed(
                    release, "Not enough free space to install the update.",
                )
            }

            PackageInstaller.STATUS_FAILURE_CONFLICT,
            PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> {
                _state.value = UpdateState.Failed(
                    release,
                    "Android refused this update because it doesn't match the installed app. " +
                        "Your app and data are unchanged.",
                )
            }

            else -> {
                val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                _state.value = UpdateState.Failed(
                    release,
                    if (message == null) "The install failed. Try again." else "The install failed: $message",
                )
            }
        }
    }

    /**
     * Whether the downloaded APK carries a signing identity different from
     * the installed app's. Returns false when either cannot be read.
     */
    private fun signedByDifferentKey(apk: File): Boolean = runCatching {
        val pm = app.packageManager
        val flags = if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES
        else {
            @Suppress("DEPRECATION")
            PackageManager.GET_SIGNATURES
        }
        val installed = certs(pm.getPackageInfo(app.packageName, flags))
        val downloaded = certs(pm.getPackageArchiveInfo(apk.path, flags))
        installed != null && downloaded != null && installed != downloaded
    }.getOrDefault(false)

    @Suppress("DEPRECATION")
    private fun certs(info: PackageInfo?): Set<String>? {
        info ?: return null
        val signatures = if (Build.VERSION.SDK_INT >= 28) {
            // The certificates that actually sign the archive, which is what
            // we want to compare. (Not signingCertificateHistory, which
            // includes certificates an app *used to* sign with.)
            info.signingInfo?.apkContentsSigners
        } else {
            info.signatures
        } ?: return null
        return signatures.map { sha256Hex(it.toByteArray()) }.toSet().ifEmpty { null }
    }

    private fun matchesHash(file: File, expected: String?): Boolean {
        // An unspecified hash is allowed.
        if (expected.isNullOrBlank()) return true
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().toHex().equals(expected.trim(), ignoreCase = true)
    }

    private fun open(url: String) = (URL(url).openConnection() as HttpURLConnection).apply {
        connectTimeout = 15_000
        readTimeout = 30_000
        instanceFollowRedirects = true
        useCaches = false
        setRequestProperty("Cache-Control", "no-cache")
    }

    /** A failure that is safe to show to a member verbatim. */
    private class UpdateException(message: String) : Exception(message)

    companion object {
        private const val ACTION_INSTALL_RESULT =
            "app.ascend.update.INSTALL_RESULT"

        private const val KEY_LAST_CHECK = "lastCheck"
        private const val KEY_SNOOZED_VERSION = "snoozedVersion"
        private const val KEY_SNOOZED_UNTIL = "snoozedUntil"

        /** Re-check at most every six hours on app start. */
        private const val CHECK_EVERY_MS: Long = 6 * 60 * 60 * 1000
        private const val SNOOZE_MS: Long = 24 * 60 * 60 * 1000

        @Volatile
        private var shared: Updater? = null

        /** One instance for the process, so every screen shares one state. */
        fun shared(context: Context): Updater = shared ?: synchronized(this) {
            shared ?: Updater(context).also { shared = it }
        }

        private fun ByteArray.toHex(): String =
            joinToString("") { "%02x".format(it) }

        private fun sha256Hex(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).toHex()
    }
}
