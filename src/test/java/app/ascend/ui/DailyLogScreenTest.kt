/*
 * Drives DailyLogScreen over a fresh database, with a stub platform and a clock whose day the test
 * sets by hand. Taps and text input go through the UI, and the day's log is then read back from
 * repo.daily to check what was stored. Bumping the opened counter recreates the screen under a new
 * key. That is how a test closes the screen and opens it again, to see that stored values are
 * reloaded and that a new day starts empty.
 */
package app.ascend.ui

import android.app.Application
import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.ascend.closingAfter
import app.ascend.data.AppClock
import app.ascend.data.AppDatabase
import app.ascend.data.Repo
import app.ascend.data.buildDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The daily log as AppNav's daily route shows it, over the real database and a clock whose day can turn. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class DailyLogScreenTest {
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase
    private lateinit var repo: Repo
    /**
     * This is the day the clock reports. Tests move it forward to turn the day, while the time of
     * day and the zone stay the system's.
     */
    private var today = AppClock.System.today()
    private val clock = object : AppClock {
        override fun nowMillis() = AppClock.System.nowMillis()
        override fun today() = this@DailyLogScreenTest.today
        override fun zone() = AppClock.System.zone()
    }
    private val platform = object : AppPlatform {
        override val versionName = "test"
        override val openBatterySettings = {}
        override val alarmSoundSetting = false
    }
    /** Bumped to close the screen and open it again. */
    private val opened = mutableIntStateOf(0)
    /**
     * Counts calls of the unwind callback the screen is given.
     */
    private var unwindOpened = 0

    @Before fun setUp() {
        db = buildDatabase(context)
        repo = Repo(db, clock)
    }

    @get:Rule val rules = closingAfter(compose) { db }

    /**
     * The screen sits under key(opened), so bumping the counter throws away its state and composes
     * it from scratch.
     */
    private fun show() = compose.setContent {
        CompositionLocalProvider(LocalPlatform provides platform) {
            AscendTheme { key(opened.intValue) { DailyLogScreen(repo, {}, { unwindOpened++ }) } }
        }
    }

    /**
     * Runs once the UI is idle.
     */
    private fun reopen() = compose.runOnIdle { opened.intValue++ }

    private fun shows(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Acts on the first node with exactly this text, scrolling it into view first.
     */
    private fun tap(text: String) = compose.onAllNodesWithText(text).onFirst().performScrollTo().performClick()
    private fun tapIcon(desc: String) = compose.onAllNodesWithContentDescription(desc).onFirst().performScrollTo().performClick()
    /**
     * Reads a day's stored log straight from the repository, blocking the test thread.
     */
    private fun log(day: LocalDate = today) = runBlocking { repo.daily.get(day.toEpochDays()) }

    @Test
    fun `water added and taken back sums for the day and the next day starts empty`() {
        show()
        shows("0 of 2000 ml")
        // Quick taps, each before the last one's write lands: every one counts.
        tap("+250 ml"); tap("+500 ml"); tap("+250 ml"); tap("+250 ml"); shows("1250 of 2000 ml")
        tap("\u2212250"); tap("\u2212250"); shows("750 of 2000 ml")
        assertEquals(750, log().waterMl)

        val first = today
        today = today.plus(1, DateTimeUnit.DAY)
        // After reopening, the new day's log must be empty while the first day keeps its 750 ml.
        reopen()
        shows("0 of 2000 ml")
        tap("+250 ml"); shows("250 of 2000 ml")
        assertEquals(250, log().waterMl)
        assertEquals(750, log(first).waterMl)
    }

    @Test
    fun `a booked session is stored on today's log with the chosen day and local hour`() {
        // A zone east of UTC, so an hour taken as UTC lands 9 hours late.
        val zone = java.util.TimeZone.getDefault()
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            show()
            tap("In 2 days")
            tapIcon("Increase Start time")
            shows("19:00")
            tap("Book it")
            shows("Booked. Change")
            val day = AppClock.System.today().plus(2, DateTimeUnit.DAY)
            // The expected instant is 19:00 on that day in the default zone, which is now Tokyo.
            val at = LocalDateTime(day, LocalTime(19, 0)).toInstant(AppClock.System.zone()).toEpochMilliseconds()
            assertEquals(at, log().nextSessionAt)
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }

    @Test
    fun `each value of the day is stored and shown again on reopening`() {
        show()
        shows("Hours slept")
        // From 7 h, a second tap moves the hours to 7.5.
        tapIcon("Increase Hours slept"); shows("7 h")
        tapIcon("Increase Hours slept"); shows("7.5 h")
        compose.onNode(hasSetTextAction() and hasText("Steps")).performScrollTo().performTextInput("8400")
        tap("Save")
        compose.waitUntil(10_000) { log().steps == 8400 }
        // Tapping 4 picks the readiness value, which is stored as readiness 4.
        tap("4")
        // Done logs 5 minutes of mobility, and Log more adds 3 more to make 8.
        tap("Done"); shows("5 min today")
        tap("Log more"); shows("8 min today")
        // Each toggle is looked up again by index right before its click, instead of reusing one
        // fetched list.
        compose.onAllNodes(isToggleable()).fetchSemanticsNodes().indices.forEach {
            compose.onAllNodes(isToggleable())[it].performScrollTo().performClick()
        }
        // With every toggle on, the sleep checklist is stored as true.
        compose.waitUntil(10_000) { log().sleepChecklist }
        // Fills the two labelled fields of one if-then plan, then presses the nth Save my plan
        // button.
        fun plan(ifText: String, thenText: String, ifLabel: String, thenLabel: String, button: Int) {
            compose.onNode(hasSetTextAction() and hasText(ifLabel)).performScrollTo().performTextInput(ifText)
            compose.onNode(hasSetTextAction() and hasText(thenLabel)).performScrollTo().performTextInput(thenText)
            compose.onAllNodesWithText("Save my plan")[button].performScrollTo().performClick()
        }
        plan("7:00 at home", "warm up", "When and where", "What you'll do first", 0)
        shows("Today's plan: If it's 7:00 at home, I will warm up")
        plan("I only have 10 minutes", "do a Daily 10", "What might get in the way", "What you'll do instead", 1)
        shows("Today's plan: If I only have 10 minutes, I'll do a Daily 10")
        // The last text field is the reflection. Its Save is the second button of that name, after
        // the steps one.
        compose.onAllNodes(hasSetTextAction()).onLast().performScrollTo().performTextInput("Two sessions done")
        compose.onAllNodesWithText("Save")[1].performScrollTo().performClick()
        // The step from 2000 to 2250 ml gives a water-goal step of 250 ml.
        tapIcon("Increase Water goal"); shows("2250 ml")
        tapIcon("Increase Sleep goal"); shows("7 h")
        compose.waitUntil(10_000) { log().reflection.isNotEmpty() }

        // Every value must come back after the screen is recreated from the database.
        reopen()
        for (text in listOf("7.5 h", "8 min today", "of 2250 ml", "Today's plan: If it's 7:00 at home",
            "Today's plan: If I only have 10 minutes", "Two sessions done", "8400")) shows(text)
        compose.onNodeWithText("4").assertIsSelected()
        compose.onAllNodes(isToggleable()).fetchSemanticsNodes().indices.forEach {
            compose.onAllNodes(isToggleable())[it].assertIsOn()
        }
        val l = log()
        assertEquals(listOf(7.5, 8400, 4, 8, "Two sessions done"), listOf(l.sleepHours, l.steps, l.readiness, l.mobilityMin, l.reflection))
        // The sleep goal is read from the settings, not from the day's log.
        assertEquals(7.0, runBlocking { repo.daily.settings() }.sleepGoalHours)

        tap("3 minutes to unwind")
        compose.waitUntil(10_000) { unwindOpened == 1 }
    }
}
