/*
 * Runs a local update server process over a temporary folder and points the app at it through the
 * ascend.updates system property. It then clears Updater's shared instance, so the next instance
 * reads that property. Each test writes update.json with a version code and the SHA-256 of a
 * seeded random APK. It then drives either MainActivity's dialogs (offer, download, permission or
 * damage message) or an Updater directly through checkNow. tearDown stops the server, puts the
 * property back and clears the instance again, so no later test keeps an Updater pointed at the
 * stopped server.
 */
package app.ascend.update

import android.content.Context
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ascend.AscendApp
import app.ascend.MainActivity
import java.io.File
import java.security.MessageDigest
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The in-app update against its stand-in (stubs/update/UpdateServer.java), started here on a free
 * local port; the app is pointed at it through `ascend.updates`. The installed version is 40.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class UpdaterTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()
    private val app: AscendApp = ApplicationProvider.getApplicationContext()
    private lateinit var server: Process
    private lateinit var folder: File
    /**
     * A fixed seed gives the same 300,000 bytes on every run.
     */
    private val apk = Random(41).nextBytes(300_000)
    /**
     * Read at construction, so tearDown can restore whatever value was set before the test.
     */
    private val settingBefore: String? = System.getProperty("ascend.updates")

    @Before fun setUp() {
        folder = tmp.newFolder()
        File(folder, "ascend-41.apk").writeBytes(apk)
        val java = File(System.getProperty("java.home"), "bin/java").path
        // Runs the server source with the test JVM's java; merging stderr into stdout means a
        // startup error also shows up in the first line read below.
        server = ProcessBuilder(java, "stubs/update/UpdateServer.java", "0", folder.path).redirectErrorStream(true).start()
        // Blocks until the server writes its first line; orEmpty gives an empty line if the
        // process ends without output.
        val line = server.inputStream.bufferedReader().readLine().orEmpty()
        // The first http URL in that line becomes the update address; a line without one fails
        // setUp and shows the line.
        System.setProperty("ascend.updates", Regex("http://\\S+").find(line)?.value ?: error("update server did not start: $line"))
        newProcess()
        // An animator duration scale of 0 makes animated transitions finish at once under the
        // test's waits.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    @After fun tearDown() {
        server.destroy()
        // Restores the earlier value, or clears the property if there was none.
        settingBefore?.let { System.setProperty("ascend.updates", it) } ?: System.clearProperty("ascend.updates")
        newProcess()
    }

    /** As in a new process: the app's one Updater is made afresh and reads the setting. */
    private fun newProcess() = Updater::class.java.getDeclaredField("shared").apply { isAccessible = true }.set(null, null)

    /**
     * The default digest is the APK's SHA-256 in lowercase hex, two digits per byte, so byte 0x0a
     * becomes "0a".
     */
    private fun publish(versionCode: Int, sha256: String = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }) =
        File(folder, "update.json").writeText(
            """{"versionCode":$versionCode,"versionName":"0.1.$versionCode","apkUrl":"ascend-41.apk","sha256":"$sha256","notes":"Faster rest timer."}""",
        )

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** A check once the six hours between checks have passed; returns the state it ends in. */
    private fun checkNow(updater: Updater): UpdateState {
        val prefs = app.getSharedPreferences("updates", Context.MODE_PRIVATE)
        // A lastCheck of 0 lets check() run past the six-hour gap; commit writes it before check
        // reads it.
        prefs.edit().putLong("lastCheck", 0).commit()
        updater.check()
        val until = System.currentTimeMillis() + 20_000
        // Polls until the check stores a nonzero lastCheck or 20 seconds pass, idling the main
        // looper so work posted there runs.
        while (prefs.getLong("lastCheck", 0) == 0L && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // On timeout this returns whatever state the updater has reached.
        return updater.state.value
    }

    @Test
    fun `a newer version is offered on start with its notes, and Update downloads it`() {
        publish(41)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(20_000) { shows("Update available") }
            compose.onNodeWithText("Faster rest timer.", substring = true).assertExists()
            compose.onNodeWithText("Update").performClick()
            // Downloaded and checked; Robolectric's installer then asks for the install permission.
            compose.waitUntil(20_000) { shows("One-time permission") }
            // The downloaded file in the cache holds exactly the served bytes.
            assertArrayEquals(apk, File(app.cacheDir, "updates/ascend-41.apk").readBytes())
        }
    }

    @Test
    fun `the installed version, and a version put off with Not now, stay quiet`() {
        val updater = Updater.shared(app)
        publish(40)
        // Version 40 equals the installed one, so nothing is offered.
        assertEquals(UpdateState.Idle, checkNow(updater))
        publish(41)
        assertTrue(checkNow(updater) is UpdateState.Available)
        updater.later()
        // After later(), the same version 41 is no longer offered on the next check.
        assertEquals(UpdateState.Idle, checkNow(updater))
    }

    @Test
    fun `a download whose SHA-256 does not match fails with its message`() {
        publish(41, sha256 = "0".repeat(64))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(20_000) { shows("Update available") }
            compose.onNodeWithText("Update").performClick()
            compose.waitUntil(20_000) { shows("The download was damaged. Try again.") }
            compose.onNodeWithText("Close").performClick()
            compose.waitForIdle()
            // Closing the error returns the updater to Idle and leaves the updates cache folder
            // empty or absent.
            assertEquals(UpdateState.Idle, Updater.shared(app).state.value)
            assertTrue(File(app.cacheDir, "updates").list().isNullOrEmpty())
        }
    }
}
