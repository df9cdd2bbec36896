/*
 * Hosts the Compose UI and gives it an AppPlatform object carrying this app's notification,
 * settings, ambient sound, health and review hooks. Two observable values, a requested route and
 * the text of a file opened into the app, are set from the launch intent in onCreate or from later
 * intents in onNewIntent. Both are passed to AppNav and reset to null through its handled
 * callbacks, so each is acted on once. Reminder chains are rescheduled on resume and on stop, and
 * resume also marks notifications opened and syncs reviews on the application scope.
 */
package app.ascend

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat

import app.ascend.health.HealthConnectBridge
import app.ascend.notify.Reminders
import app.ascend.review.AndroidReviewHttp
import app.ascend.timer.AndroidAmbientPlayer
import app.ascend.ui.AmbientPlayer
import app.ascend.ui.AppNav
import app.ascend.ui.AppPlatform
import app.ascend.ui.AscendTheme
import app.ascend.ui.LocalPlatform
import app.ascend.ui.syncReview
import app.ascend.ui.figure.LocalReduceMotion
import app.ascend.update.UpdatePromptHook

import java.io.ByteArrayOutputStream
import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /**
     * The result callback is empty; whether notifications are allowed is read again through
     * Reminders whenever the UI asks.
     */
    private val askNotifications =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    /** Route requested through [EXTRA_ROUTE] (e.g. from a notification tap); cleared once handled. */
    private val openRoute = mutableStateOf<String?>(null)

    /** Text of a file opened or shared into the app; cleared once handled. */
    private val openedFile = mutableStateOf<String?>(null)

    /** Ambient sound player exposed to the shared UI through the platform. */
    internal val ambientPlayer by lazy { AndroidAmbientPlayer() }

    /** Reads a file opened via "Open with…" or a share: bounded read, failures ignored, UTF-8. */
    private fun readOpened(intent: Intent?) {
        // Only SEND, through its stream extra, and VIEW, through its data URI, carry a file. Any
        // other action or a null intent gives null, and the method returns without launching work.
        val uri: Uri? = when (intent?.action) {
            Intent.ACTION_SEND -> IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
            Intent.ACTION_VIEW -> intent.data
            else -> null
        }
        if (uri == null) return
        // read off the main thread; opening a content: URI can be slow.
        (application as AscendApp).appScope.launch(Dispatchers.IO) {
            // A thrown exception or a null stream leaves openedFile as it was, so a failed read
            // never clears a file still waiting to be handled.
            runCatching {
                contentResolver.openInputStream(uri)?.use { input ->
                    // bounded read: take at most MAX_FILE_BYTES+1 bytes so an oversized file
                    // is detected and dropped without reading all of it.
                    val text = input.readNBytesCompat(MAX_FILE_BYTES + 1)
                    // With the 512 KiB limit the read asks for 524289 bytes. A 600 KB file returns
                    // all 524289, which is over the limit, so it gives null. A 10-byte file
                    // returns 10 bytes and is decoded.
                    if (text.size > MAX_FILE_BYTES) null else text.decodeToString()
                }
            }.getOrNull()?.let { openedFile.value = it }
        }
    }

    /** Reads up to [n] bytes, stopping early at end of stream (InputStream.readNBytes needs API 33). */
    private fun InputStream.readNBytesCompat(n: Int): ByteArray {
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        // Each pass asks for at most the bytes still missing, so the result never exceeds n. For
        // example, n = 20000 reads 8192, then 8192, then 3616.
        while (out.size() < n) {
            val read = read(buffer, 0, minOf(8192, n - out.size()))
            // A negative count marks the end of the stream, so short inputs return fewer than n
            // bytes.
            if (read < 0) break
            out.write(buffer, 0, read)
        }
        return out.toByteArray()
    }

    /** Health Connect bridge exposed to the shared UI through the platform. */
    internal val healthBridge by lazy { HealthConnectBridge(this) }

    /**
     * The route is overwritten only when the new intent carries one, so a pending route survives
     * an intent without it. The file check runs for every new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.getStringExtra(EXTRA_ROUTE)?.let { openRoute.value = it }
        readOpened(intent)
    }

    override fun onResume() {
        super.onResume()
        // notification permission may have changed in system Settings, so refresh the
        // reminder chains when the user returns, then sync reviews (failures ignored).
        val app = application as AscendApp
        // These steps run one after another in a single coroutine. runCatching keeps a failed
        // review sync from escaping the scope.
        app.appScope.launch {
            app.repo.notifications.opened()
            Reminders.reschedule(this@MainActivity)
            runCatching {
                syncReview(app.repo, app.profiles, AndroidReviewHttp, "0.1.40")
            }
        }
    }

    /**
     * Rescheduling here as well as in onResume keeps reminder chains current after whatever
     * changed while the app was open.
     */
    override fun onStop() {
        super.onStop()
        // reschedule reminders when leaving the app
        Reminders.reschedule(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the lazy property forces the bridge to be built during onCreate rather than on
        // its first use from the UI.
        healthBridge // create the bridge while the activity is being created
        enableEdgeToEdge()

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            askNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        // Unlike onNewIntent, this assigns even null when the launch intent has no route.
        if (savedInstanceState == null) openRoute.value = intent?.getStringExtra(EXTRA_ROUTE)
        // After recreation savedInstanceState is non-null, so the file from the original intent is
        // not read and delivered a second time.
        if (savedInstanceState == null) readOpened(intent)

        val app = application as AscendApp
        val platform = object : AppPlatform {
            override val versionName = "0.1.40"
            override fun notificationsAllowed(): Boolean = Reminders.allowed(this@MainActivity)
            override val alarmSoundSetting = true
            override val ambient: AmbientPlayer get() = ambientPlayer
            // Points the user at the system battery-optimization list. Fail-soft if no
            // activity handles the intent.
            override val openBatterySettings = {
                runCatching {
                    // NEW_TASK lets the settings screen open as its own task.
                    startActivity(
                        Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                }
                Unit
            }
            // The package extra opens this app's own notification page rather than the global
            // list.
            override val openNotificationSettings = {
                runCatching {
                    startActivity(
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName),
                    )
                }
                Unit
            }
            override val scheduledNotifications = true
            // Called when the UI reports a notification settings change, so the reminder chains
            // follow the new setting at once.
            override fun notificationSettingsChanged() {
                Reminders.reschedule(this@MainActivity)
            }
            override val health get() = healthBridge
            override val reviewHttp get() = AndroidReviewHttp
        }
        setContent {
            // Animations switched off in system settings count as a reduce-motion request.
            val reduceMotion = Settings.Global.getFloat(
                contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1.0f,
            ) == 0.0f
            CompositionLocalProvider(
                LocalPlatform provides platform,
                LocalReduceMotion provides reduceMotion,
            ) {
                AscendTheme {
                    // Reading .value here makes the UI recompose when either value changes. The
                    // callbacks reset the value to null, which stops AppNav from acting on the
                    // same route or file twice.
                    AppNav(
                        app.repo,
                        app.profiles,
                        app.plans,
                        openRoute = openRoute.value,
                        onOpened = { openRoute.value = null },
                        openedFile = openedFile.value,
                        onFileHandled = { openedFile.value = null },
                    )
                }
                // The in-app update prompt (themes itself): checks on start and on resume.
                UpdatePromptHook.themedUpdatePrompt()
            }
        }
    }

    companion object {
        /**
         * Intent extra key read in onCreate and onNewIntent for the route to open.
         */
        const val EXTRA_ROUTE = "open_route"
        /** Route value for the settings pack screen. */
        const val ROUTE_REVIEW_PACK = "settings_pack"
        /** Largest opened file that is read in. */
        private const val MAX_FILE_BYTES = 512 * 1024
    }
}
