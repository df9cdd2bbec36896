/*
 * Launches MainActivity the way another app hands it a file. open writes the text to a temporary
 * file and builds a typed VIEW intent. It asserts that the package manager resolves that intent to
 * MainActivity, then launches the activity. setUp first builds a Monday, Wednesday and Friday
 * programme and marks the profile onboarded, so every import lands in a ready app. Each test waits
 * for the import's text on screen and then checks what the repo stored.
 */
package app.ascend

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ascend.data.FitnessProfile
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Files opened into the running app from another app: a coach's adjustments file, CSV histories. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OpenedFileTest {
    /**
     * The empty rule launches no activity: each test launches its own through ActivityScenario,
     * and the rule only finds its nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * TemporaryFolder removes the files written by open after each test.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app: AscendApp = ApplicationProvider.getApplicationContext()
    /**
     * The CSV column order shared by the CSV tests; every row below gives these nine cells in this
     * order.
     */
    private val header = "date,exercise,start,end,note,energy,sleep_hours,steps,water_ml\n"

    /**
     * runBlocking makes every suspend call finish before the test launches the activity.
     */
    @Before fun setUp(): Unit = runBlocking {
        app.repo.startUp()
        app.repo.training.buildProgramme(FitnessProfile(weekdays = listOf(1, 3, 5)), null)
        app.profiles.update { it.copy(onboarded = true) }
        // Animations off (reduce motion) stills the hero, so Compose can go idle.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    /** Opens [text] as another app does: a VIEW intent of a file, which the manifest gives MainActivity. */
    private fun open(text: String, type: String): ActivityScenario<MainActivity> {
        val file = tmp.newFile().apply { writeText(text) }
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type).setPackage(app.packageName)
        // resolveActivity returns null when nothing matches, so the assert below fails with the
        // wrong target instead of the launch failing.
        val target = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        assertEquals(MainActivity::class.java.name, target)
        return ActivityScenario.launch(intent.setClassName(app, target!!))
    }

    @Test
    fun `an adjustments file for this profile imports its items and opens the review`() {
        val id = app.profiles.profile.value.profileId
        // The file names this install's profileId, so it is an adjustments file for the current
        // profile.
        val file = """{"format":"ascend-adjustments","version":1,"profileId":"$id","createdAt":"2025-03-08T19:00","message":"Easy on the shoulder this week.",
            "items":[{"id":"a","action":{"type":"lighter_week","days":3},"why":"Travel week: go lighter"},
                     {"id":"b","action":{"type":"weigh_in"},"why":"Time to weigh in"}]}"""
        open(file, "application/json").use {
            compose.waitFor("Why: Travel week: go lighter")
            compose.waitFor("2 changes to review")
            compose.waitFor("Easy on the shoulder this week.")
            // The stored items take the file's item ids with a prefix, so "a" and "b" come back as
            // "coach-a" and "coach-b".
            assertEquals(listOf("coach-a", "coach-b"), runBlocking { app.repo.coach.open() }.map { it.id })
        }
    }

    @Test
    fun `a CSV with two workouts adds two sessions on their dates, shown in the history`() {
        // Two rows on 3 March, one on 5 March and one Juggling row. Two sessions are expected, so
        // the two rows for 3 March make a single session, and Juggling, which matches no exercise,
        // adds none.
        val csv = header +
            "2025-03-03,Push-ups,07:00,07:40,,4,7.5,9000,1500\n" +
            "2025-03-03,Bodyweight squats,07:00,07:40,legs ok,4,,,\n" +
            "2025-03-05,Push-ups,18:00,18:30,,,,,\n" +
            "2025-03-06,Juggling,18:00,18:30,,,,,\n"
        open(csv, "text/csv").use {
            compose.waitFor("Wed 5 Mar 2025")
            compose.waitFor("Mon 3 Mar 2025")
            val sessions = runBlocking { app.repo.dao.sessions() }
            // Sessions come back newest first: 5 March before 3 March.
            assertEquals(listOf("2025-03-05", "2025-03-03"), sessions.map { LocalDate.fromEpochDays(it.epochDay).toString() })
            assertEquals("legs ok", sessions[1].note)
            val day = runBlocking { app.repo.daily.get(LocalDate.parse("2025-03-03").toEpochDays()) }
            // The daily values for 3 March come from the first row; the empty cells of the second
            // row leave them as they are.
            assertEquals(listOf<Any?>(9000, 7.5, 1500), listOf(day.steps, day.sleepHours, day.waterMl))
        }
    }

    @Test
    fun `a CSV matching none of the exercises imports nothing and says so`() {
        // The file uses text/comma-separated-values, a second CSV type, and still reaches the
        // import.
        open(header + "2025-03-03,Juggling,07:00,07:40,,,,,\n", "text/comma-separated-values").use {
            compose.waitFor("Nothing imported")
            assertEquals(0, runBlocking { app.repo.dao.sessions() }.size)
        }
    }
}

/**
 * Substring matching counts a node whose text merely contains the wanted text; the wait gives up
 * after 15 seconds.
 */
private fun ComposeTestRule.waitFor(text: String) =
    waitUntil(15_000) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
