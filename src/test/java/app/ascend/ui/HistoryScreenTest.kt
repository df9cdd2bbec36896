/*
 * Checks that deleting a session from SessionDetailScreen removes it and its sets, and that
 * HistoryScreen's Log past session creates a manual session on the chosen date. Each test composes
 * one screen and works it through its dialogs. It then waits on the database or a callback and
 * reads the session back through repo.dao.
 */
package app.ascend.ui

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.ascend.closingAfter
import app.ascend.data.AppDatabase
import app.ascend.data.Repo
import app.ascend.data.SetEntry
import app.ascend.data.buildDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The history list and a logged session's detail, over the real database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class HistoryScreenTest {
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase
    private lateinit var repo: Repo

    @Before fun setUp() = runBlocking {
        db = buildDatabase(context)
        repo = Repo(db)
        repo.startUp()
    }

    @get:Rule val rules = closingAfter(compose) { db }

    @Test
    fun `deleting a session in its detail removes the session and its sets`() {
        val id = runBlocking {
            // A manual session with two dip sets of 8 reps, finished before the screen opens.
            val id = repo.createManualSession(LocalDate(2026, 1, 5))
            for (i in 1..2) {
                repo.saveSet(SetEntry(sessionId = id, exerciseId = "dips.bar", ladderId = "dips", slot = 1, setIndex = i, reps = 8, completedAt = 1_000L * i))
            }
            repo.finishSession(id)
            id
        }
        var backs = 0
        compose.setContent {
            AscendTheme {
                SessionDetailScreen(repo, id, { backs++ }) { }
            }
        }
        // The session and its sets have loaded once the second set is listed.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Set 2 · 8 reps").fetchSemanticsNodes().isNotEmpty() }
        // The icon is found by its content description. The confirming button is found by its text
        // once the dialog appears.
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.onNodeWithText("Delete this session?").assertExists()
        compose.onNodeWithText("Delete").performClick()
        // Waits until the session row is gone before checking it and its sets.
        compose.waitUntil(5_000) { runBlocking { repo.dao.session(id) == null } }

        assertNull(runBlocking { repo.dao.session(id) })
        assertTrue(runBlocking { repo.dao.setsForSession(id) }.isEmpty())
        // After the delete, the screen must call its back callback exactly once.
        compose.waitUntil(5_000) { backs == 1 }
    }

    @Test
    fun `logging a past session creates a session on the chosen date and opens it`() {
        val opened = mutableListOf<Long>()
        compose.setContent {
            AscendTheme {
                HistoryScreen(repo, { }, { id -> opened += id }, { })
            }
        }
        compose.onNodeWithText("Log past session", useUnmergedTree = true).performClick()
        // Switches the date picker to typed input.
        compose.onNodeWithContentDescription("Switch to text input mode").performClick()
        // The digits go in month, day, year order, matching the date expected below.
        compose.onNodeWithText("Date", substring = true).performTextInput("01052026")
        compose.onNodeWithText("OK").performClick()
        compose.waitUntil(5_000) { opened.isNotEmpty() }

        val session = runBlocking { repo.dao.session(opened.single()) }
        assertEquals(LocalDate(2026, 1, 5).toEpochDays(), session?.epochDay)
        // A session logged from history must be marked manual.
        assertEquals(true, session?.manual)
    }
}
