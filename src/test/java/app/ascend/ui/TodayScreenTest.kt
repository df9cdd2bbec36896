/*
 * Renders TodayScreen over a fresh database whose programme is built so that today is a training
 * day, then checks which callback each button fires. setUp works out today's ISO weekday, builds a
 * three-day programme that includes it, and keeps the session the training repository plans for
 * today. The tests then use that session's exercises and id. The screen's callbacks record into
 * the counters and lists, so a tap that reaches the wrong route shows up as an unexpected entry. A
 * file-level helper counts nodes by exact text for the waits.
 */
package app.ascend.ui

import android.app.Application
import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.ascend.closingAfter
import app.ascend.data.AppClock
import app.ascend.data.AppDatabase
import app.ascend.data.FitnessProfile
import app.ascend.data.MemoryTextStore
import app.ascend.data.ProfileStore
import app.ascend.data.Repo
import app.ascend.data.buildDatabase
import app.ascend.engine.Goal
import app.ascend.engine.Session
import app.ascend.ui.figure.LocalHero
import app.ascend.ui.figure.LocalReduceMotion
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.isoDayNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Today over the real database with a programme built for a profile that trains today. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class TodayScreenTest {
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase
    private lateinit var repo: Repo
    private lateinit var planned: Session
    /**
     * The profile store is held in memory; only the database is real.
     */
    private val profiles = ProfileStore(MemoryTextStore())

    private var prepOpened = 0
    private val enginesOpened = mutableListOf<Long>()
    private val workoutsOpened = mutableListOf<Long>()

    @Before fun setUp() = runBlocking {
        db = buildDatabase(context)
        repo = Repo(db)
        repo.startUp()
        // Three days a week, today among them.
        val iso = AppClock.System.today().dayOfWeek.isoDayNumber
        // Today plus the days two and four after it, wrapped into 1..7 and sorted. For example,
        // with iso 7 the terms are (6+0)%7+1 = 7, (6+2)%7+1 = 2 and (6+4)%7+1 = 4, which gives [2,
        // 4, 7].
        val weekdays = listOf(0, 2, 4).map { (iso - 1 + it) % 7 + 1 }.sorted()
        repo.training.buildProgramme(FitnessProfile(weekdays = weekdays), null)
        // sessionFor can return null. The assertion turns that case into a clear failure instead
        // of a null-pointer error.
        val session = repo.training.sessionFor(AppClock.System.today(), repo.training.painAreas())
        assertNotNull("nothing planned today", session)
        planned = session!!
    }

    @get:Rule val rules = closingAfter(compose) { db }

    /**
     * The screen as AppNav's today route calls it, inside the app's theme and hero. Reduced
     * motion (the system setting the app honours) stills the hero, whose frame loop would
     * otherwise keep Compose from ever going idle.
     */
    private fun showToday() {
        compose.setContent {
            AscendTheme {
                // The hero created by rememberGame is handed down through LocalHero, so the screen
                // draws the same hero it updates.
                val game = rememberGame(repo, profiles)
                CompositionLocalProvider(LocalHero provides game.hero, LocalReduceMotion provides true) {
                    // The first lambda records workout ids; the next three take no action.
                    TodayScreen(
                        repo, game,
                        { id -> workoutsOpened += id },
                        { },
                        { },
                        { },
                        planConfigured = false,
                        onOpenPlan = { },
                        onOpenDaily = { },
                        onOpenUnwind = { },
                        onOpenPrep = { prepOpened++ },
                        onOpenEngine = { id -> enginesOpened += id },
                        onOpenProgrammePlan = { },
                        onRedoSetup = { },
                        onOpenReview = { },
                    )
                }
            }
        }
    }

    private fun exerciseName(i: Int) =
        repo.training.library.exercise(planned.exercises[i].exerciseId)!!.name

    @Test
    fun `today shows the planned session and its start button opens prep`() {
        showToday()
        compose.waitUntil(10_000) {
            // The day label for the planned dayKey is the sign that the session has loaded. Names
            // are only checked after it appears.
            compose.onAllNodesWithTextCount(EngineText.day(planned.dayKey)) > 0
        }
        // Every exercise of today's session is listed.
        planned.exercises.indices.forEach { i ->
            compose.onAllNodesWithText(exerciseName(i)).onFirst().performScrollTo().assertIsDisplayed()
        }
        // The button shows its label in capitals.
        compose.onNodeWithText("Start workout", ignoreCase = true).performScrollTo().performClick()
        // Start workout must lead to prep only. Both of the other routes must stay empty.
        compose.waitUntil(5_000) { prepOpened == 1 }
        assertEquals(emptyList<Long>(), enginesOpened)
        assertEquals(emptyList<Long>(), workoutsOpened)
    }

    @Test
    fun `a session started today is resumed in the engine workout`() {
        // The session is started but not finished before the screen shows, so Today offers to
        // resume it.
        val id = runBlocking { repo.training.start(planned) }
        showToday()
        // The helper matches case-sensitively, so the wait uses the capitalised label that the
        // click below matches with ignoreCase.
        compose.waitUntil(10_000) { compose.onAllNodesWithTextCount("RESUME WORKOUT") > 0 }
        compose.onNodeWithText("Resume workout", ignoreCase = true).performScrollTo().performClick()
        compose.waitUntil(5_000) { enginesOpened.isNotEmpty() }
        // The engine receives the id that start returned, and prep is never opened.
        assertEquals(listOf(id), enginesOpened)
        assertEquals(0, prepOpened)
    }

    @Test
    fun `a session finished before a Move up still lists the exercises that were done`() {
        val doneId = planned.exercises[0].exerciseId
        val plannedIds = planned.exercises.map { it.exerciseId }
        // Any library exercise outside today's plan. Its name must not show, because the Move up
        // came only after the session was finished.
        val moved = repo.training.library.exercises.first { it.id !in plannedIds }
        runBlocking {
            val id = repo.training.start(planned)
            // The session is marked finished by saving its row with finishedAt set to now. The
            // Move up is accepted after that.
            repo.dao.updateSession(repo.dao.session(id)!!.copy(finishedAt = AppClock.System.nowMillis()))
            repo.training.acceptMove(doneId, moved.id, Goal.BUILD_MUSCLE)
        }
        showToday()
        compose.waitUntil(10_000) { compose.onAllNodesWithTextCount("Done today. Nice work.") > 0 }
        compose.onAllNodesWithText(exerciseName(0)).onFirst().performScrollTo().assertIsDisplayed()
        assertEquals(0, compose.onAllNodesWithTextCount(moved.name))
    }
}

/**
 * Returns the number of nodes whose text matches exactly, including zero, so the waits can poll it
 * without failing.
 */
private fun ComposeContentTestRule.onAllNodesWithTextCount(text: String) =
    onAllNodes(hasText(text)).fetchSemanticsNodes().size
