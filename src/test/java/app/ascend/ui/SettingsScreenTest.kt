/*
 * Runs SettingsScreen under Robolectric with a fake AppPlatform and a fake activity-result
 * registry, over a database, Repo and profile store that setUp builds anew for each test. Export
 * and import both go through backupUri. The fake registry answers every launch with it. The shadow
 * content resolver sends writes to that URI into the written buffer and serves reads from a fresh
 * copy of that buffer, so an import reads back exactly what the export wrote. The notification
 * test reads the stored setting through the repository and counts the platform's
 * notificationSettingsChanged calls.
 */
package app.ascend.ui

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import app.ascend.closingAfter
import app.ascend.data.AppDatabase
import app.ascend.data.ProfileStore
import app.ascend.data.Repo
import app.ascend.data.Session
import app.ascend.data.buildDatabase
import app.ascend.data.profileStore
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Settings over the real database: backup export and import, and the notification settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class SettingsScreenTest {
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Assigned in setUp, so each test gets its own database, repository and profile store.
     */
    private lateinit var db: AppDatabase
    private lateinit var repo: Repo
    private lateinit var profiles: ProfileStore

    /** The platform as MainActivity gives it, counting the notification-settings calls. */
    private var settingsChanged = 0
    /**
     * Fixed answers; notificationSettingsChanged is the only member here that records anything.
     */
    private val platform = object : AppPlatform {
        override val versionName = "test"
        override val openBatterySettings = {}
        override val openNotificationSettings = {}
        override val alarmSoundSetting = true
        override val scheduledNotifications = true
        override fun notificationSettingsChanged() { settingsChanged++ }
    }

    /** The document the pickers hand back: one file, held by the content resolver. */
    private val backupUri = Uri.parse("content://test.documents/backup.json")
    /**
     * Shared by the output-stream registration and the input supplier in setUp. It is never
     * cleared within a test, so the import sees the export's bytes.
     */
    private val written = ByteArrayOutputStream()

    /** Stands in for the system document pickers: both answer with [backupUri] at once. */
    private val pickers = object : ActivityResultRegistryOwner {
        // onLaunch shows nothing and ignores the contract and input, answering synchronously. The
        // screen's result callback therefore runs during the click.
        override val activityResultRegistry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(
                requestCode: Int,
                contract: ActivityResultContract<I, O>,
                input: I,
                options: ActivityOptionsCompat?,
            ) {
                dispatchResult(requestCode, backupUri)
            }
        }
    }

    /**
     * The order is required: the Repo needs the database, and startUp runs before any test touches
     * repo.dao. Both URI registrations must be in place before a picker can answer with backupUri.
     */
    @Before fun setUp() = runBlocking {
        db = buildDatabase(context)
        repo = Repo(db)
        repo.startUp()
        profiles = profileStore(context)
        val resolver = shadowOf(context.contentResolver)
        resolver.registerOutputStream(backupUri, written)
        // Each read gets a new stream over a snapshot of the buffer taken at that moment. A read
        // made after the export therefore sees everything the export wrote.
        resolver.registerInputStreamSupplier(backupUri) { ByteArrayInputStream(written.toByteArray()) }
    }

    @get:Rule val rules = closingAfter(compose) { db }

    private fun showSettings() = compose.setContent {
        CompositionLocalProvider(LocalPlatform provides platform, LocalActivityResultRegistryOwner provides pickers) {
            AscendTheme {
                // The screen reads LocalPlatform and the result registry from the providers around
                // it, so both fakes take effect here.
                SettingsScreen(repo, profiles, {}, openReview = {})
            }
        }
    }

    /** Waits for [text] to show (file work runs off the main thread). */
    private fun showsText(text: String) = compose.waitUntil(5_000) {
        // The unmerged tree also finds text that sits inside a merged node such as a button or a
        // message row.
        compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun session(id: Long, day: Long) =
        Session(id = id, epochDay = day, dayOfWeek = 1, startedAt = day * 86_400_000L, finishedAt = day * 86_400_000L + 3_600_000L, note = "day $day")

    @Test
    fun `export then import brings the same sessions back after the confirm`() {
        // Two sessions. They are the ones the final "Imported 2 sessions." message counts.
        val saved = listOf(session(1, 20_450), session(2, 20_452))
        runBlocking { repo.dao.insertSessions(saved) }
        // Rows are read back as the DAO returns them, so the final comparison covers every stored
        // field, not just ids.
        val before = runBlocking { repo.dao.sessions() }
        showSettings()

        compose.onNodeWithText("Export data").performScrollTo().performClick()
        showsText("Backup saved.")
        assertTrue(written.size() > 0)

        // The data changes after the export; the import must bring the exported sessions back.
        runBlocking {
            // Replaced by one session with a different id, so only a real import can bring ids 1
            // and 2 back.
            repo.dao.clearSessions()
            repo.dao.insertSessions(listOf(session(7, 20_460)))
        }
        compose.onNodeWithText("Import data").performScrollTo().performClick()
        // The picked file is read off the main thread, then the confirm shows.
        showsText("Replace your data?")
        // Nothing is replaced before the confirm.
        assertEquals(listOf(7L), runBlocking { repo.dao.sessions() }.map { it.id })

        compose.onNodeWithText("Replace").performClick()
        // Waits until the rows equal the ones read before the export, because the import completes
        // off the main thread.
        compose.waitUntil(5_000) { runBlocking { repo.dao.sessions() } == before }
        assertEquals(before, runBlocking { repo.dao.sessions() })
        showsText("Imported 2 sessions.")
    }

    @Test
    fun `changing a notification setting is saved and read back`() {
        // Precondition: the missed-session setting starts on. Otherwise the toggle below would
        // turn it on instead.
        assertTrue(runBlocking { repo.notifications.settings() }.missed)
        showSettings()
        // Matched as a toggleable node whose text contains the label, so the switch itself is
        // found rather than a plain text node.
        val missed = compose.onNode(isToggleable() and hasText("Missed session", substring = true))

        missed.performScrollTo().assertIsOn().performClick()
        compose.waitUntil(5_000) { !runBlocking { repo.notifications.settings() }.missed }

        // Saved, told to the platform, and the switch shows the stored value.
        assertFalse(runBlocking { repo.notifications.settings() }.missed)
        // The platform must be told exactly once. A second call would leave the counter at 2, and
        // this wait would time out.
        compose.waitUntil(5_000) { settingsChanged == 1 }
        missed.assertIsOff()
    }
}
