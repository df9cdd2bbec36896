/*
 * Drives WorkoutScreen against a freshly built database seeded by startUp, on a manual session
 * dated to a Monday. The first test types reps into the first two Reps fields and logs each set.
 * It waits for each row to reach the DAO, checks the reps, set indices and ladder, then finishes
 * and checks the XP text and the session's finishedAt. The second seeds a dips ladder state with a
 * goal the logged set beats, finishes, accepts Move up and waits until the stored rung rises by
 * one. Every wait polls the database or the tree, because the write can land after the click
 * returns.
 */
package app.ascend.ui

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.ascend.closingAfter
import app.ascend.data.AppDatabase
import app.ascend.data.LadderState
import app.ascend.data.Repo
import app.ascend.data.buildDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The routine workout over the real database and the seeded routine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class WorkoutScreenTest {
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase
    private lateinit var repo: Repo

    // A Monday: the seeded routine trains dips, then the handstand ladder.
    private val monday = LocalDate(2026, 1, 5)

    @Before fun setUp() = runBlocking {
        db = buildDatabase(context)
        // No clock is passed to Repo here; each session's date comes from monday through
        // createManualSession.
        repo = Repo(db)
        repo.startUp()
    }

    @get:Rule val rules = closingAfter(compose) { db }

    @Test
    fun `two logged sets are stored and Finish records the session as finished`() {
        val id = runBlocking { repo.createManualSession(monday) }
        compose.setContent {
            AscendTheme {
                WorkoutScreen(repo, sessionId = id, onBack = { }, onOpenExercise = { })
            }
        }
        // Index 0 picks the first set row's Reps field and index 1 the second, so this relies on
        // the rows appearing in set order.
        compose.onAllNodesWithText("Reps")[0].performScrollTo().performTextInput("12")
        compose.onAllNodesWithText("Log set 1")[0].performScrollTo().performClick()
        // Waits for set 1 to be stored before typing set 2, so the stored indices come out as 1
        // then 2.
        compose.waitUntil(5_000) { runBlocking { repo.dao.setsForSession(id).size == 1 } }
        compose.onAllNodesWithText("Reps")[1].performScrollTo().performTextInput("10")
        compose.onAllNodesWithText("Log set 2")[0].performScrollTo().performClick()
        compose.waitUntil(5_000) { runBlocking { repo.dao.setsForSession(id).size == 2 } }

        val sets = runBlocking { repo.dao.setsForSession(id) }
        assertEquals(listOf(12, 10), sets.map { it.reps })
        assertEquals(listOf(1, 2), sets.map { it.setIndex })
        // Both sets belong to dips, the first ladder of Monday's seeded routine.
        assertEquals(setOf("dips"), sets.map { it.ladderId }.toSet())

        compose.onNodeWithText("Finish").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Session complete").fetchSemanticsNodes().isNotEmpty() }
        // Two sets: 2 x 10 + 50.
        compose.onNodeWithText("+70 XP", substring = true).assertExists()
        // Finish also writes finishedAt on the session row, not only the completion screen.
        assertNotNull(runBlocking { repo.dao.session(id) }?.finishedAt)
    }

    @Test
    fun `Move up after a met goal puts the ladder on its next rung`() {
        val id = runBlocking {
            // Dips on rung 4 with a goal of 10 reps in a block that started that day.
            repo.dao.upsertState(LadderState("dips", 4, monday.toEpochDays(), baseline = 8.0, goal = 10.0))
            repo.createManualSession(monday)
        }
        compose.setContent {
            AscendTheme {
                WorkoutScreen(repo, sessionId = id, onBack = { }, onOpenExercise = { })
            }
        }
        compose.onAllNodesWithText("Reps")[0].performScrollTo().performTextInput("12")
        compose.onAllNodesWithText("Log set 1")[0].performScrollTo().performClick()
        compose.waitUntil(5_000) { runBlocking { repo.dao.setsForSession(id).size == 1 } }
        compose.onNodeWithText("Finish").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Move up").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Move up").performClick()
        // Move up writes rung 4 + 1 = 5 to the stored ladder state.
        compose.waitUntil(5_000) { runBlocking { repo.dao.state("dips")?.rung == 5 } }
    }
}
