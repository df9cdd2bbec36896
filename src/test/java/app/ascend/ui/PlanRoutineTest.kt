/*
 * Exercises the routine plan screens and a manual workout against a fresh database per test, with
 * the plan and profile stores backed by in-memory text stores. setUp builds the Repo with a lambda
 * that reads plans.settings on each call, so the repo sees any settings that a screen or a test
 * has saved. Tests click through PlanSetupScreen and PlanScreen and wait for asynchronous work
 * with waitUntil. They then check the stores and the DAO's routine, body and state rows. The last
 * test switches between three screens through a mutable route string, to follow a logged set from
 * the workout into history and session detail.
 */
package app.ascend.ui

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.StateRestorationTester
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.ascend.closingAfter
import app.ascend.data.AppDatabase
import app.ascend.data.Equip
import app.ascend.data.Goal
import app.ascend.data.MemoryTextStore
import app.ascend.data.PlanSettings
import app.ascend.data.PlanStore
import app.ascend.data.ProfileStore
import app.ascend.data.Repo
import app.ascend.data.Seed
import app.ascend.data.buildDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The routine plan (plan_setup, plan) and a routine session into the history, as AppNav wires them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class PlanRoutineTest {
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase
    private lateinit var repo: Repo
    /**
     * JUnit makes a new instance for each test method, so every test gets empty stores.
     */
    private val plans = PlanStore(MemoryTextStore())
    private val profiles = ProfileStore(MemoryTextStore())

    /**
     * runBlocking makes startUp finish before any test composes.
     */
    @Before fun setUp() = runBlocking {
        db = buildDatabase(context)
        // As AscendApp builds it: the repo reads the plan settings on each call.
        repo = Repo(db, planSettings = { plans.settings.value })
        repo.startUp()
    }

    /**
     * The database is passed as a lambda because db is only assigned in setUp, after the rule is
     * built.
     */
    @get:Rule val rules = closingAfter(compose) { db }

    /**
     * Matching on isEnabled skips disabled nodes with the same text, and onFirst takes the first
     * of several matches instead of failing on duplicates as onNodeWithText would.
     */
    private fun click(text: String, scroll: Boolean = true) = compose.onAllNodes(hasText(text) and isEnabled()).onFirst()
        .apply { if (scroll) performScrollTo() }.performClick()

    @Test
    fun `Use this plan applies the built routine and leaves the plan configured`() {
        var done = false
        compose.setContent { AscendTheme { PlanSetupScreen(repo, plans, profiles, null) { done = true } } }
        // The answers picked here are the ones checked below: Build muscle becomes Goal.MUSCLE and
        // 4 becomes daysPerWeek.
        click("Build muscle"); click("Next", false)
        click("A gym"); click("Next", false)
        click("4"); click("Next", false)
        // About you: a new bodyweight, typed on the number pad.
        click("WEIGHT"); click("8", false); click("0", false); click("DONE", false)
        click("Next", false)
        // The plan is built asynchronously, so the test waits for an enabled Use this plan instead
        // of clicking at once.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Use this plan") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Keep my current routine").assertExists()
        click("Use this plan", false)
        // done is set by the screen's finish callback once the plan has been applied.
        compose.waitUntil(5_000) { done }

        val settings = plans.settings.value
        assertTrue(settings.configured)
        assertEquals(Goal.MUSCLE to 4, settings.goal to settings.daysPerWeek)
        assertEquals(80.0, profiles.profile.value.weightKg, 0.0)
        // Exactly one body entry exists, so saving the weight also logged it.
        assertEquals(listOf(80.0), runBlocking { repo.dao.body() }.map { it.weightKg })
        // The routine it replaced is kept for "Use original".
        assertEquals(Seed.routine, settings.previousRoutine)
        val routine = runBlocking { repo.dao.routine() }
        // Four distinct training days, Monday, Tuesday, Thursday and Friday in ISO numbering,
        // match daysPerWeek 4.
        assertEquals(listOf(1, 2, 4, 5), routine.map { it.dayOfWeek }.distinct())
        assertEquals(setOf("Upper body", "Lower body"), routine.map { it.focus }.toSet())
        // Untested loaded ladders start at their top rung, recorded as the profile's start.
        val bench = runBlocking { repo.dao.state("bench") }!!.rung
        assertEquals(bench, profiles.profile.value.startRungs["bench"])
        // Passes only if bench ended at the highest rung among its seeded exercises.
        assertEquals(Seed.exercises.filter { it.ladderId == "bench" }.maxOf { it.rung }, bench)
    }

    @Test
    fun `a recreated activity keeps the plan answers given before it`() {
        val restoration = StateRestorationTester(compose)
        restoration.setContent { AscendTheme { PlanSetupScreen(repo, plans, profiles, null) {} } }
        click("Build muscle"); click("Next", false)
        // Restored after only the goal answer; the next three steps pass on their defaults, so the
        // goal is the only answer that must survive the restore.
        restoration.emulateSavedInstanceStateRestore()
        repeat(3) { click("Next", false) }
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Use this plan") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        click("Use this plan", false)
        // configured turning true shows that the plan was applied, because this test passes an
        // empty finish callback.
        compose.waitUntil(5_000) { plans.settings.value.configured }
        assertEquals(Goal.MUSCLE, plans.settings.value.goal)
    }

    @Test
    fun `editing a slot's reps saves the day, and Use original restores the routine`() {
        // A plan applied over the seeded routine, which it keeps as the one to restore.
        plans.save(PlanSettings(configured = true, equipment = Equip.GYM, previousRoutine = Seed.routine))
        compose.setContent { AscendTheme { PlanScreen(repo, plans, { }) { } } }
        // Monday's first slot (dips) to straight sets, lowest reps 8 -> 9.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("tap to edit", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Index 0 is the first slot listed, which the test expects to be Monday's dips.
        compose.onAllNodesWithText("tap to edit", substring = true)[0].performClick()
        click("Straight sets")
        // The second Increase control is taken as the lowest-reps stepper.
        compose.onAllNodesWithContentDescription("Increase")[1].performClick()
        click("Done")
        // Polls the database because the edit is saved asynchronously; first() is Monday's first
        // slot.
        compose.waitUntil(5_000) { runBlocking { repo.dao.routine() }.first().repLow == 9 }
        val monday = runBlocking { repo.dao.routine() }.filter { it.dayOfWeek == 1 }
        assertEquals(listOf("dips" to "STRAIGHT", "handstand" to "LADDER"), monday.map { it.ladderId to it.scheme })
        assertEquals(9 to 12, monday[0].repLow to monday[0].repHigh)
        // A total of 14 rows shows that the edit changed a slot and did not add one.
        assertEquals(14, runBlocking { repo.dao.routine() }.size)

        click("Use original", false)
        // Restoring the original clears configured, which is the signal this wait watches.
        compose.waitUntil(5_000) { !plans.settings.value.configured }
        // The rows equal Seed.routine only if the restore rewrote every slot, including the edited
        // reps.
        assertEquals(Seed.routine, runBlocking { repo.dao.routine() })
    }

    @Test
    fun `a routine session logged and finished shows in the history with its sets`() {
        // Creates an empty manual session, whose id all three screens share.
        val id = runBlocking { repo.createManualSession(LocalDate(2026, 1, 5)) }
        // The three routes as AppNav joins them: workout/{id} -> back; history -> session/{id}.
        var route by mutableStateOf("workout")
        compose.setContent {
            AscendTheme {
                when (route) {
                    "workout" -> WorkoutScreen(repo, id, onBack = { route = "history" }, onOpenExercise = { })
                    "history" -> HistoryScreen(repo, { route = "session" }, { })
                    else -> SessionDetailScreen(repo, id, { }) { }
                }
            }
        }
        // Types 11 into the first Reps field, the figure later read back as Set 1 · 11 reps.
        compose.onAllNodesWithText("Reps")[0].performScrollTo().performTextInput("11")
        click("Log set 1")
        // Waits until the set row is stored, so Finish does not race the save.
        compose.waitUntil(5_000) { runBlocking { repo.dao.setsForSession(id).size == 1 } }
        click("Finish", false)
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Session complete").fetchSemanticsNodes().isNotEmpty() }
        click("Done", false)

        // History lists the session by its focus and set count, and clicking it switches the route
        // to session detail.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Upper push · 1 sets").fetchSemanticsNodes().isNotEmpty() }
        click("Upper push · 1 sets")
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Set 1 · 11 reps").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Logged later · 1 sets").assertExists()
    }
}
