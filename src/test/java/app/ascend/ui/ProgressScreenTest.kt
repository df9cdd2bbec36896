/*
 * Drives ProgressScreen under Robolectric over a freshly built database, after the test seeds a
 * programme and picks a ladder that has a rung to open. Every check goes through the screen's one
 * scrolling list. The test scrolls to a row, clicks it, and then reads what the click caused: the
 * exercise-id callback, the review counter, or the body rows in the DAO. The compose rule is not a
 * rule on its own; it reaches JUnit only through closingAfter, together with the block that yields
 * the database.
 */
package app.ascend.ui

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.ascend.closingAfter
import app.ascend.data.AppDatabase
import app.ascend.data.BodyMetric
import app.ascend.data.FitnessProfile
import app.ascend.data.Repo
import app.ascend.data.buildDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Progress over the real database with a built programme (one test: a second screen test in this class hung at times). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class ProgressScreenTest {
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Built when the instance is created, and JUnit 4 creates a new instance for each test, so
     * every test starts on its own database.
     */
    private val db: AppDatabase = buildDatabase(context)

    @get:Rule val rules = closingAfter(compose) { db }

    @Test
    fun `a ladder opens its rung's exercise, the review card the review, and a bodyweight is added and deleted`() {
        val repo = Repo(db)
        // Setup runs to completion before anything is composed, so the screen's first read already
        // finds the built programme. The programme is for ISO weekdays 1, 3 and 5.
        val ladder = runBlocking {
            repo.startUp()
            repo.training.buildProgramme(FitnessProfile(weekdays = listOf(1, 3, 5)), null)
            // first throws if no ladder qualifies. The ladder must be in the plan and have a
            // currentId, so clicking it has an exercise to open.
            repo.training.ladderViews().first { it.inPlan && it.currentId != null }
        }
        val opened = mutableListOf<String>()
        var reviews = 0
        // The first callback records each exercise id the screen opens, and the second counts
        // review openings.
        compose.setContent { AscendTheme { ProgressScreen(repo, { opened += it }, { reviews++ }) } }
        // The screen fills in asynchronously. The long wait lets the list appear before any scroll
        // is tried.
        compose.waitUntil(30_000) { compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
        val list = compose.onNode(hasScrollAction())
        // The row may not be composed until the list has scrolled to it. onFirst is used because
        // the ladder's name can appear on more than one node.
        list.performScrollToNode(hasText(ladder.ladder.name))
        compose.onAllNodesWithText(ladder.ladder.name).onFirst().performClick()
        assertEquals(listOf(ladder.currentId), opened)
        // The opened id must be exactly the current rung, and that exercise must belong to the
        // clicked ladder.
        assertEquals(ladder.ladder.id, repo.training.library.exercise(opened[0])?.ladderId)
        list.performScrollToNode(hasText("Weekly review"))
        compose.onNodeWithText("Weekly review").performClick()
        assertEquals(1, reviews)

        list.performScrollToNode(hasText("Add measurement"))
        // Typed with a comma as the decimal mark. The assertions below expect it to be stored as
        // 81.5 and shown as "81.5 kg".
        compose.onNodeWithText("kg").performTextInput("81,5")
        compose.onNodeWithText("Add measurement").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("81.5 kg", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Exactly one body row, dated today. A second row or a wrong day fails the equality.
        assertEquals(listOf(BodyMetric(todayEpochDay(), 81.5)), runBlocking { repo.dao.body() })
        compose.onNode(hasContentDescription("Delete")).performScrollTo().performClick()
        // Both the stored row and its text must go: the DAO wait proves the delete was saved, and
        // the text wait proves the list redrew.
        compose.waitUntil(5_000) { runBlocking { repo.dao.body().isEmpty() } }
        compose.waitUntil(5_000) { compose.onAllNodesWithText("81.5 kg", substring = true).fetchSemanticsNodes().isEmpty() }
    }
}
