/*
 * Clicks through ProgrammeSetupScreen over a real database that is built and started per test,
 * then reads the saved programme back through repo.training. Steps appear asynchronously, so each
 * one is reached by waiting for its title text and then pressing NEXT. The waitFor and next
 * helpers and the file-level count extension share this polling. The first test answers every step
 * and checks the programme, profile and ladder state that BUILD MY PROGRAMME stores. The second
 * skips the push-up test and restores saved state on the reveal step before building.
 */
package app.ascend.ui

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.StateRestorationTester
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.ascend.closingAfter
import app.ascend.data.AppDatabase
import app.ascend.data.Repo
import app.ascend.data.buildDatabase
import app.ascend.engine.Experience
import app.ascend.engine.Goal
import app.ascend.engine.Item
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Programme set-up over the real database, clicked through as a user, as AppNav calls it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class ProgrammeSetupScreenTest {
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase
    private lateinit var repo: Repo

    @Before fun setUp() = runBlocking {
        db = buildDatabase(context)
        repo = Repo(db)
        repo.startUp()
    }

    /**
     * The database is passed as a lambda because db is only assigned in setUp.
     */
    @get:Rule val rules = closingAfter(compose) { db }

    /**
     * Polls for up to ten seconds until some node's text equals the argument.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.count(text) > 0 }

    /**
     * onNodeWithText fails when more than one NEXT is shown, so each step must have exactly one.
     */
    private fun next() = compose.onNodeWithText("NEXT").performClick()

    @Test
    fun `the set-up steps end in a saved programme built from the answers`() {
        // No programme exists before setup, so the one found at the end was saved by this run.
        assertNull(runBlocking { repo.training.programme() })
        // backs counts calls to onBack and must stay at zero; completed counts finishes.
        var backs = 0
        var completed = 0
        compose.setContent {
            AscendTheme {
                ProgrammeSetupScreen(repo, onBack = { backs++ }) { completed++ }
            }
        }

        waitFor("How much have you trained?")
        // The label comes from EngineText, so the click matches the text for the chosen enum
        // value.
        compose.onNodeWithText(EngineText.experience(Experience.SIX_MONTHS_TO_2_YEARS)).performClick()
        next()

        waitFor("A quick health check")
        // The health check passes on its defaults.
        next()

        waitFor("What's your main goal?")
        compose.onNodeWithText(EngineText.goal(Goal.GET_STRONGER)).performClick()
        next()

        waitFor("What do you have?")
        compose.onNodeWithText("Home with dumbbells").performClick()
        next()

        waitFor("When can you train?")
        // The default training days are kept.
        next()

        // The push-up test: 12 reps of the standard push-up, typed on the number pad.
        waitFor("Find your starting point")
        // onFirst, because more than one field may read REPS; the scroll brings the field into
        // view before the click.
        compose.onAllNodesWithText("REPS").onFirst().performScrollTo().performClick()
        compose.onNodeWithText("1").performClick()
        compose.onNodeWithText("2").performClick()
        compose.onNodeWithText("DONE").performClick()
        // Waits for 12 to show, so the pad's value has reached the field before NEXT.
        compose.waitUntil(5_000) { compose.count("12") > 0 }
        next()

        waitFor("Your programme")
        // The build button stays disabled until the reveal is ready, so the wait matches it only
        // when enabled.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("BUILD MY PROGRAMME") and isEnabled()).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("BUILD MY PROGRAMME").performClick()
        compose.waitUntil(10_000) { completed == 1 }

        runBlocking {
            val programme = repo.training.programme()
            assertNotNull("no programme saved", programme)
            assertEquals(Goal.GET_STRONGER, programme!!.programme.goal)
            assertTrue(Item.DUMBBELLS in programme.items)
            // !! fails the test if no training profile was stored.
            val profile = repo.training.profile()!!
            assertEquals(Experience.SIX_MONTHS_TO_2_YEARS, profile.experience)
            // The tested push-up placed its ladder: the standard push-up has a state now.
            assertTrue("pushup.standard" in repo.training.states())
        }
        // onBack was never called during a forward run through every step.
        assertEquals(0, backs)
    }

    @Test
    fun `a recreated activity on the reveal still builds the programme`() {
        var completed = 0
        val restoration = StateRestorationTester(compose)
        restoration.setContent {
            AscendTheme { ProgrammeSetupScreen(repo, onBack = {}) { completed++ } }
        }
        // Passes each step on its defaults, waiting for its title first.
        for (title in listOf("How much have you trained?", "A quick health check", "What's your main goal?", "What do you have?", "When can you train?")) {
            waitFor(title)
            next()
        }
        waitFor("Find your starting point")
        // Skipping places no tested ladder, unlike the first test.
        compose.onNodeWithText("Skip the test").performClick()

        waitFor("Your programme")
        // Restores saved state on the reveal step; the build must still work afterwards.
        restoration.emulateSavedInstanceStateRestore()
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("BUILD MY PROGRAMME") and isEnabled()).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("BUILD MY PROGRAMME").performClick()
        compose.waitUntil(10_000) { completed == 1 }
        assertNotNull(runBlocking { repo.training.programme() })
    }
}


/**
 * Counts the nodes whose text equals the argument exactly, with case kept; zero means the text is
 * not shown yet.
 */
private fun ComposeContentTestRule.count(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().size
