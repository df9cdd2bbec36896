package app.ascend.ui

import android.provider.Settings
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.ascend.AscendApp
import app.ascend.MainActivity
import app.ascend.data.AppClock
import app.ascend.data.FitnessProfile
import app.ascend.data.SetEntry
import app.ascend.engine.Finisher
import app.ascend.engine.TimedDay
import app.ascend.timer.RestTimer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The programme's training loop in the running app: Today, prep, the engine workout, completion. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class PrepToCompletionTest {
    private val app = ApplicationProvider.getApplicationContext<AscendApp>()
    // A standard test dispatcher resumes the app's coroutines on the main thread, as the app's own
    // dispatcher does (the default unconfined one resumes them on whichever thread woke them).
    private val compose = createAndroidComposeRule(MainActivity::class.java, StandardTestDispatcher())
    private val today = AppClock.System.today()

    // Before the app shows: an onboarded user whose programme trains today, set-based (no timed
    // day), and animations off (reduced motion), which stills the hero so Compose can go idle.
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = runBlocking<Unit> {
            app.repo.startUp()
            val weekdays = listOf(0, 2, 4).map { (today.dayOfWeek.isoDayNumber - 1 + it) % 7 + 1 }.sorted()
            app.repo.training.buildProgramme(FitnessProfile(weekdays = weekdays, timedDay = TimedDay.OFF), null)
            app.profiles.update { it.copy(onboarded = true) }
            Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        }
    }).around(compose)

    private fun shows(text: String) = compose.onAllNodes(hasText(text, ignoreCase = true)).fetchSemanticsNodes().isNotEmpty()
    /** Moves the clock on in 50 ms steps (the workout's clock ticks for ever), letting the database's threads answer. */
    private fun until(done: () -> Boolean) = compose.waitUntil(20_000) { compose.mainClock.advanceTimeBy(50); done() }
    // The screen is tall enough to show every row, so nothing needs scrolling into view.
    private fun click(m: SemanticsMatcher) { until { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }; compose.onAllNodes(m).onFirst().performClick() }
    private fun click(text: String) = click(hasText(text, ignoreCase = true))
    private fun <T> db(f: suspend () -> T): T = runBlocking { f() }

    @Test
    fun `a session started from prep, two sets logged and finished, shows on completion with XP`() {
        click("Start workout")
        // Prep: the day's plan and its start button.
        until { shows("Lighter version") }; click("Start workout")
        // The workout's clock ticks every second, so Compose never idles: the test moves the clock.
        compose.mainClock.autoAdvance = false
        click("Warm-up done")
        click(hasContentDescription("Log set 1"))
        // A rest runs after the set.
        until { shows("Skip rest") }
        click(hasContentDescription("Log set 2"))
        val id = db { app.repo.dao.sessions() }.single().id
        until { db { app.repo.dao.setsForSession(id) }.size == 2 }
        click("Finish")
        click(hasText("Finish") and hasAnyAncestor(isDialog()))
        until { shows("Continue") }
        RestTimer.cancel()
        assertNotNull(db { app.repo.dao.session(id) }!!.finishedAt)
        assertNotNull(db { app.repo.daily.get() }.warmupDoneAt)
        val xp = db { app.repo.dao.ledger() }.filter { it.eventId == "session-$id" || it.eventId.startsWith("session-$id/") }.sumOf { it.xp }
        assertTrue(xp > 0)
        assertTrue(shows("+$xp XP"))
    }

    @Test
    fun `pain reported with a skip is logged against the exercise it was reported on`() {
        val first = db { app.repo.training.adapted(today, emptyMap(), null, false, emptySet()) }!!.exercises.first()
        click("Start workout")
        until { shows("Lighter version") }; click("Start workout")
        compose.mainClock.autoAdvance = false
        click("Warm-up done")
        click("Pain"); click("Neck")
        click("Skip ${app.repo.training.library.exercise(first.exerciseId)!!.name}")
        until { db { app.repo.review.state() }.pain.isNotEmpty() }
        RestTimer.cancel()
        assertEquals(first.exerciseId, db { app.repo.review.state() }.pain.single().exerciseId)
    }

    @Test
    fun `a swap for good changes the exercise in later weeks`() {
        click("Start workout")
        until { shows("Lighter version") }
        val plan = db { app.repo.training.adapted(today, emptyMap(), null, false, emptySet()) }!!
        val first = plan.exercises.first()
        val lib = app.repo.training.library
        val option = db { app.repo.training.swapOptions(first.exerciseId, plan.exercises.map { it.exerciseId }.toSet()) }.first()
        val name = lib.exercise(option.exerciseId)!!.name
        click(hasContentDescription("Swap ${lib.exercise(first.exerciseId)!!.name}"))
        click(name); click("Every week")
        // The prep screen rebuilds with the new exercise, and every later week's day of this kind
        // has it in the swapped slot.
        until { shows(name) && !shows("Every week") }
        val active = db { app.repo.training.programme() }!!
        val later = (1..active.programme.cycle.size * 2)
            .mapNotNull { app.repo.training.plannedDay(active, LocalDate.fromEpochDays(today.toEpochDays() + 7 * it)) }
            .filter { it.dayKey == plan.dayKey }
        assertTrue(later.isNotEmpty())
        later.forEach { d -> assertEquals(option.exerciseId, d.slots.single { it.key == first.slotKey }.exerciseId) }
    }

    @Test
    fun `a resumed finisher with its rounds logged shows as done`() {
        // A live session with every planned set logged and both finisher rounds (slot 999).
        db {
            val plan = app.repo.training.adapted(today, emptyMap(), null, false, emptySet())!!
            val fin = Finisher(plan.exercises.first().exerciseId, 2, 20, 10)
            val id = app.repo.training.start(plan.copy(finisher = fin), today)
            suspend fun set(ex: String, slot: Int, n: Int) =
                app.repo.saveSet(SetEntry(sessionId = id, exerciseId = ex, ladderId = "", slot = slot, setIndex = n, reps = 8, completedAt = 1))
            plan.exercises.forEachIndexed { i, ex -> ex.sets.forEach { set(ex.exerciseId, i + 1, it.index) } }
            (1..2).forEach { set(fin.exerciseId, 999, it) }
        }
        click("Resume workout")
        compose.mainClock.autoAdvance = false
        // It resumes on the last exercise; next is the finisher.
        click("Next")
        until { shows("Finisher done.") }
    }
}
