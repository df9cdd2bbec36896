/*
 * Drives the first-run setup composable through its steps with Compose test rules on Robolectric,
 * using exercise names read from a freshly built and started database. Each test first calls
 * seededNames, which also assigns the lateinit db that the rules lambda reads later. It then
 * composes OnboardingScreen with every SetupStep, clicks through it, and captures the profile and
 * ladder map from the done callback in a local var. The second test takes a shorter path and
 * restores saved state part-way, to check that the picks survive.
 */
package app.ascend.ui

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.junit4.StateRestorationTester
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.ascend.closingAfter
import app.ascend.data.AppDatabase
import app.ascend.data.Frame
import app.ascend.data.Profile
import app.ascend.data.Repo
import app.ascend.data.buildDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The first-run setup, composed as AppNav's "setup" route calls it, over the seeded database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class OnboardingScreenTest {
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Assigned only inside seededNames, so each test must call that before anything reads db.
     */
    private lateinit var db: AppDatabase

    /**
     * The database is passed as a lambda because db is still unassigned when the rule is built, so
     * its value can only be read once a test has set it.
     */
    @get:Rule val rules = closingAfter(compose) { db }

    /** Names keyed "ladderId#rung", built as AppNav builds them from the seeded exercises. */
    private fun seededNames(): Map<String, String> = runBlocking {
        // Built per test, so each test starts from the state that startUp leaves.
        db = buildDatabase(context)
        val repo = Repo(db)
        repo.startUp()
        // Keys join ladder id and rung with "#", e.g. ladder "pull" at rung 2 gives "pull#2"; if
        // two exercises shared a key, associate would keep the last name.
        repo.dao.exercises().associate { (it.ladderId + "#" + it.rung) to it.name }
    }

    @Test
    fun `setup from welcome to done hands back the edited profile and the placed ladders`() {
        val names = seededNames()
        // Stays null until the done callback fires; the ladder map inside the pair is itself
        // nullable.
        var done: Pair<Profile, Map<String, Int>?>? = null
        compose.setContent {
            AscendTheme {
                OnboardingScreen(
                    steps = SetupStep.entries.toList(),
                    initial = Profile(),
                    unlockLevel = 1, exerciseNames = names,
                    onDismiss = null,
                ) { p, ladders -> done = p to ladders }
            }
        }

        // The first run has no close button.
        compose.onNodeWithContentDescription("Close").assertDoesNotExist()
        compose.onNodeWithText("WELCOME TO ASCEND").assertExists()
        compose.onNodeWithText("GET STARTED").performClick()

        // Body: a female figure with the broad ("Curvy") shape.
        compose.onNodeWithText("Female").performClick()
        // Curvy is the label whose pick the test later expects as Frame.BROAD.
        compose.onNodeWithText("Curvy").performClick()
        compose.onNodeWithText("NEXT").performClick()

        // Look: a hair style, while outfit colours above level 1 stay locked.
        compose.onNodeWithText("Bob").performClick()
        // A locked swatch must expose no click action; level 12 is above the unlockLevel of 1
        // passed in.
        compose.onNodeWithContentDescription("Top colour 8, unlocks at level 12").performScrollTo().assertHasNoClickAction()
        compose.onNodeWithText("NEXT").performClick()

        // Test: eight easy push-ups start the level above push-ups; chin-ups picked on the grid.
        compose.onNodeWithText("TEST PUSH-UPS").performScrollTo().performClick()
        repeat(8) { compose.onNodeWithContentDescription("Increase Reps").performClick() }
        compose.onNodeWithText("Easy").performScrollTo().performClick()
        compose.onNodeWithText("USE THIS RESULT").performScrollTo().performClick()
        // The grid label pairs rung and name, so this click places the pull ladder at rung 2
        // without a test.
        compose.onNodeWithText("2 · Chin-ups").performScrollTo().performClick()
        compose.onNodeWithText("NEXT").performClick()

        compose.onNodeWithText("YOU'RE SET").assertExists()
        compose.onNodeWithText("BUILD MY PROGRAMME").performClick()

        // error fails the test with a clear message if BUILD MY PROGRAMME never reached the
        // callback.
        val (profile, rungs) = done ?: error("onDone was not called")
        assertTrue(profile.female)
        assertEquals(Frame.BROAD, profile.frame)
        assertEquals(1, profile.hairStyle)
        // The map holds exactly the two ladders touched: the tested push-up placed at rung 3 and
        // the grid pick at rung 2.
        assertEquals(mapOf("pushup" to 3, "pull" to 2), rungs)
    }

    @Test
    fun `a recreated activity keeps the edited body and the picked ladders`() {
        val names = seededNames()
        var done: Pair<Profile, Map<String, Int>?>? = null
        // Wraps the same compose rule so its content can be saved and restored in place of a real
        // activity recreation.
        val restoration = StateRestorationTester(compose)
        restoration.setContent {
            AscendTheme {
                // Positional arguments: all steps, a default Profile, unlockLevel 1, the seeded
                // names and no dismiss handler.
                OnboardingScreen(SetupStep.entries.toList(), Profile(), 1, names, null) { p, ladders -> done = p to ladders }
            }
        }
        compose.onNodeWithText("GET STARTED").performClick()
        compose.onNodeWithText("Female").performClick()
        compose.onNodeWithText("NEXT").performClick()
        // The second NEXT passes the look step with no hair pick.
        compose.onNodeWithText("NEXT").performClick()
        compose.onNodeWithText("2 · Chin-ups").performScrollTo().performClick()
        // Saves, then restores, all saveable state, so the assertions below pass only if the body
        // pick and the chin-up rung are kept in restorable state.
        restoration.emulateSavedInstanceStateRestore()
        compose.onNodeWithText("NEXT").performClick()
        compose.onNodeWithText("BUILD MY PROGRAMME").performClick()

        val (profile, rungs) = done ?: error("onDone was not called")
        assertTrue(profile.female)
        // Only pull appears, because push-ups were not tested in this run.
        assertEquals(mapOf("pull" to 2), rungs)
    }
}
