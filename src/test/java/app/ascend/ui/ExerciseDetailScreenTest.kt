/*
 * Opens ExerciseDetailScreen for a rung other than the current one of a planned ladder, after
 * setUp has built a programme for weekdays 1, 3 and 5. It checks that Go to my rung opens the old
 * rung. It also checks that switching to the shown rung changes both the ladder's current rung and
 * the exercises in the programme's week.
 */
package app.ascend.ui

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.ascend.closingAfter
import app.ascend.data.AppDatabase
import app.ascend.data.FitnessProfile
import app.ascend.data.Guides
import app.ascend.data.LadderView
import app.ascend.data.Repo
import app.ascend.data.buildDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An exercise's detail over the real database with a built programme. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class ExerciseDetailScreenTest {
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase
    private lateinit var repo: Repo

    @Before fun setUp() = runBlocking {
        db = buildDatabase(context)
        repo = Repo(db)
        repo.startUp()
        repo.training.buildProgramme(FitnessProfile(weekdays = listOf(1, 3, 5)), null)
        // Makes the block return Unit, since a JUnit @Before method must not return a value.
        Unit
    }

    @get:Rule val rules = closingAfter(compose) { db }

    @Test
    fun `use this rung puts the ladder and the programme on it, and go to my rung opens the old one`() {
        // Returns a rung of the ladder, other than its current one, that is available and has a
        // guide, or null if there is none.
        fun other(v: LadderView) = v.rungs.firstOrNull { it.id != v.currentId && it.id in v.available && Guides.forExercise(it.id) != null }
        // Takes the first ladder in the plan that has both a current rung and such another rung.
        val view = runBlocking { repo.training.ladderViews() }.first { v -> v.inPlan && v.currentId != null && other(v) != null }
        val from = view.currentId!!
        val target = other(view)!!
        val opened = mutableListOf<String>()
        // The last lambda receives the id of each exercise the screen asks to open.
        compose.setContent { AscendTheme { ExerciseDetailScreen(repo, target.id, { }) { opened += it } } }

        compose.waitUntil(10_000) { compose.onAllNodesWithText("Use this rung", ignoreCase = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Works: ${Guides.forExercise(target.id)!!.muscles}").assertExists()
        compose.onNodeWithText("Go to my rung", substring = true, ignoreCase = true).performScrollTo().performClick()
        // Go to my rung must ask to open only the ladder's current rung.
        assertEquals(listOf(from), opened)
        compose.onNodeWithText("Use this rung", ignoreCase = true).performScrollTo().performClick()
        // Confirms the switch.
        compose.onNodeWithText("Switch").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("YOUR CURRENT RUNG", substring = true).fetchSemanticsNodes().isNotEmpty() }

        runBlocking {
            assertEquals(target.id, repo.training.ladderViews().first { it.ladder.id == view.ladder.id }.currentId)
            // Collects every exercise id in the programme's week slots.
            val used = repo.training.programme()!!.programme.week.flatMap { d -> d.slots.mapNotNull { it.exerciseId } }
            assertTrue(target.id in used && from !in used)
        }
    }
}
