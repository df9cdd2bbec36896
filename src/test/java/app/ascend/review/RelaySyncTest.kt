/*
 * Runs the review relay as a separate Java process serving HTTPS from a temporary folder, then
 * sends the app's traffic to it. The relay's address goes in the ascend.relay system property, and
 * the default SSL socket factory is replaced with one that trusts the relay's certificate.
 * tearDown stops the process and restores both. The test seeds a coach adjustments file, opens
 * MainActivity so its resume sync fetches and posts, and checks the pack file and the imported
 * coach item. It then presses Send now and finally calls syncReview directly to show a repeat
 * fetch imports nothing.
 */
package app.ascend.review

import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ascend.AscendApp
import app.ascend.MainActivity
import app.ascend.data.FitnessProfile
import app.ascend.data.GameMeta
import app.ascend.data.RelayState
import app.ascend.data.ReviewRelay
import app.ascend.ui.syncReview
import java.io.File
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The review relay against its stand-in (stubs/relay/Relay.java), started here on a free local
 * port; the app is pointed at it through `ascend.relay` and trusts its certificate for this test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RelaySyncTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()
    private val app: AscendApp = ApplicationProvider.getApplicationContext()
    /**
     * The relay process, destroyed in tearDown.
     */
    private lateinit var relay: Process
    /**
     * Shared with the relay: it reads adjustments/<profileId>.json and writes
     * packs/<profileId>.json here.
     */
    private lateinit var folder: File
    /**
     * Captured when the test is constructed, because setDefaultSSLSocketFactory changes the whole
     * JVM; tearDown puts it back.
     */
    private val trustedBefore = HttpsURLConnection.getDefaultSSLSocketFactory()

    @Before fun setUp(): Unit = runBlocking {
        folder = tmp.newFolder()
        // The java launcher of the JVM running the tests, which starts the single-file source
        // program directly.
        val java = File(System.getProperty("java.home"), "bin/java").path
        // Port "0" lets the system choose a free port. Merging stderr means a startup error
        // appears as the first line and is shown in the failure message.
        relay = ProcessBuilder(java, "stubs/relay/Relay.java", "0", folder.path).redirectErrorStream(true).start()
        // This blocks until the relay prints its first line. On end of stream the regex below
        // finds nothing and setUp fails.
        val line = relay.inputStream.bufferedReader().readLine().orEmpty()
        val url = Regex("https://\\S+").find(line)?.value ?: error("relay did not start: $line")
        System.setProperty("ascend.relay", url)
        // Test-only trust: the stand-in's self-signed certificate.
        val cert = File(folder, "relay.crt").inputStream().use { CertificateFactory.getInstance("X.509").generateCertificate(it) }
        // load(null) creates an empty key store, so the only certificate trusted afterwards is the
        // relay's.
        val store = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null); setCertificateEntry("relay", cert) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)

        app.repo.startUp()
        // A three-day programme is built before the app opens, so there is training data for the
        // pack.
        app.repo.training.buildProgramme(FitnessProfile(weekdays = listOf(1, 3, 5)), null)
        // Marks the profile onboarded and turns review consent on before the activity starts.
        app.profiles.update { it.copy(onboarded = true, name = "Sam", reviewConsent = true) }
        // Animations are turned off so the Compose waits below settle.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    @After fun tearDown() {
        relay.destroy()
        System.clearProperty("ascend.relay")
        HttpsURLConnection.setDefaultSSLSocketFactory(trustedBefore)
    }

    @Test
    fun `a sync sends the pack and imports the coach's adjustments once, even when fetched twice`() {
        // The profile id names both files in the relay folder.
        val id = app.profiles.profile.value.profileId
        // One item with id "w" and a weigh_in action; it is imported as the coach item "coach-w".
        File(folder, "adjustments/$id.json").writeText(
            """{"format":"ascend-adjustments","profileId":"$id","createdAt":"2025-03-08T19:30",
               "items":[{"id":"w","action":{"type":"weigh_in"}}]}""",
        )
        val pack = File(folder, "packs/$id.json")
        // Opening the app syncs (MainActivity.onResume); Send now posts the pack again.
        ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_ROUTE, "settings")).use {
            // Waits until the relay state records the adjustments file's createdAt, which shows
            // that the fetch was imported.
            compose.waitUntil(20_000) { runBlocking { app.repo.relay.state() }.lastAdjustments == "2025-03-08T19:30" }
            // The pack is written with a space after the colon, so the check matches that form.
            assertTrue(pack.readText().contains("\"profileId\": \"$id\""))
            assertEquals(listOf("coach-w"), runBlocking { app.repo.coach.open() }.map { it.id })
            // Deleting the pack means its reappearance can only come from the Send now click.
            pack.delete()
            compose.onNodeWithText("Send my pack now").performScrollTo().performClick()
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("Pack sent.")).fetchSemanticsNodes().isNotEmpty() }
            assertTrue(pack.exists())
        }
        // Six hours on, the same file is fetched again and not imported a second time.
        runBlocking {
            val state = app.repo.relay.state()
            // The stored state is overwritten under ReviewRelay.KEY with lastFetchMillis = 0, so
            // the next sync fetches again.
            app.repo.dao.putGameMeta(GameMeta(ReviewRelay.KEY, Json.encodeToString(RelayState.serializer(), state.copy(lastFetchMillis = 0))))
            val again = syncReview(app.repo, app.profiles, AndroidReviewHttp, "test")
            // The same file with the same createdAt yields no new changes.
            assertEquals(0, again.newChanges)
            assertEquals("", app.repo.relay.state().lastError)
            // lastFetchMillis has moved off 0, which shows that this sync really fetched.
            assertTrue(app.repo.relay.state().lastFetchMillis > 0)
        }
    }
}
