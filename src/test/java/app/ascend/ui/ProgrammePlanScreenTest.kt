/*
 * Runs the whole app through MainActivity on Robolectric and checks two Plan tab actions: moving a
 * missed session and changing the equipment. The outer ExternalResource of the rule chain runs
 * before the activity launches. It starts the app's repo, builds a programme dated a week back
 * with home-dumbbell kit and training days yesterday, tomorrow and in three days, marks the
 * profile onboarded and turns animations off. Tests then drive the UI with waitFor and click,
 * which advance the main clock a frame per poll, and check the results through the repo with the
 * blocking db helper.
 */
package app.ascend.ui

import android.provider.Settings
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.ascend.AscendApp
import app.ascend.MainActivity
import app.ascend.data.AppClock
import app.ascend.data.FitnessProfile
import app.ascend.data.Training
import app.ascend.engine.Item
import app.ascend.engine.Presets
import app.ascend.engine.TimedDay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Plan tab of the running app: a missed session moved, and the kit changed. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class ProgrammePlanScreenTest {
    private val app = ApplicationProvider.getApplicationContext<AscendApp>()
    // A standard test dispatcher resumes the app's coroutines on the main thread, as the app's own
    // dispatcher does.
    private val compose = createAndroidComposeRule(MainActivity::class.java, StandardTestDispatcher())
    private val today = AppClock.System.today()
    /**
     * One epoch day before today, so month and year ends are handled by the date library.
     */
    private val yesterday = LocalDate.fromEpochDays(today.toEpochDays() - 1)

    // Before the app shows: an onboarded user on a programme started a week ago with home
    // dumbbells, training yesterday (not done), tomorrow and in three days; animations off.
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = runBlocking<Unit> {
            app.repo.startUp()
            // Delegates everything to the system clock except today, so the programme is built as
            // if it started seven days ago.
            val weekAgo = object : AppClock by AppClock.System {
                override fun today() = LocalDate.fromEpochDays(today.toEpochDays() - 7)
            }
            // Maps the offsets -1, 1 and 3 to ISO weekdays, where +7 keeps the value non-negative
            // before % 7. On a Monday (1), -1 gives (1-1-1+7)%7+1 = 7, and the result sorts to [2,
            // 4, 7].
            val weekdays = listOf(-1, 1, 3).map { (today.dayOfWeek.isoDayNumber - 1 + it + 7) % 7 + 1 }.sorted()
            val kit = Presets.HOME_DUMBBELLS
            // A separate Training over the app's dao, so only this build sees the shifted clock.
            Training(app.repo.dao, weekAgo).buildProgramme(FitnessProfile(equipmentPreset = kit.id, items = kit.items,
                dumbbellPairsKg = kit.dumbbellPairsKg, weekdays = weekdays, timedDay = TimedDay.OFF), null)
            app.profiles.update { it.copy(onboarded = true) }
            Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        }
    }).around(compose)

    /**
     * sub switches hasText to substring matching; ignoring case lets uppercase headings match.
     */
    private fun shows(text: String, sub: Boolean = false) =
        compose.onAllNodes(hasText(text, sub, ignoreCase = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Advancing a frame on each poll lets recomposition and timed work move on while the test
     * waits.
     */
    private fun waitFor(text: String, sub: Boolean = false) =
        compose.waitUntil(15_000) { compose.mainClock.advanceTimeByFrame(); shows(text, sub) }
    // The screen is tall enough to show every row, so nothing needs scrolling into view.
    private fun click(text: String) { waitFor(text); compose.onAllNodes(hasText(text, ignoreCase = true)).onFirst().performClick() }
    /**
     * runBlocking lets a test call suspend repo functions inline.
     */
    private fun <T> db(f: suspend () -> T): T = runBlocking { f() }

    @Test
    fun `a missed session moved appears on its new date`() {
        click("Plan")
        waitFor("Missed · ${dayName(yesterday.dayOfWeek.isoDayNumber)}")
        // Takes the first date the repo offers for the move, so the UI can pick the same one.
        val to = db { app.repo.training.moveDates(today) }.first()
        click("Move it")
        // The date chip reads Today, or else the first three letters of the day name and the day
        // of month.
        click(if (to == today) "Today" else dayName(to.dayOfWeek.isoDayNumber).take(3) + " ${to.day}")
        waitFor("moved here")
        val training = app.repo.training
        // moved maps old to new epoch days and holds only this one move.
        assertEquals(mapOf(yesterday.toEpochDays() to to.toEpochDays()), db { training.changes() }.moved)
        val active = db { training.programme() }!!
        // The day planned for yesterday is now the one found on the new date.
        assertEquals(training.plannedDay(active, yesterday)!!.dayKey, db { training.dayOn(active, to) }!!.dayKey)
        // The card goes once the miss is handled.
        compose.waitUntil(5_000) { compose.mainClock.advanceTimeByFrame(); !shows("Missed · ", sub = true) }
    }

    @Test
    fun `changing the kit refills the programme without the removed kit`() {
        val lib = app.repo.training.library
        // Every exercise in the cycle, from both slots and reserve, looked up in the library; !!
        // fails the test on an unknown id.
        fun exercises() = db { app.repo.training.programme() }!!.programme.cycle.flatten()
            .flatMap { d -> d.slots + d.reserve }.mapNotNull { it.exerciseId }.map { lib.exercise(it)!! }
        // Precondition: at least one exercise needs dumbbells before they are removed.
        assertTrue(exercises().any { !it.availableWith(Presets.HOME_DUMBBELLS.items - Item.DUMBBELLS) })
        click("Plan"); click("Your equipment")
        waitFor("YOUR EQUIPMENT")
        // onNode expects a single Dumbbells node; clicking it takes the item out of the kit.
        compose.onNode(hasText("Dumbbells")).performClick()
        click("Save equipment")
        // Matched as a substring, since the saved message carries more text.
        waitFor("Saved. ", sub = true)
        val items = db { app.repo.training.programme() }!!.items
        assertEquals(Presets.HOME_DUMBBELLS.items - Item.DUMBBELLS, items)
        // The id is the assertion message, so a failure names the exercise that still needs the
        // removed kit.
        exercises().forEach { assertTrue(it.id, it.availableWith(items)) }
    }
}
