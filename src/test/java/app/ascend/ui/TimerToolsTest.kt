/*
 * Checks that TimerToolsScreen drives the shared RestTimer and IntervalTimer objects. Each test
 * taps controls and then reads the timers' state flows directly. The timers live outside the
 * composition, so the After method cancels and stops both after every test. Tests that need real
 * time to pass use runUntil or the same sleep-and-step loop. These sleep on the wall clock and
 * advance the compose frame clock by the same step, keeping the timers' end times and the drawn
 * text moving together.
 */
package app.ascend.ui

import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.ascend.timer.IntervalPlan
import app.ascend.timer.IntervalTimer
import app.ascend.timer.RestTimer
import app.ascend.timer.RestTimerHost
import kotlin.time.Clock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The timer tools drive the app's rest and interval timers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class TimerToolsTest {
    @get:Rule val compose = createComposeRule()

    /**
     * Epoch milliseconds from kotlin.time's system clock, the same scale as RestTimer.endAt as the
     * range check below compares them.
     */
    private fun now() = Clock.System.now().toEpochMilliseconds()

    @After fun stop() {
        RestTimer.cancel()
        IntervalTimer.stop()
    }

    private fun showTools() = compose.setContent {
        AscendTheme { TimerToolsScreen { } }
    }

    @Test
    fun `a rest preset starts RestTimer with that length`() {
        showTools()
        val before = now()
        // The "1:30" preset stands for 90 s, which is the 90_000 ms asserted next.
        compose.onNodeWithText("1:30").performScrollTo().performClick()

        assertEquals(90_000L, RestTimer.totalMs.value)
        val end = RestTimer.endAt.value!!
        // The timer starts between the two clock readings, so its end lies between before + 90 s
        // and now + 90 s.
        assertTrue(end in before + 90_000..now() + 90_000)
        // The running rest shows with its adjust buttons.
        compose.onNodeWithText("+15 s").assertExists()
    }

    @Test
    fun `an EMOM started from the tools runs IntervalTimer with the chosen rounds`() {
        showTools()
        compose.onNodeWithText("EMOM").performScrollTo().performClick()
        // Two presses on Increase Rounds bring the EMOM to the 12 rounds asserted below.
        repeat(2) { compose.onNodeWithContentDescription("Increase Rounds").performScrollTo().performClick() }
        // ignoreCase lets the match work whatever capitalisation the button's label has.
        compose.onNodeWithText("Start EMOM", ignoreCase = true).performScrollTo().performClick()

        val running = IntervalTimer.running.value!!
        assertEquals(IntervalPlan.emom(12), running.plan)
        // The run is tagged TIMER_TOOLS_TAG, which marks the tools screen as the one that started
        // it.
        assertEquals(TIMER_TOOLS_TAG, running.tag)
        // The dial shows the running phase.
        compose.onNodeWithText("Round 1 of 12").assertExists()
    }

    /** Waits on the wall clock, stepping the frame clock along, until [done]. */
    private fun runUntil(timeoutMs: Long, done: () -> Boolean) {
        val end = now() + timeoutMs
        while (!done()) {
            assertTrue("timed out", now() < end)
            Thread.sleep(100); compose.mainClock.advanceTimeBy(100)
        }
    }

    @Test
    fun `an AMRAP runs its cap down to the cued end and keeps the rounds tapped`() {
        val shown = mutableListOf<Pair<Long, String>>()
        // Installed before the screen starts, so the AMRAP's start is captured as an (until,
        // title) pair.
        RestTimer.setHost(object : RestTimerHost {
            override fun show(endAtMillis: Long) {}
            override fun showIntervals(until: Long, cueAtMs: LongArray, title: String, restCueMs: LongArray) {
                shown += until to title
            }
            override fun hide() {}
        })
        showTools()
        // Nine presses on Decrease Cap bring the cap down to the 60 s asserted as workSec. That is
        // one round with no rest.
        repeat(9) { compose.onNodeWithContentDescription("Decrease Cap").performScrollTo().performClick() }
        compose.onNodeWithText("Start AMRAP", ignoreCase = true).performScrollTo().performClick()

        val running = IntervalTimer.running.value!!
        assertEquals(IntervalPlan(workSec = 60, restSec = 0, rounds = 1), running.plan)
        // One showIntervals call, ending 60_000 ms after the run's start and titled "AMRAP".
        assertEquals(listOf(running.startAt + 60_000 to "AMRAP"), shown)
        repeat(3) { compose.onNodeWithText("Round done", ignoreCase = true).performScrollTo().performClick() }
        // 70 s of waiting covers the 60 s cap with slack. The run is over once running turns null.
        runUntil(70_000) { IntervalTimer.running.value == null }
        // The three taps made during the run are still shown after it ends, and the start button
        // is back.
        compose.onNodeWithText("3 rounds").assertExists()
        compose.onNodeWithText("Start AMRAP", ignoreCase = true).assertExists()
    }

    @Test
    fun `the stopwatch counts up, holds when stopped and resets to zero`() {
        showTools()
        compose.onNodeWithText("Start", ignoreCase = true).performScrollTo().performClick()
        // Waits until the stopwatch reads at least one second, in the "0:01." form of its "0:00.0"
        // display.
        runUntil(5_000) { compose.onAllNodes(hasText("0:01.", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Stop", ignoreCase = true).performClick()
        // Keeps the exact text shown at the moment of stopping, tenths included.
        val held = compose.onNode(hasText("0:01.", substring = true)).fetchSemanticsNode().config[SemanticsProperties.Text].first().text
        // 300 ms pass on both clocks. The unchanged text proves the stopped watch holds.
        repeat(3) { Thread.sleep(100); compose.mainClock.advanceTimeBy(100) }
        compose.onNodeWithText(held).assertExists()
        compose.onNodeWithText("Reset", ignoreCase = true).performClick()
        compose.onNodeWithText("0:00.0").assertExists()
    }
}
